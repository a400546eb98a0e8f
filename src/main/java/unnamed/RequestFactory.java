/*
 * Turns any ParamBase into a save command by wrapping it in a BatchOrObjectRequest of type SAVE.
 */
package unnamed;

import com.milanix.analytics.ParamBase;

public final class RequestFactory implements com.milanix.analytics.RequestFactory {
    public RequestFactory() {
    }

    @Override
    public AbstractCommand create(ParamBase obj) {
        return new BatchOrObjectRequest(CommandType.SAVE, obj);
    }
}
