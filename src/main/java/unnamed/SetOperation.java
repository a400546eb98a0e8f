/*
 * A field command holding one value. process ignores the old value, and encode writes the value
 * through ObjectEncoder.encode. then returns this command itself, so a set replaces whatever
 * command came before it on the field.
 */
package unnamed;

import com.milanix.analytics.ParamBase;

/**
 * Sets a field to a value, whatever it held.
 */
public class SetOperation implements Command {
    private final Object value;

    public SetOperation(Object value) {
        this.value = value;
    }

    @Override
    public Object getResult() {
        return value;
    }

    @Override
    public Object encode(ObjectEncoder objectEncoder) {
        return ObjectEncoder.encode(value, objectEncoder);
    }

    @Override
    public Object process(Object oldValue, ParamBase object, String key) {
        return value;
    }

    @Override
    public Command then(Command previous) {
        return this;
    }
}
