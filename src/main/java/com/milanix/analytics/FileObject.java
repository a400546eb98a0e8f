package com.milanix.analytics;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.las.core.StorageFile;
import com.las.core.StorageFileFactory;
import com.las.error.LasErrors;

/**
 * Класс, представляющий файл, хранящийся в облаке
 */
public class FileObject {
    private String name;
    private String url;
    private boolean uploaded;
    private String tempId;
    private String mimeType;
    private byte[] data;

    //Файлы в кеш-каталоге SDK
    static StorageFile getLocalFiles() {
        // Store under the cache directory. It is created if absent and requires an initialized
        // SDK.
        return LasSdk.openCacheStore("files");
    }

    //Файлы во внутреннем каталоге SDK
    static StorageFile getCachedFiles() {
        // Store under the internal directory. It is created if absent and requires an initialized
        // SDK.
        return LasSdk.openInternalStore("files");
    }

    /**
     * @param name file path and name, e.g. my/path/file.png
     * @param url file url
     */
    public FileObject(String name, String url) {
        this.name = name;
        this.url = url;
    }


    /**
     * Returns the name of a file.
     *
     * @return the name of a file.
     */
    public String getName() {
        return name;
    }

    String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        // Must run before the assignment: unregister() looks up and cancels the task stored under
        // the old temp id.
        UploadQueue.unregister(this);
        this.tempId = tempId;
    }

    /**
     * Takes name and url from the response when present. It then marks the file as uploaded
     * and writes the current data to the local file, which is found by the new name.
     */
    public void updateFrom(JSONObject response) {
        if (response.has("name")) {
            try {
                this.name = response.getString("name");
            } catch (JSONException ex) {
                throw LasErrors.unexpectedJsonError(ex);
            }
        }
        if (response.has("url")) {
            try {
                this.url = response.getString("url");
            } catch (JSONException ex) {
                throw LasErrors.unexpectedJsonError(ex);
            }
        }
        this.uploaded = true;
        this.tempId = null;
        this.getLocalFile().writeBytes(this.data);
    }

    public void setData(byte[] data) {
        this.data = data;
        this.uploaded = false;
        this.tempId = null;
        // The local file is resolved from name, or from url when the name is empty; with neither
        // set, getLocalFile() returns null.
        this.getLocalFile().writeBytes(this.data);
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the file for this object in the store under the cache directory.
     *
     * @return the file, or null if neither name nor url is set.
     */
    public StorageFile getLocalFile() {
        if(TextUtils.isEmpty(getName())){
            if(!TextUtils.isEmpty(getUrl())) {
                // With no name, the last url segment is used: "a/b/pic.png" gives "pic.png".
                // Trailing empty segments are dropped by split().
                String[] urlParts = getUrl().split("/");
                return childOf(getLocalFiles(), urlParts[urlParts.length - 1]);
            }
        }else{
            return childOf(getLocalFiles(), getName());
        }
        return null;
    }

    /**
     * Returns the file for this object in the store under the internal directory.
     *
     * @return the file, or null if neither name nor url is set.
     */
    public StorageFile getCachedFile() {
        if(TextUtils.isEmpty(getName())) {
            if (!TextUtils.isEmpty(getUrl())) {
                String[] urlParts = getUrl().split("/");
                return childOf(getCachedFiles(), urlParts[urlParts.length - 1]);
            }
        }else{
            return childOf(getCachedFiles(), getName());
        }
        return null;
    }

    private static StorageFile childOf(StorageFile dir, String relativeName) {
        // Splits on both "/" and "\". Any ".." segment, as in "my/../x", throws, so the result
        // cannot climb above dir.
        for (String segment : relativeName.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                throw new IllegalArgumentException("Invalid file name: " + relativeName);
            }
        }
        return StorageFileFactory.subFile(dir, relativeName);
    }

    public String getContentType() {
        String mime = getMimeType();
        if(TextUtils.isEmpty(mime)
                && getName() != null && getName().lastIndexOf(".") != -1){
            // "photo.png" gives "png". A name ending in "." gives an empty extension and falls
            // back below.
            String ext = getName().substring(getName().lastIndexOf(".") + 1);
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        if(TextUtils.isEmpty(mime)){
            // Used when neither a stored MIME type nor a known extension yields one.
            mime = "application/octet-stream";
        }
        return mime;
    }
}
