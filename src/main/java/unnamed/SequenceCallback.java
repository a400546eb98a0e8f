/*
 * One step in a chain of file uploads driven by EventBatcher. Each instance waits for the file at
 * its index to finish. It then asks saveNext to handle index + 1, or, after the last file, calls
 * saveAll on the children. The first error stops the chain and goes to the outer callback.
 */
package unnamed;

import java.util.List;

import com.milanix.analytics.RequestFactory;
import com.milanix.analytics.EventBatcher;
import com.las.callback.SaveCallback;
import com.las.error.LasException;

/**
 * Uploads the unsaved files one at a time. After the last one succeeds, the unsaved children are
 * saved as a whole through the factory.
 */
public final class SequenceCallback extends SaveCallback {
    final int index;
    final List unsavedFiles;
    final RequestFactory factory;
    final List unsavedChildren;
    final SaveCallback callback;

    public SequenceCallback(int index, List unsavedFiles, RequestFactory factory, List unsavedChildren, SaveCallback callback) {
        this.index = index;
        this.unsavedFiles = unsavedFiles;
        this.factory = factory;
        this.unsavedChildren = unsavedChildren;
        this.callback = callback;
    }

    @Override
    public void onSaved(LasException e) {
        if(e == null) {
            // Example: with 3 files, indexes 0 and 1 continue to the next file, and index 2 moves
            // on to saveAll.
            if(this.index + 1 < this.unsavedFiles.size()) {
                EventBatcher.saveNext(this.factory, this.unsavedFiles, this.unsavedChildren, this.index + 1, this.callback);
            } else {
                EventBatcher.saveAll(this.unsavedChildren, this.callback, this.factory);
            }
        } else if(this.callback != null) {
            // After a failure, none of the later files and none of the children are saved.
            this.callback.onComplete(null, e);
        }

    }
}
