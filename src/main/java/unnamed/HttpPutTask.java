/*
 * Uploads a FileObject's bytes with an HTTP PUT on a shared pool of worker threads, reporting
 * progress through ProgressEntity and the outcome through UploadRunnable. The constructor
 * registers the task with UploadQueue and stamps the file with the returned id, and every exit
 * from doUpload removes that id again. cancel may run on a different thread from doUpload, so the
 * client, the request and the cancel flag are volatile and both methods check the flag.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.milanix.analytics.FileObject;
import com.milanix.analytics.UploadQueue;
import com.las.callback.Callback;
import com.las.callback.ProgressCallback;
import com.las.error.LasErrors;
import com.las.error.LasException;

class HttpPutTask extends BaseTask {

  /**
   * Shared by all instances, so at most three uploads run at once and further uploads wait in the
   * pool's queue.
   */
  private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
  private FileObject source;
  private volatile HttpClient httpClient;
  private volatile HttpPut httpPut;
  private volatile boolean cancelled;
  private int timeoutMillis;
  private ProgressCallback progressListener;
  private String tag;
  AbstractCommand request;
  Callback listener;

  HttpPutTask(final FileObject object, final int timeout, AbstractCommand request, Callback listener, ProgressCallback progressListener) {
    this.source = object;
    this.timeoutMillis = timeout;
    this.request = request;
    this.listener = listener;
    this.progressListener = progressListener;
    tag = UploadQueue.register(this);
    this.source.setTempId(tag);
  }

  final boolean isCancelled() {
    return cancelled;
  }

  final LasException doUpload() {
    if (isCancelled()) {
      UploadQueue.removeById(tag);
      return null;
    }

    try {
      final HttpParams params = new BasicHttpParams();

      int cTimeout;
      // Zero or a negative value means the 15-second default: a timeout of 0 gives 15000 ms for
      // both connect and read.
      if (this.timeoutMillis <= 0) {
        cTimeout = 15 * 1000;
      } else {
        cTimeout = this.timeoutMillis;
      }
      HttpConnectionParams.setConnectionTimeout(params, cTimeout);
      HttpConnectionParams.setSoTimeout(params, cTimeout);
      HttpConnectionParams.setTcpNoDelay(params, true);

      SchemeRegistry schemeRegistry = new SchemeRegistry();
      SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
      sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

      schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

      // Each upload builds its own client and connection manager, which the finally block shuts
      // down.
      final ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
      httpClient = new DefaultHttpClient(cm, params);

      byte[] dataPayload = source.getData();

      final ProgressEntity entity = new ProgressEntity(this, progressListener, dataPayload);
      final String contentType = this.source.getContentType();
      httpPut = new HttpPut(request.getUrl());
      httpPut.setEntity(entity);

      // Headers come from the command first. Content-Type is then set, replacing any value the
      // command supplied.
      for (Map.Entry entry : (Set<Map.Entry>) request.addHeaders(null).entrySet()) {
        httpPut.addHeader((String) entry.getKey(), (String) entry.getValue());
      }

      httpPut.setHeader("Content-Type", contentType);

      final HttpResponse response = httpClient.execute(httpPut);
      // After a cancel during execute, the response is dropped and null is returned.
      // UploadRunnable skips the callback for cancelled tasks.
      if (isCancelled()) {
        UploadQueue.removeById(tag);
        return null;
      }

      if (response == null) {
        return LasErrors.noResponse();
      }

      final int statusCode = response.getStatusLine().getStatusCode();
      // Only 201 counts as success. Any other status, such as 200, becomes a LasException with
      // that status and reason phrase.
      if (statusCode != 201) {
        return new LasException(statusCode, response.getStatusLine().getReasonPhrase());
      } else {
        String bodyAsString = EntityUtils.toString(response.getEntity());
        JSONObject result = new JSONObject(bodyAsString);
        // The parsed body goes through the command first, and the file is then updated from the
        // command's response.
        request.handleResponse(result);
        source.updateFrom(request.getResponse());
        return null;
      }
    } catch (JSONException jsonException) {
      // The later catch clauses do not catch this unchecked error, so it leaves doUpload after the
      // finally block runs.
      throw LasErrors.unexpectedJsonError(jsonException);
    } catch (IOException iOException) {
      // An I/O failure uses code -1 with the exception's message, or with its string form when the
      // message is empty.
      if(!TextUtils.isEmpty(iOException.getMessage())) {
        return new LasException(-1, iOException.getMessage());
      }
      return new LasException(-1, String.valueOf(iOException));
    } catch (LasException lasException) {
      // A LasException raised here is replaced by whatever request.getError() returns.
      return request.getError();
    } finally {
      // Copied to a local because cancel can set the field to null concurrently.
      HttpClient client = httpClient;
      if (client != null) {
        client.getConnectionManager().shutdown();
      }
      UploadQueue.removeById(tag);
    }
  }

  @Override
  public void cancel() {
    // Set first, so that doUpload and ProgressEntity's write loop see it before the abort takes
    // effect.
    this.cancelled = true;
    if (httpPut != null) {
      httpPut.abort();
      httpPut = null;
    }
    if (httpClient != null) {
      httpClient.getConnectionManager().shutdown();
      httpClient = null;
    }
  }

  @Override
  public void execute() {
    EXECUTOR.execute(new UploadRunnable(this));
  }

}
