/*
 * Counts the LasApplicationInfo records on the remote service that match one locale, package name
 * and content type. It wraps the asynchronous count callback in a Callable, one of which
 * ContentTypeFinder submits to its pool for each content type.
 */
package com.torrazo.launcher.contenttype;

import com.milanix.analytics.Query;
import com.milanix.analytics.QueryExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

final class ContentTypeRequest implements Callable {
    ScoredItem result;
    String contentType;
    private String locale;
    private String pkgName;
    final ContentTypeFinder finder;

    ContentTypeRequest(final ContentTypeFinder finder, String locale, String pkgName, String contentType) {
        this.finder = finder;
        this.locale = locale;
        this.pkgName = pkgName;
        this.contentType = contentType;
    }

    /**
     * Blocks the pool thread on a one-count latch until the count callback fires. It returns null
     * on error, and ContentTypeFinder drops nulls before picking the highest score.
     */
    public ScoredItem fetch() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        Query query = Query.forClass(LasApplicationInfo.class);
        query.whereEqualTo("locale", locale);
        query.whereEqualTo("pkgName", pkgName);
        query.whereEqualTo("contentType", contentType);
        QueryExecutor.count(query, new com.las.callback.CountCallback() {
            @Override
            public void done(int amount, com.las.error.LasException error) {
                if (error == null) {
                    result = new ScoredItem(finder);
                    result.contentType = contentType;
                    result.score = amount;
                }
                com.bravavo.ilsalib.ilsautils.debug.DebugUtils.log("RequestContentTypeRemoteService: " + error);
                latch.countDown();
            }
        });
        // Without this wait, result would be read before the callback sets it.
        latch.await();
        return result;
    }

    @Override
    public Object call() throws InterruptedException {
        return fetch();
    }
}
