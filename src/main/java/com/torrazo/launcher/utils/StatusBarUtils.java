/*
 * Opens the notification shade by calling a hidden StatusBarManager method through reflection. It
 * picks expandNotificationsPanel above Jelly Bean and expand otherwise, and any exception is
 * printed so the call then does nothing.
 */
package com.torrazo.launcher.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class StatusBarUtils {
	
	public static void expandStatusBar(Context context){
        try {
        	
        	Object statusBarService = context.getSystemService("statusbar");
        	
        	Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
        	Method expand = null;
        			
        	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            	expand = statusBarManager.getMethod("expandNotificationsPanel");
            } else {
            	expand = statusBarManager.getMethod("expand");
            } 
			
            expand.invoke(statusBarService);
            
        } catch (Exception e) {
            e.printStackTrace(); 
        }
	}

}
