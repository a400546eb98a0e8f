package com.torrazo.launcher.contenttype;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func7;
import rx.schedulers.Schedulers;

import com.torrazo.launcher.AppCategoryManager;
import com.torrazo.launcher.ContentTypeWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ContentTypeFinder {
    /**
     * Returns the highest-scoring item, or null if every request failed. The sort is stable, so on
     * a tie the later argument wins: if media and others both score 5, others is returned.
     */
    final ScoredItem pickMax(ScoredItem lifestyle, ScoredItem entertainment,
                             ScoredItem media, ScoredItem utility,
                             ScoredItem personalize, ScoredItem others) {
        List<ScoredItem> items = new ArrayList<ScoredItem>();
        items.add(lifestyle);
        items.add(entertainment);
        items.add(media);
        items.add(utility);
        items.add(personalize);
        items.add(others);
        // A failed request leaves no result
        items.removeAll(Collections.singleton(null));
        if (items.isEmpty())
            return null;
        Collections.sort(items);
        return items.get(items.size() - 1);
    }

    /**
     * Queries the user count and the count of each content type for the package in parallel and
     * reports the content type with the highest count, or null if it is the current one.
     */
    public void findMaxContentType(final String locale, final String pkgName,
                                   final String currentContentType, final ResultCallback callback) {
        // Four threads for seven requests. Each request blocks until its remote callback arrives,
        // so the rest wait in the queue until a thread frees up. A new pool is built on every
        // call and shut down once all seven are queued; its threads end when the queue is done.
        ExecutorService executor = new ThreadPoolExecutor(4, 4, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());

        Observable.zip(
                Observable.from(executor.submit(new UserCountRequest(this))),
                Observable.from(executor.submit(new ContentTypeRequest(this, locale, pkgName, store.getLifestyleTab().toString()))),
                Observable.from(executor.submit(new ContentTypeRequest(this, locale, pkgName, store.getEntertainmentTab().toString()))),
                Observable.from(executor.submit(new ContentTypeRequest(this, locale, pkgName, store.getMediaTab().toString()))),
                Observable.from(executor.submit(new ContentTypeRequest(this, locale, pkgName, store.getUtilityTab().toString()))),
                Observable.from(executor.submit(new ContentTypeRequest(this, locale, pkgName, store.getCustomizeTab().toString()))),
                Observable.from(executor.submit(new ContentTypeRequest(this, locale, pkgName, store.getOthersTab().toString()))),
                new Func7() {
                    @Override
                    public Object call(Object userCount, Object lifestyle, Object entertainment, Object media,
                                    Object utility, Object personalize, Object others) {
                        return findMaxItem((Integer) userCount, (ScoredItem) lifestyle, (ScoredItem) entertainment,
                                (ScoredItem) media, (ScoredItem) utility, (ScoredItem) personalize, (ScoredItem) others);
                    }

                    public String findMaxItem(Integer userCount, ScoredItem lifestyle,
                                              ScoredItem entertainment, ScoredItem
                                                      media, ScoredItem utility, ScoredItem personalize
                            , ScoredItem others) {
                        ScoredItem item = pickMax(lifestyle, entertainment, media, utility, personalize, others);
                        if (item == null)
                            return null;
                        com.bravavo.ilsalib.ilsautils.debug.DebugUtils.log("findMaxItem: " + item.contentType);
                        // Null here means the winner equals currentContentType. The callback gets
                        // the same null as when no data arrived.
                        return item.contentType.equals(currentContentType) ? null
                                : item.contentType;
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object contentType) {
                deliver((String) contentType);
            }

            public void deliver(String s) {
                callback.onResult(s);
            }
        });
        executor.shutdown();
    }


    /**
     * Resolved when the finder is constructed. The tab names are read from it again on each
     * findMaxContentType call.
     */
    private ContentTypeWrapper store = AppCategoryManager.getInstance().getCategoryHelper();
}
