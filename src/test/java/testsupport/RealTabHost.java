/*
 * Both shadow classes declare no @Implementation methods, so TabHost and TabSpec calls run the
 * framework's own code, with ShadowViewGroup still underneath for view-group behaviour.
 */
package testsupport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code (robolectric.properties names both): the
 * built-in ShadowTabHost keeps a tab list of its own, finds no TabWidget while a layout is
 * inflated and keeps the tab indicators to itself.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
