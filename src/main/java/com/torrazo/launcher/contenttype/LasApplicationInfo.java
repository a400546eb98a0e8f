package com.torrazo.launcher.contenttype;

import com.milanix.analytics.ac;
import com.milanix.analytics.l;

/**
 * Remote record of a package's content type for a locale. These keys must match the ones
 * ContentTypeRequest filters on.
 */
@l(a = "LasApplicationInfo")
public class LasApplicationInfo extends ac {
    public String getContentType() {
        return l("contentType");
    }

    public void setContentType(String contentType) {
        // Stored under "contentType", the key ContentTypeRequest queries by.
        a("contentType", (Object) contentType);
    }

    public String getPkgName() {
        return l("pkgName");
    }

    public void setPkgName(String pkgName) {
        a("pkgName", (Object) pkgName);
    }

    public String getLocale() {
        return l("locale");
    }

    public void setLocale(String locale) {
        a("locale", (Object) locale);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LasApplicationInfo{");
        sb.append("contentType='").append(getContentType()).append('\'');
        sb.append(", pkgName='").append(getPkgName()).append('\'');
        sb.append(", locale='").append(getLocale()).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
