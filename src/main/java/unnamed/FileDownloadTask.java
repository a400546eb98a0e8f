/*
 * Fetches a file's bytes, serving them from the cached or local copy when either has content, and
 * otherwise downloading the URL on a DownloadAsyncTask. The constructor registers with UploadQueue
 * and tags the file with the returned id. While downloading, each chunk is written both to the
 * cached file and to an in-memory buffer, and progress is reported as a percentage. cancel takes
 * effect at the next check of the flag.
 */
package unnamed;

import android.util.Pair;

import com.milanix.analytics.FileObject;
import com.milanix.analytics.UploadQueue;
import com.las.callback.Callback;
import com.las.callback.ProgressCallback;
import com.las.error.LasException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloadTask extends BaseTask {

    FileObject file;
    private String requestTag;

    /**
     * Registers with UploadQueue when constructed and tags the file with the returned id.
     * downloadUrl removes the id in its finally block once a download attempt has begun, and
     * execute removes it when a cache serves the bytes.
     */
    FileDownloadTask(FileObject file, Callback callback, ProgressCallback progressListener) {
        this.file = file;
        this.callback = callback;
        this.progressListener = progressListener;

        requestTag = UploadQueue.register(this);
        this.file.setTempId(requestTag);
    }

    /**
     * Set only by cancel and never cleared; downloadUrl checks it before connecting and after each
     * read.
     */
    private boolean cancelled;

    Callback callback;

    private ProgressCallback progressListener;

    final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Prefers the cached copy and falls back to the local one; an empty array counts as missing,
     * so null means both are absent or empty.
     */
    private byte[] loadCachedBytes() {
        byte[] bytes = file.getCachedFile().readBytes();

        if (bytes == null || bytes.length <= 0) {
            bytes = file.getLocalFile().readBytes();
            if (bytes == null || bytes.length <= 0) {
                bytes = null;
            }
        }

        return bytes;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    Pair<String, Object> downloadUrl(String url) {

        // This return comes before the try block, so the finally block does not run and the queue
        // entry stays registered.
        if (isCancelled()) {
            return null;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = null;

        try {

            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                url = "http://" + url;
            }

            URL imgURL = new URL(url);
            connection = (HttpURLConnection) imgURL.openConnection();
            connection.setConnectTimeout(15000);

            connection.connect();

            // Any status other than 200 becomes an error pair carrying that status code and
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new Pair<String, Object>("e", new LasException(connection.getResponseCode(), connection.getResponseMessage()));
            }

            // getContentLength returns -1 when the length is unknown, and progress reporting is
            // then skipped.
            int contentLength = connection.getContentLength();

            is = connection.getInputStream();

            File target = file.getCachedFile().getFile();
            os = new FileOutputStream(target);

            int len;
            byte[] buf = new byte[4096];

            long total = 0;

            while ((len = is.read(buf)) > 0) {

                // A cancel during the download returns null, leaving the chunks written so far in
                // the cached file.
                if (isCancelled()) {
                    is.close();
                    return null;
                }

                total += len;

                if (contentLength > 0 && progressListener != null) {
                    // Example: 2048 of 8192 bytes gives 25.
                    progressListener.onProgress((int) (total * 100.0f / contentLength), null);
                }

                buffer.write(buf, 0, len);
                os.write(buf, 0, len);
            }

            return new Pair<String, Object>("result", buffer.toByteArray());

        } catch (IOException e) {
            // I/O failures use code 0, with the exception text as the message.
            return new Pair<String, Object>("e", new LasException(0, String.valueOf(e)).initCause(e));
        } finally {

            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }

            if (connection != null) {
                connection.disconnect();
            }

            // Runs for every attempt that reached the try block, whether it succeeded, failed or
            // was cancelled mid-read.
            UploadQueue.removeById(requestTag);
        }
    }

    public void execute() {

        byte[] bytes = loadCachedBytes();

        // Bytes from the cache go straight to the callback without file.setData, which only the
        // download path calls.
        if (bytes != null) {
            UploadQueue.removeById(requestTag);
            notifyCallback(callback, bytes, null, null);
        } else {
            new DownloadAsyncTask(this, file.getUrl()).execute();
        }

    }

}
