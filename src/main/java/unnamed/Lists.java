/*
 * Copies a JSONArray's raw items into an ArrayList in order; nested JSON values are not decoded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class Lists {
    private Lists() {
    }

    /** A new, changeable list of the array's items. */
    static List toList(JSONArray array) {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }
}
