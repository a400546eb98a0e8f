/*
 * AsyncTask that runs whatever work a PreviewLoadResult carries. doInBackground calls the result's
 * background callback with the task itself, so the callback can check isCancelled, and then hands
 * the same result to onPostExecute.
 */
package com.torrazo.launcher;

import android.os.AsyncTask;

/**
 * Loads the widget previews of one drawer page: the result's background callback runs on a worker
 * thread, its post callback then on the main thread (unless the task was cancelled).
 */
class LoadTask extends AsyncTask<PreviewLoadResult, Void, PreviewLoadResult> {
    @Override
    protected PreviewLoadResult doInBackground(PreviewLoadResult... params) {
        // Only the first argument is used.
        params[0].doInBackgroundCallback.run(this, params[0]);
        return params[0];
    }

    @Override
    protected void onPostExecute(PreviewLoadResult result) {
        result.postExecuteCallback.run(this, result);
    }
}
