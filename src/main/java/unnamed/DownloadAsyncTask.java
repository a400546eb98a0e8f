/*
 * Runs FileDownloadTask.downloadUrl off the main thread and delivers its tagged result. An "e"
 * pair carries a LasException to the callback; any other pair carries the bytes, which are set on
 * the file before the callback receives them.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Pair;

import com.las.error.LasException;

class DownloadAsyncTask extends AsyncTask<Void, Void, Pair<String, Object>> {

    final FileDownloadTask owner;

    private String url;

    public DownloadAsyncTask(FileDownloadTask owner, String url) {
        super();
        this.owner = owner;
        this.url = url;
    }

    @Override
    protected Pair<String, Object> doInBackground(Void... params) {
        return owner.downloadUrl(url);
    }

    @Override
    protected void onPostExecute(Pair<String, Object> pair) {

        // downloadUrl returns null only after cancellation, and cancelled is never reset, so this
        // check also keeps a null pair from being read.
        if (!owner.isCancelled()) {
            if ("e".equals(pair.first)) {
                owner.notifyCallback(owner.callback, null, (LasException) pair.second, null);
            } else {
                owner.file.setData((byte[]) pair.second);

                owner.notifyCallback(owner.callback, (byte[]) pair.second, null, null);

            }

        }
    }

}
