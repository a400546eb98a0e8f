/*
 * Runs one file operation. execute picks the task by type: HttpPutTask for upload,
 * FileDownloadTask for download and DeleteTask for delete. getUrl, getRequestMethod and addHeaders
 * supply the request details. A delete identifies the file by a header holding its name rather
 * than by the path. handleResponse stores the parsed error, or the reply when there is no error,
 * and then checks both.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Request;
import com.milanix.analytics.FileObject;
import com.las.callback.Callback;
import com.las.callback.ProgressCallback;
import com.las.core.Validator;
import com.las.error.LasException;

/**
 * Handles uploading, downloading or deleting one FileObject. uploadTimeout is only passed on to
 * the upload task.
 */
public class FileRequest extends AbstractCommand {

    private int uploadTimeout;
    private FileObject file;
    private ProgressCallback progressCallback;
    /**
     * Copied from the file's name at construction, so renaming the file later does not change this
     * value.
     */
    private String fileId;

    public FileRequest(CommandType type, FileObject file, int uploadTimeout, ProgressCallback callback) {
        super(type);
        this.file = file;
        this.uploadTimeout = uploadTimeout;
        this.progressCallback = callback;
        this.fileId = file != null ? file.getName() : null;

        // Runs in the constructor, so a delete without a name or an upload without a file fails
        // before any task exists.
        validate();
    }

    @Override
    String getBody() {
        return null;
    }

    @Override
    Map addHeaders(Map params) {
        Map headers = super.addHeaders(params);

        if (isDelete()) {
            // A delete sends the name in this header and sets no Content-Type.
            headers.put("X-ZCloud-Fid", fileId);
        } else {
            String contentType = this.file.getMimeType();

            // When the file reports no MIME type and its name has a dot, the text after the last
            // dot is looked up in Android's MimeTypeMap. For example, report.pdf gives the
            // extension pdf.
            if (TextUtils.isEmpty(contentType) && this.file.getName() != null &&
                    this.file.getName().lastIndexOf(".") != -1) {

                String extension = this.file.getName().substring(this.file.getName().lastIndexOf(".") + 1);
                contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }

            // Only a null type is replaced by application/octet-stream.
            headers.put("Content-Type", (contentType == null ? "application/octet-stream" : contentType));
        }

        return headers;
    }

    @Override
    public void execute(Callback callback) {
        if (isUpload()) {
            // When isUploaded() is true, the callback gets (null, null) and no upload task
            // starts.
            if (this.file.isUploaded()) {
                if (callback != null) {
                    callback.onComplete(null, null);
                }

                return;
            }

            new HttpPutTask(this.file, uploadTimeout, this, callback, progressCallback).execute();
        } else if (isDownload()) {
            new FileDownloadTask(this.file, callback, progressCallback).execute();
        } else if (isDelete()) {
            new DeleteTask(this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject response) throws LasException {
        this.error = Validator.parseError(response);

        if (this.error == null) {
            this.response = response;
        }

        checkResponse(this.response, this.error);
    }

    @Override
    String getUrl() {
        // Download uses the bare server URL. Upload appends files/ plus the name. Delete appends
        // files and carries the name in a header.
        String baseUrl = getServerUrl();

        if (isUpload()) {
            String fileName = this.file.getName();

            if (TextUtils.isEmpty(fileName)) {
                // An upload with no name uses the digits of System.currentTimeMillis() as its path
                // segment.
                fileName = String.valueOf(System.currentTimeMillis());
            }

            baseUrl += "files/" + fileName;
        } else if (isDelete()) {
            baseUrl += "files";
        }

        return baseUrl;
    }

    @Override
    int getRequestMethod() {
        // Only delete maps to DELETE; upload and download both return GET.
        return isDelete() ? Request.Method.DELETE : Request.Method.GET;
    }

    /**
     * Download has no checks here.
     */
    void validate() {
        if (isDelete()) {
            Validator.requireField(fileId, "name");
        } else if (isUpload()) {
            Validator.requireField(file, "file");
        }
    }

}
