/*
 * Saves a ParamBase object together with its unsaved children. saveOne collects the unsaved
 * children and files. If there are files, it uploads them one by one through UploadQueue, starting
 * at index 0. SequenceCallback carries the index and both lists, and saveNext lets a later step
 * resume at another index. With no files, the children go straight to saveBatch. saveBatch sends a
 * lone dirty object through the factory's own command. Otherwise it sends the dirty objects as one
 * BATCH_SAVE request and hands the rest to BatchCallback.
 */
package com.milanix.analytics;

import java.util.ArrayList;
import java.util.List;

import com.las.callback.SaveCallback;

import unnamed.AbstractCommand;
import unnamed.BatchCallback;
import unnamed.BatchOrObjectRequest;
import unnamed.CommandType;
import unnamed.SequenceCallback;

public final class EventBatcher {
    public static void save(ParamBase object) {
        save(object, null);
    }

    public static void save(ParamBase object, SaveCallback callback) {
        validate(object);
        saveOne(object, callback);
    }

    public static void saveNext(RequestFactory requestFactory, List unsavedFiles, List unsavedChildren, int index, SaveCallback callback) {
        saveAt(requestFactory, unsavedFiles, unsavedChildren, index, callback);
    }

    private static void validate(Object o) {
        // The type check has no effect.
        if (!(o instanceof Session) && !(o instanceof ServerModel) && !(o instanceof Installation) && o instanceof Parameter) {}
    }


    public static void saveAll(List objects, SaveCallback callback, RequestFactory requestFactory) {
        saveBatch(objects, callback, requestFactory);
    }

    /**
     * Saves this object to the cloud, uploading its files first.
     */
    private static void saveOne(ParamBase object, SaveCallback callback) {
        List unsavedChildren = new ArrayList();
        List unsavedFiles = new ArrayList();
        ParamBase.collectUnsaved(object, unsavedChildren, unsavedFiles);

        // A new factory is made for each save, and the same one is passed down through uploads and
        // batches.
        RequestFactory requestFactory = new unnamed.RequestFactory();

        if (unsavedFiles.isEmpty()) {
            saveBatch(unsavedChildren, callback, requestFactory);
        } else {
            saveAt(requestFactory, unsavedFiles, unsavedChildren, 0, callback);
        }
    }

    /**
     * index must be a valid position in unsavedFiles, or get throws IndexOutOfBoundsException.
     */
    private static void saveAt(RequestFactory requestFactory, List unsavedFiles, List unsavedChildren, int index, SaveCallback callback) {
        UploadQueue.upload((FileObject) unsavedFiles.get(index),
                new SequenceCallback(index, unsavedFiles, requestFactory,
                        unsavedChildren, callback));
    }

    private static void saveBatch(List objects, SaveCallback callback, RequestFactory requestFactory) {
        List<ParamBase> batch = new ArrayList<>();
        List<ParamBase> remaining = new ArrayList<>();

        // taken counts every object, clean or dirty, so only dirty objects among the first 50
        // positions join the batch. Example: 60 dirty objects give a batch of 50 and 10 remaining.
        // If the first 10 are clean, the batch holds 40 and 20 remain.
        int taken = 0;
        // Up to the first 50 dirty objects go into the batch, the rest are handled afterwards.
        for (ParamBase object : (List<ParamBase>) objects) {
            if (object.isDirty() && taken < 50) {
                batch.add(object);
            } else {
                remaining.add(object);
            }
            taken += 1;
        }

        // The single-command path needs one dirty object and nothing left over. A lone dirty
        // object that still has leftovers goes to BATCH_SAVE instead.
        if (remaining.isEmpty() && batch.size() == 1 ) {
            AbstractCommand request =
                    requestFactory.create(batch.get(0));

            request.execute(callback);
        } else if (batch.isEmpty()) {
            // Nothing dirty to send (an empty list, or clean objects only) completes at once with
            // no error and no result.
            if (callback != null) { callback.onComplete(null, null); }
        } else {

            // remaining holds the clean objects and those past position 50, and BatchCallback
            // receives it for the follow-up work.
            new BatchOrObjectRequest(CommandType.BATCH_SAVE, batch)
                    .execute(new BatchCallback(remaining, callback, requestFactory));

        }
    }
}
