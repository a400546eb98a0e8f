/*
 * Runs one HttpPutTask upload on the worker pool and reports the returned error, or null, unless
 * the task was cancelled.
 */
package unnamed;

import com.las.error.LasException;

class UploadRunnable implements Runnable {
  final HttpPutTask task;
  UploadRunnable(HttpPutTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    LasException e = task.doUpload();
    if (!task.isCancelled()) {
      task.notifyCallback(task.listener, null, e, task.request);
    }
  }
}
