/*
 * Produces screenshots and view dumps rather than assertions. The class fixes a 360x640 dp xhdpi
 * screen and uses native graphics, so drawing yields real pixels. The cloud server is started once
 * for the whole class from the app id and client key in the values resource file, and stopped
 * after. run installs three apps, walks the splash pager to its last page, follows the button's
 * intent into Launcher and opens the drawer on Others. show is called after each of these states
 * because it idles the looper itself before drawing and dumping.
 */
package com.torrazo.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.splash.SplashActivity;

import cloudstub.CloudServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Cloud;

/**
 * The start driver, not a test (its name keeps it out of `mvn test`): runs the launcher under
 * Robolectric as a device would. It starts the cloud server stand-in and points the URL settings
 * at it, installs a few apps, opens SplashActivity, presses through the intro to Launcher, opens
 * the drawer, and for each screen prints the views shown with their texts and writes a PNG of
 * the window to target/. Run: mvn -q test -Dtest=StartDriver
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartDriver {
    /**
     * Set once in startServer and stopped in stopServer, so every test method in the class shares
     * one server.
     */
    private static CloudServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The XML file is read by a path relative to the working directory, so the driver must run
        // from the module root.
        String values = new String(Files.readAllBytes(Paths.get("src/main/res/values/values_home.xml")),
                StandardCharsets.UTF_8);
        server = Cloud.start(string(values, "las_app_id"), string(values, "las_client_key"));
        System.out.println("cloud server stand-in at " + server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        LauncherTest.installApp("com.example.mail", "com.example.mail.Inbox", "Mail");
        LauncherTest.installApp("com.example.maps", "com.example.maps.Main", "Maps");
        LauncherTest.installApp("com.example.camera", "com.example.camera.Shoot", "Camera");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_viewpager);
        show(splash, "splash");
        // Page 0 is already shown. Each later page is selected without smooth scrolling and the
        // looper is idled, so the pager settles on it before the next step; the loop ends on the
        // last page.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            idle();
        }
        splash.findViewById(R.id.frag_splash3_btn).performClick();
        // Launcher is built from the very intent the splash button started, so it receives
        // whatever the intro put on it.
        Intent next = shadowOf(splash).getNextStartedActivity();

        Launcher launcher = Robolectric.buildActivity(Launcher.class, next).setup().get();
        show(launcher, "launcher");
        Hotseat hotseat = (Hotseat) launcher.findViewById(R.id.hotseat);
        // As in LauncherTest, cell (2, 0) of the hotseat is the all-apps button.
        hotseat.getLayout().getChildAtCell(2, 0).performClick();
        idle();
        // The apps not sorted into a tab yet are in Others.
        TabWidget tabs = launcher.getTabBar().getTabWidget();
        String others = AppCategoryManager.getInstance().getCategoryHelper().getOthersTab().toString();
        // Every tab is scanned and each one whose description equals the Others name is clicked.
        // If none matches, nothing is clicked and the dump shows the default page.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (others.equals(tabs.getChildTabViewAt(i).getContentDescription())) {
                tabs.getChildTabViewAt(i).performClick();
            }
        }
        show(launcher, "launcher-drawer");
    }

    /**
     * Pulls the text of a <string name=...> element with a regex. Extra attributes after the name
     * are allowed, and the value runs up to the next '<'. For example, <string name="a"
     * translatable="false">xyz</string> gives xyz.
     */
    private static String string(String values, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)<").matcher(values);
        m.find();
        return m.group(1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the window to target/<name>.png at the decor view's laid-out size. The black fill
     * covers the first pass, so only the second pass reaches the PNG. The view tree is printed
     * between the two passes, after the work the first pass posted has run.
     */
    private static void show(Activity activity, String name) throws Exception {
        idle();
        View decor = activity.getWindow().getDecorView();
        // setup() and the idle above have laid the decor out, so its width and height are nonzero,
        // which createBitmap requires.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A first frame lets the views add what they make while drawing (the page markers).
        decor.draw(canvas);
        idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")");
        print(decor, "");
        // The wallpaper behind the launcher is not drawn here.
        canvas.drawColor(Color.BLACK);
        decor.draw(canvas);
        // The file is named only by the screen name, so two calls with one name leave just the
        // later PNG. mkdirs creates target/ when it is absent.
        File out = new File("target/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("-> " + out.getAbsolutePath());
    }

    /**
     * Prints one line per visible view, indented two spaces per level of depth: class name,
     * resource entry name, quoted text and bracketed content description. A view that is not
     * shown, or has no area on screen, is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Resource ids carry a package byte; ids made in code have no name.
        if (view.getId() > 0xffffff) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
