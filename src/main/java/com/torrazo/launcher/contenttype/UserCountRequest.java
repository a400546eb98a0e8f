/*
 * Fetches userCount from the first LasCountUserObject record as a Callable for ContentTypeFinder's
 * pool, blocking its thread on a latch until the asynchronous callback arrives.
 */
package com.torrazo.launcher.contenttype;

import com.milanix.analytics.ParamBase;
import com.milanix.analytics.Query;
import com.milanix.analytics.QueryExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

final class UserCountRequest implements Callable {
    /**
     * Stays 0 when the query reports an error, so a failed fetch yields 0 rather than null.
     */
    int count;
    final ContentTypeFinder finder;

    UserCountRequest(final ContentTypeFinder finder) {
        this.finder = finder;
        count = 0;
    }

    public Integer fetchUserCount() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        Query query = Query.forClass(UserCountObject.class);
        QueryExecutor.first(query, new com.las.callback.FirstCallback() {
            @Override
            public void done(ParamBase object, com.las.error.LasException error) {
                onUserCount((UserCountObject) object, error);
            }

            public void onUserCount(UserCountObject userCountObject, com.las.error.LasException error) {
                if (error == null) {
                    count = userCountObject.getUserCount();
                }
                // Counted down on success and on error alike, so the waiting pool thread is
                // released once the callback runs.
                latch.countDown();
            }
        });
        latch.await();
        return count;
    }

    @Override
    public Object call() throws InterruptedException {
        return fetchUserCount();
    }
}
