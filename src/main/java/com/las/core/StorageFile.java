/*
 * Wraps a File with a lock object and routes text and JSON through the byte methods, so every read
 * and write holds the lock. Files made from a directory by the factory share its lock, and files
 * made thread-safe share one global lock, so two such objects for the same path never interleave.
 * The readers return null on any failure, while writeBytes throws.
 */
package com.las.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file or directory of the SDK's stores. Reads and writes hold the file's lock, which files made
 * thread-safe (and the files under them) share (see StorageFileFactory).
 */
public class StorageFile {
    private final File file;
    /**
     * Package-private so StorageFileFactory can hand it on to sub files.
     */
    final Object lock;

    StorageFile(File file, Object lock) {
        this.file = file;
        this.lock = lock;
    }

    public File getFile() {
        return file;
    }

    public boolean exists() {
        return file.exists();
    }

    public void createDirectories() {
        // Also makes missing parent directories; takes no lock.
        file.mkdirs();
    }

    /** The file's bytes, or null when it can't be read. */
    public byte[] readBytes() {
        synchronized (lock) {
            // A directory or a missing path gives null here, not an exception.
            if (!file.isFile()) {
                return null;
            }
            try (InputStream in = new FileInputStream(file)) {
                // The buffer is sized from the length at open time, and the loop keeps reading
                // because one read may return fewer bytes than asked.
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        // If the stream ends before the buffer is full, the rest of the array
                        // stays zero and is returned as is.
                        break;
                    }
                    read += n;
                }
                return bytes;
            } catch (IOException e) {
                return null;
            }
        }
    }

    public void writeBytes(byte[] bytes) {
        synchronized (lock) {
            // Parent directories are made first so writing into a fresh store works.
            file.getParentFile().mkdirs();
            // FileOutputStream truncates, so the file holds only the new bytes afterwards.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                // Unlike the readers, a failed write surfaces as an unchecked exception.
                throw new IllegalStateException("Could not write " + file, e);
            }
        }
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public String readString() {
        byte[] bytes = readBytes();
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public void writeString(String text) {
        writeBytes(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The file's JSON object, or null when it is missing or holds no JSON object. */
    public JSONObject readJson() {
        String text = readString();
        try {
            // Text that is not a JSON object gives null. For example, the array "[1]" makes the
            // constructor throw.
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public void writeJson(JSONObject json) {
        // toString gives compact JSON, which readJson parses back.
        writeString(json.toString());
    }

    /** Deletes the file, or the directory with everything in it. */
    public void delete() {
        synchronized (lock) {
            deleteTree(file);
        }
    }

    /** Deletes everything in the directory, keeping the directory. */
    public void clearContents() {
        synchronized (lock) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteTree(child);
                }
            }
        }
    }

    private static void deleteTree(File f) {
        // listFiles is null for a plain file, so files are deleted directly and directories are
        // emptied depth-first before their own delete.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // A failed delete is not reported.
        f.delete();
    }
}
