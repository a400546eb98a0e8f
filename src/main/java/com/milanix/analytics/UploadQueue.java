/*
 * Tracks pending upload tasks in a concurrent map keyed by random ids and starts file uploads.
 * register stores a task under a new id. unregister is called when a FileObject's temp id is
 * replaced, and it cancels and removes the task under the old id. removeById drops an entry
 * without cancelling it. Each of these three holds one shared lock, so a lookup and its removal
 * cannot interleave with another change. upload only builds and runs an UPLOAD FileRequest and
 * does not touch the map itself.
 */
package com.milanix.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.las.callback.ProgressCallback;
import com.las.callback.SaveCallback;
import com.las.core.IdUtils;

import unnamed.BaseTask;
import unnamed.CommandType;
import unnamed.FileRequest;

/**
 * Keeps track of pending file upload tasks.
 */
public final class UploadQueue {

    private static final Map<String, BaseTask> pending = new ConcurrentHashMap();
    private static final Object lock = new Object();

    /**
     * Registers a pending upload task and returns its id.
     */
    public static String register(BaseTask task) {
        synchronized (lock) {
            String id = IdUtils.randomId();
            pending.put(id, task);

            return id;
        }
    }

    /**
     * Cancels and removes the pending task registered under the file's temp id.
     */
    public static void unregister(FileObject file) {
        synchronized (lock) {
            String id = file.getTempId();
            // A file with no temp id has nothing registered, so nothing is cancelled.
            if (id != null) {
                BaseTask task = pending.get(id);
                if (task != null) {
                    task.cancel();
                    pending.remove(id);
                }
            }

        }
    }

    public static void upload(FileObject file, int uploadTimeout, SaveCallback callback, ProgressCallback progressCallback) {
        new FileRequest(CommandType.UPLOAD, file, uploadTimeout, progressCallback)
                .execute(callback);

    }

    public static void upload(FileObject file, SaveCallback callback) {
        // The short form passes a timeout of 0 and no progress callback.
        upload(file, 0, callback, null);
    }

    public static void removeById(String id) {
        synchronized (lock) {
            if(id != null) {
                pending.remove(id);
            }
        }
    }

}
