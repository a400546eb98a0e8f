/*
 * Typed accessors over a remote record in the LasApplicationInfo table, where each getter or
 * setter reads or writes one string field by key. ContentTypeRequest filters on these same keys,
 * so they must stay in step.
 */
package com.torrazo.launcher.contenttype;

import com.milanix.analytics.ParamBase;
import com.milanix.analytics.TableName;

@TableName(value = "LasApplicationInfo")
public class LasApplicationInfo extends ParamBase {
    public String getContentType() {
        return getString("contentType");
    }

    public void setContentType(String contentType) {
        put("contentType", contentType);
    }

    public String getPkgName() {
        return getString("pkgName");
    }

    public void setPkgName(String pkgName) {
        put("pkgName", pkgName);
    }

    public String getLocale() {
        return getString("locale");
    }

    public void setLocale(String locale) {
        put("locale", locale);
    }

    @Override
    public String toString() {
        // Prints the three fields through their getters for debug logging.
        final StringBuilder sb = new StringBuilder("LasApplicationInfo{");
        sb.append("contentType='").append(getContentType()).append('\'');
        sb.append(", pkgName='").append(getPkgName()).append('\'');
        sb.append(", locale='").append(getLocale()).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
