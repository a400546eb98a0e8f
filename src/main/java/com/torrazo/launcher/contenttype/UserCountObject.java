package com.torrazo.launcher.contenttype;

import com.milanix.analytics.ac;
import com.milanix.analytics.l;

/**
 * Stored remotely as LasCountUserObject; UserCountRequest falls back to 0 when reading it fails.
 */
@l(a = "LasCountUserObject")
public class UserCountObject extends ac {
    public int getUserCount() {
        return m("userCount");
    }

    public void setUserCount(int userCount) {
        a("userCount", Integer.valueOf(userCount));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LasCountUserObject{");
        sb.append("userCount=").append(getUserCount());
        sb.append('}');
        return sb.toString();
    }
}
