/*
 * Logs a command's URL at warning level, and its HTTP method and body at debug level, all under
 * RequestManager's tag. Method codes are mapped to names, and a null body prints as Empty Params.
 */
package unnamed;

import com.android.volley.Request;
import com.milanix.analytics.Logger;

class RequestLogger {

    String methodName(int method) {
        String name;

        switch (method) {
            case Request.Method.GET:
                name = "GET";
                break;
            case Request.Method.POST:
                name = "POST";
                break;
            case Request.Method.PUT:
                name = "PUT";
                break;
            case Request.Method.DELETE:
                name = "DELETE";
                break;
            default:
                // Any other Volley method code, such as PATCH, is logged as Unexpected Method.
                name = "Unexpected Method";
                break;
        }

        return name;
    }

    String describeParams(String params) {
        return params == null ? "Empty Params" : params;
    }

    void logRequest(AbstractCommand request) {
        Logger.w(RequestManager.TAG, "[Url] " + request.getUrl());
        Logger.d(RequestManager.TAG, "[Method] " + methodName(request.getRequestMethod()));
        // Calls getBody, so the command's body is built again just for logging, and any encode
        // error it throws escapes from this method.
        Logger.d(RequestManager.TAG, "[Params] " + describeParams(request.getBody()));
    }

}
