/*
 * Typed wrapper for a remote record in the LasCountUserObject table with one integer field,
 * userCount, which UserCountRequest reads from the first record its query returns.
 */
package com.torrazo.launcher.contenttype;

import com.milanix.analytics.ParamBase;
import com.milanix.analytics.TableName;

@TableName(value = "LasCountUserObject")
public class UserCountObject extends ParamBase {
    public int getUserCount() {
        return getInt("userCount");
    }

    public void setUserCount(int userCount) {
        put("userCount", userCount);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LasCountUserObject{");
        sb.append("userCount=").append(getUserCount());
        sb.append('}');
        return sb.toString();
    }
}
