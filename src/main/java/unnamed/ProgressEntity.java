/*
 * Byte-array request body that writes in chunks, stops when its HttpPutTask is cancelled, and
 * reports percent progress after each chunk.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

import com.las.callback.ProgressCallback;

class ProgressEntity extends ByteArrayEntity {

  final HttpPutTask task;
  private final ProgressCallback progressListener;
  private byte[] data;

  public ProgressEntity(HttpPutTask task, ProgressCallback progressListener, byte[] data) {
    super(data);
    this.task = task;
    this.progressListener = progressListener;
    this.data = data;
  }

  private void reportProgress(int pc) {
    if (pc != -1 && progressListener != null) {
      progressListener.onProgress(pc, null);
    }
  }

  @Override
  public void writeTo(OutputStream outstream) throws IOException {
    if (outstream == null) {
      throw new IllegalArgumentException("Output stream may not be null");
    } else {
      try {
        int totalLen = data.length;
        int offset = 0;
        // Chunks are at most 4098 bytes: 10000 bytes go out as 4098, 4098 and 1804, reporting 40,
        // 81 and 100. Empty data writes nothing and reports nothing, so the division never sees
        // zero.
        while (offset < totalLen) {
          int cnt = totalLen - offset;
          if (cnt > 4098) {
            cnt = 4098;
          }
          if (task.isCancelled()) {
            break;
          }
          outstream.write(this.data, offset, cnt);
          outstream.flush();
          offset += cnt;
          // Multiplying as a long keeps offset * 100 from overflowing int for payloads above about
          // 21 MB.
          final int pc = (int) ((offset * 100L) / totalLen);
          reportProgress(pc);
        }
      } finally {
        reportProgress(-1);
      }
    }

  }
}
