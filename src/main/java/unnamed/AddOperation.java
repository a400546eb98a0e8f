/*
 * Records a pending append of values to an array field. The constructor flattens a Collection or
 * JSONArray into its own list, and any other value becomes a one-element list. process applies the
 * append to the field's current value. then merges this append with the operation already pending
 * on the same key, so at most one operation per key is left to encode as {"__op":"Add"}.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.milanix.analytics.ParamBase;

public class AddOperation implements Command {
    private final List objects = new ArrayList();

    public AddOperation(Object value) {
        if (value instanceof Collection) {
            objects.addAll((Collection) value);
        } else if (value instanceof JSONArray) {
            objects.addAll(Lists.toList((JSONArray) value));
        } else {
            objects.add(value);
        }
    }

    @Override
    public Object getResult() {
        // Returns the internal list itself, so changes made through it change this operation.
        return objects;
    }

    @Override
    public Object encode(ObjectEncoder objectEncoder) throws JSONException {
        JSONObject array = new JSONObject();
        array.put("__op", "Add");
        array.put("objects", ObjectEncoder.encode(objects, objectEncoder));
        return array;
    }

    @Override
    public Object process(Object oldValue, ParamBase object, String key) {
        Object newValue;
        if (oldValue == null) {
            // With no old value, the field becomes this operation's own list rather than a copy.
            newValue = objects;
        } else if (oldValue instanceof JSONArray) {
            // A JSONArray is converted to a List, processed through the List branch below, and
            // wrapped back, so the field keeps its JSONArray type.
            List oldList = Lists.toList((JSONArray) oldValue);
            oldList = (List) process(oldList, object, key);
            newValue = new JSONArray(oldList);
        } else if (oldValue instanceof List) {
            List oldList = (List) oldValue;
            // The old list is copied before appending, so the previous value is left unchanged.
            List newList = new ArrayList<>();
            newValue = newList;
            newList.addAll(oldList);
            newList.addAll(objects);
        } else {
            throw new IllegalArgumentException(
                    "Operation is invalid after previous operation.");
        }

        return newValue;
    }

    @Override
    public Command then(Command previous) {
        Command newPrevious = this;
        if (previous == null) {
            ;
        } else if (previous instanceof DeleteOperation) {
            newPrevious = new SetOperation(objects);
        } else if (previous instanceof SetOperation) {
            Object oldValue = previous.getResult();
            if (oldValue instanceof JSONArray) {
                List oldList = Lists.toList((JSONArray) oldValue);
                oldList.addAll(objects);
                newPrevious = new SetOperation(new JSONArray(oldList));
            } else if (oldValue instanceof List) {
                // The pending Set's list is copied so the earlier operation is not mutated by the
                // merge.
                List listCopy = new ArrayList((List) oldValue);
                listCopy.addAll(objects);
                newPrevious = new SetOperation(listCopy);
            } else {
                throw new IllegalArgumentException(
                        "You can only add an item to a List or JSONArray.");
            }
        } else if (previous instanceof AddOperation) {
            AddOperation oldAdd = (AddOperation) previous;
            List listCopy = new ArrayList<>(oldAdd.objects);
            listCopy.addAll(objects);
            newPrevious = new AddOperation(listCopy);
        } else {
            throw new IllegalArgumentException("Operation is invalid after previous operation.");
        }
        return newPrevious;
    }
}
