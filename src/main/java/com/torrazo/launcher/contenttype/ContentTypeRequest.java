package com.torrazo.launcher.contenttype;

import com.milanix.analytics.ag;
import com.milanix.analytics.ak;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Counts remote LasApplicationInfo records matching one locale, package and content type.
 */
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

    public ScoredItem fetch() throws InterruptedException {
        // The count arrives through a callback, and the latch turns that into a blocking return
        // for call().
        final CountDownLatch latch = new CountDownLatch(1);
        ag query = ag.a(LasApplicationInfo.class);
        query.a("locale", locale);
        query.a("pkgName", pkgName);
        query.a("contentType", contentType);
        ak.a(query, new com.las.a.b_2() {
            @Override
            public void a(int amount, com.las.b.a_2 error) {
                // On error result stays null, and pickMax drops it.
                if (error == null) {
                    result = new ScoredItem(finder);
                    result.contentType = contentType;
                    // Written before countDown, so the read after await sees it.
                    result.score = amount;
                }
                com.bravavo.ilsalib.ilsautils.e.a_2.a("RequestContentTypeRemoteService: " + error);
                latch.countDown();
            }
        });
        // Waits with no timeout; an interrupt surfaces as InterruptedException.
        latch.await();
        return result;
    }

    @Override
    public Object call() throws InterruptedException {
        return fetch();
    }
}
