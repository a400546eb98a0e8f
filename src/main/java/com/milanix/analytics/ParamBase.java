/*
 * Holds the fields of a cloud table object in an insertion-ordered map and tracks which keys
 * changed since the last server sync. It also turns lists of objects into batch-save and
 * batch-delete JSON bodies. A static registry maps table names to classes; classNameOf fills it
 * whenever it runs, so create can build the right subclass by reflection. decodeJson is the single
 * path by which JSON enters an object: it sets objectId, the dates and the fields, and whether a
 * key counts as changed depends on whether the JSON came from the server. toUpdateJson and
 * saveToStorage write the same shape back out for the device store.
 */
package com.milanix.analytics;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.las.core.StorageFileFactory;
import com.las.error.LasErrors;

import unnamed.DefaultEncoder;
import unnamed.ModelCollector;
import unnamed.ObjectEncoder;
import unnamed.ValueDecoder;

/**
 * An object of a cloud table: its fields, its objectId and dates, and the fields changed since it
 * was last saved. A subclass names its table with {@link TableName}; the class is registered under
 * that name when it is first used, so {@link #create(String)} makes objects of it for query results.
 */
public class ParamBase {
    private static final Map<String, Class> classes = new ConcurrentHashMap<>();

    private final String className;
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    /**
     * Set by setPersisted, or by decodeJson when server JSON carries an objectId. Together with
     * changed it decides isDirty.
     */
    private boolean persisted;
    /** False after a load that held only some fields (a query that named its keys). */
    private boolean complete = true;
    /** When set, reading a field this object has no data for throws. */
    private boolean strict = true;
    /**
     * Field values in the order they were first put, so toJson and getFieldNames keep that order.
     * objectId and the dates are kept apart from this map.
     */
    private final Map<String, Object> data = new LinkedHashMap<>();
    /**
     * Keys written since the last server sync: put and local decodeJson add to it, server
     * decodeJson removes from it, and clearChanges empties it.
     */
    private final Set<String> changed = new HashSet<>();
    /**
     * One CloudObject per key, made lazily by getObject. It is not part of data, so toJson never
     * encodes it.
     */
    private final Map<String, CloudObject> relations = new HashMap<>();

    public ParamBase() {
        // Constructing any annotated subclass also registers it, so create can find it afterwards;
        // without @TableName, className is null.
        className = classNameOf(getClass());
    }

    /**
     * The table name of a model class (its @TableName), registering the class under it; null for
     * a class without one.
     */
    public static String classNameOf(Class c) {
        TableName name = (TableName) c.getAnnotation(TableName.class);
        if (name == null) {
            return null;
        }
        classes.put(name.value(), c);
        return name.value();
    }

    /**
     * Registers the SDK's own model classes.
     */
    static void initialize() {
        // Registers the SDK models ahead of time, so create works for their tables before any of
        // them has been constructed.
        classNameOf(CloudUser.class);
        classNameOf(Passport.class);
        classNameOf(Installation.class);
        classNameOf(Parameter.class);
        classNameOf(Creative.class);
        classNameOf(Session.class);
    }

    /**
     * A new object of the class registered for the table name.
     */
    public static ParamBase create(String className) {
        Class c = classes.get(className);
        if (c == null) {
            // A table name never registered, either through initialize or through a constructed
            // subclass, fails here rather than yielding a plain ParamBase.
            throw LasErrors.unregisteredClass();
        }
        return createInstance(c);
    }

    static ParamBase createInstance(Class c) {
        try {
            // Needs a no-argument constructor. One that is missing, inaccessible or throwing
            // becomes an IllegalStateException naming the class.
            return (ParamBase) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an object of " + c.getName(), e);
        }
    }

    /**
     * Collects the objects that must be saved with this one, children before the objects that hold
     * them (the object itself when it is dirty), and the files not uploaded yet.
     */
    static void collectUnsaved(ParamBase object, final List children, final List files) {
        // The anonymous collector's accept is called for the values met while collecting from
        // object. Files go to files only when not yet uploaded, and dirty models go to the front
        // of children.
        new ModelCollector() {
            @Override
            protected boolean accept(Object value) {
                if (value instanceof FileObject) {
                    if (!((FileObject) value).isUploaded()) {
                        files.add(value);
                    }
                    // Every FileObject answers false, uploaded or not; every other value answers
                    // true.
                    return false;
                }
                if (value instanceof ParamBase && ((ParamBase) value).isDirty()) {
                    // Inserting at index 0 reverses the order met, so a model found later ends up
                    // ahead of the one found earlier. For example, parent A met before child B
                    // gives [B, A].
                    children.add(0, value);
                }
                return true;
            }
        }.setIncludeModelFields(true).setApplyFilter(true).collect(object);
    }

    /**
     * The body of a batch save: {"requests":[{"method","path","body"}]}, a create or an update each.
     */
    public static JSONObject toBatchJson(List objects) {
        JSONArray requests = new JSONArray();
        for (ParamBase object : (List<ParamBase>) objects) {
            // An object without an objectId is created with POST to classes/<table>; one with an
            // id is updated with PUT to classes/<table>/<id>. For example, a new Session gives
            // method POST and path classes/_Session.
            String method = TextUtils.isEmpty(object.objectId) ? "POST" : "PUT";
            // The body is the full field map encoded through DefaultEncoder, not only the changed
            // keys.
            requests.put(batchRequest(method, object, object.toJson(DefaultEncoder.getInstance())));
        }
        return batch(requests);
    }

    /**
     * The body of a batch delete: {"requests":[{"method":"DELETE","path"}]}.
     */
    public static JSONObject toBatchDeleteJson(List objects) {
        JSONArray requests = new JSONArray();
        for (ParamBase object : (List<ParamBase>) objects) {
            // Delete requests carry no body; only the path, built from className and objectId,
            // identifies the object.
            requests.put(batchRequest("DELETE", object, null));
        }
        return batch(requests);
    }

    private static JSONObject batchRequest(String method, ParamBase object, JSONObject body) {
        try {
            JSONObject request = new JSONObject();
            request.put("method", method);
            request.put("path", "classes/" + object.className
                    + (TextUtils.isEmpty(object.objectId) ? "" : "/" + object.objectId));
            if (body != null) {
                request.put("body", body);
            }
            return request;
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("requests", e);
        }
    }

    private static JSONObject batch(JSONArray requests) {
        try {
            return new JSONObject().put("requests", requests);
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("requests", e);
        }
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    Date getCreatedAt() {
        return createdAt;
    }

    public void put(String key, Object value) {
        data.put(key, value);
        // Every put marks the key changed, even when the new value equals the old one.
        changed.add(key);
    }

    public Object getParam(String key) {
        // Uses the object's own strict flag, which is true unless setStrict turned it off.
        return get(key, strict);
    }

    Object get(String key, boolean strict) {
        // Only an incompletely loaded object throws, and only for keys its partial load did not
        // bring. A complete object never throws and returns null for absent keys.
        if (strict && !isKnownField(key)) {
            throw new IllegalStateException("The " + className + " object holds no data for the key " + key
                    + "; it was loaded without it.");
        }
        return data.get(key);
    }

    /** The field's text, or null when it holds no string. */
    public String getString(String key) {
        Object value = getParam(key);
        // Non-string values, numbers included, yield null rather than their text.
        return value instanceof String ? (String) value : null;
    }

    /** The field's number as an int, or 0 when it holds no number. */
    public int getInt(String key) {
        Object value = getParam(key);
        // Any Number is truncated by intValue, so 3.9 gives 3; a missing value or a non-number
        // gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The objects related to this one under the key. */
    public CloudObject getObject(String key) {
        // Related objects are not counted as changes, since they live outside data and changed.
        CloudObject related = relations.get(key);
        if (related == null) {
            related = new CloudObject();
            relations.put(key, related);
        }
        return related;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    /** Whether this object has data for the field: all fields after a complete load. */
    boolean isKnownField(String field) {
        // complete defaults to true and only populate can lower it, so an object never loaded from
        // a partial query knows every field.
        return complete || data.containsKey(field);
    }

    public List getFieldNames() {
        // Returns a new list, so the caller can change it without touching data.
        return new ArrayList(data.keySet());
    }

    /** Whether the object is stored on the server as it is here, apart from the changed fields. */
    boolean isPersisted() {
        return persisted;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    /** Whether a save has something to send: a new object, or changed fields. */
    public boolean isDirty() {
        return needsSave(false);
    }

    boolean needsSave(boolean allowDefaultAcl) {
        // A new object (not persisted) is always dirty; a persisted one is dirty only while
        // changed has keys.
        return !isPersisted() || !changed.isEmpty();
    }

    boolean isKeyChanged(String field) {
        return changed.contains(field);
    }

    public void clearChanges() {
        changed.clear();
    }

    /** Checks the object can be saved; plain objects always can. */
    public void validateBeforeSave() {
    }

    /** Fills in what the object sends with each save; plain objects send their fields as they are. */
    public void prepareForSave() {
    }

    /** The fields, each value encoded (objects held as fields through the encoder). */
    public JSONObject toJson(ObjectEncoder encoder) {
        // Only data is encoded; objectId and the dates are added by toUpdateJson.
        return (JSONObject) ObjectEncoder.encode(data, encoder);
    }

    /** The whole object as it is kept on the device: its fields, objectId and dates. */
    JSONObject toUpdateJson(ObjectEncoder encoder) {
        JSONObject json = toJson(encoder);
        try {
            // objectId is put even when it is null; org.json's put with a null value removes the
            // key instead.
            json.put("objectId", objectId);
            // putOpt with null leaves the key out, so unset dates are absent. Set dates are
            // written with the UTC millisecond pattern of dateFormat.
            json.putOpt("createdAt", createdAt == null ? null : formatDate(createdAt));
            json.putOpt("updatedAt", updatedAt == null ? null : formatDate(updatedAt));
        } catch (JSONException e) {
            throw LasErrors.encodeFailed("objectId", e);
        }
        return json;
    }

    /** Writes the object to the named file of the internal store, where it is read back at start. */
    void saveToStorage(String name) {
        // Writes the same shape that decodeJson reads, so the stored object can be restored
        // through it.
        StorageFileFactory.subFile(LasSdk.getInternalStore(), name).writeJson(toUpdateJson(DefaultEncoder.getInstance()));
    }

    /**
     * Takes the fields of the JSON. Values from the server match what it holds (the object is
     * persisted once it has an objectId); other values count as changes to save.
     */
    void decodeJson(JSONObject json, boolean fromServer) {
        try {
            for (Iterator it = json.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                if (key.equals("objectId")) {
                    objectId = json.getString(key);
                    // Once persisted, the object stays persisted: local JSON never clears the
                    // flag, and server JSON sets it only when it carries an objectId.
                    persisted = persisted || fromServer;
                } else if (key.equals("createdAt")) {
                    // An unparsable date becomes null instead of failing the load.
                    createdAt = parseDate(json.getString(key));
                } else if (key.equals("updatedAt")) {
                    updatedAt = parseDate(json.getString(key));
                } else {
                    // After decoding, a key from server JSON counts as unchanged and a key from
                    // local JSON as pending save. For example, {"score":5} from the server removes
                    // score from changed, while the same JSON from the device adds it.
                    data.put(key, ValueDecoder.decode(json.get(key)));
                    if (fromServer) {
                        changed.remove(key);
                    } else {
                        changed.add(key);
                    }
                }
            }
        } catch (JSONException e) {
            // A failure on any key stops the loop, and the keys already taken stay in place.
            throw LasErrors.unexpectedJsonError(e);
        }
    }

    /**
     * Loads an object the server sent; complete is false when it sent only some fields.
     */
    public void populate(JSONObject json, boolean complete) {
        decodeJson(json, true);
        // Set after decoding, so a later populate with complete true makes every field readable
        // again.
        this.complete = complete;
    }

    /** Takes the server's answer about this object. */
    public void mergeJson(JSONObject json) {
        decodeJson(json, true);
    }

    /** Takes the server's answer to a save of this object. */
    public void handleSaveResponse(JSONObject json) {
        mergeJson(json);
    }

    private static SimpleDateFormat dateFormat() {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String formatDate(Date date) {
        return dateFormat().format(date);
    }

    private static Date parseDate(String text) {
        try {
            return dateFormat().parse(text);
        } catch (ParseException e) {
            // Malformed text gives null, which leaves the date unset.
            return null;
        }
    }
}
