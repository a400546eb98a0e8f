/*
 * Walks an object graph made of JSONObject, JSONArray, Map, List and, optionally, ParamBase
 * fields, calling the subclass's accept on the values it meets. Each collect call starts a fresh
 * identity set, so an object is visited at most once even when it is shared or part of a cycle.
 * The top value is filtered only when applyFilter is set, while every nested value is filtered. A
 * rejected value is not descended into. Results exist only as side effects of accept.
 */
package unnamed;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.milanix.analytics.ParamBase;

public abstract class ModelCollector {
  private boolean applyFilter;
  private boolean includeModelFields;

  private void collectValues(Object value, boolean checkFilter, IdentityHashMap matches) {
    // Identity, not equals, decides repeats, so two equal but distinct maps are both visited.
    if (value != null && !matches.containsKey(value) && (!checkFilter || this.accept(value))) {
      matches.put(value, value);
      Iterator it;
      Object child;
      if (value instanceof JSONObject) {
        JSONObject object = (JSONObject) value;
        it = object.keys();

        while (it.hasNext()) {
          String key = (String) it.next();

          try {
            child = object.get(key);
            this.collectValues(child, true, matches);
          } catch (JSONException e) {
            // A failing key is printed and skipped, and the walk continues with the remaining
            // keys.
            e.printStackTrace();
          }
        }
      } else if (value instanceof JSONArray) {
        JSONArray array = (JSONArray) value;
        int length = array.length();

        for (int i = 0; i < length; ++i) {
          try {
            child = array.get(i);
            this.collectValues(child, true, matches);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      } else if (value instanceof Map) {
        Map map = (Map) value;
        it = map.entrySet().iterator();

        while (it.hasNext()) {
          Map.Entry entry = (Map.Entry) it.next();
          this.collectValues(entry.getValue(), true, matches);
        }
      } else if (value instanceof List) {
        it = ((List) value).iterator();

        while (it.hasNext()) {
          child = it.next();
          this.collectValues(child, true, matches);
        }
      } else if (value instanceof ParamBase && this.includeModelFields) {
        ParamBase model = (ParamBase) value;
        it = model.getFieldNames().iterator();

        while (it.hasNext()) {
          String fieldName = (String) it.next();
          child = model.getParam(fieldName);
          this.collectValues(child, true, matches);
        }
      }

    }
  }

  protected abstract boolean accept(Object value);

  public ModelCollector setIncludeModelFields(boolean value) {
    this.includeModelFields = value;
    return this;
  }

  public ModelCollector setApplyFilter(boolean value) {
    this.applyFilter = value;
    return this;
  }

  public void collect(Object value) {
    IdentityHashMap matches = new IdentityHashMap();
    this.collectValues(value, this.applyFilter, matches);
  }
}
