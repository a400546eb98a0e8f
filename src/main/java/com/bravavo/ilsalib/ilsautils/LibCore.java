/*
 * Holds one process-wide LibCore, which init creates while also setting up ConfigLoader and
 * DataInit. start then reports a click with the cloud token and saves the version name in
 * ConfigStore. It then resets and starts CallbackManager with the trigger count and callback.
 */
package com.bravavo.ilsalib.ilsautils;

import android.content.Context;

import com.bravavo.ilsalib.ilsautils.d.DataInit;
import com.bravavo.ilsalib.ilsautils.g.Callback;
import com.bravavo.ilsalib.ilsautils.g.CallbackManager;
import com.bravavo.ilsalib.ilsautils.h.ConfigStore;
import com.bravavo.ilsalib.ilsautils.i.ClickReporter;
import com.bravavo.ilsalib.ilsautils.info.ConfigLoader;

public class LibCore {
    private static LibCore instance;

    private Context context;

    public LibCore(Context context) {
        this.context = context;
    }

    /**
     * Returns null until init has run.
     */
    public static LibCore getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new LibCore(context);
        ConfigLoader.newInstance(context);
        DataInit.init(context);
    }

    /**
     * Passes the context given here to its helpers, not the one stored by init.
     */
    public void start(Context context, String versionName, String cloudToken,
                      int triggerCount, Callback callback) {

        ClickReporter clickReporter = new ClickReporter(context);
        clickReporter.send(cloudToken);

        ConfigStore.init(context);
        ConfigStore.getInstance().save(versionName);

        CallbackManager.init(context);
        CallbackManager.getInstance().reset();

        // 初始化时传入触发次数和 callback
        CallbackManager.getInstance().start(triggerCount, callback);
    }

    public Context getContext() {
        return context;
    }
}
