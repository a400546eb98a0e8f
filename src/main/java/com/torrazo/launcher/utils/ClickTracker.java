/*
 * Sends named analytics events for launcher gestures and tab clicks through the session the caller
 * supplies. Every method sends nothing while debug mode is on, which keeps test use out of the
 * counts.
 */
package com.torrazo.launcher.utils;

import com.bravavo.ilsalib.a.AnalyticsSession;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.torrazo.launcher.AppCategoryManager;
import com.torrazo.launcher.ContentTypeWrapper;

public class ClickTracker {
	
	/**
	 * No session is held here, so each call needs the caller's session.
	 */
	public static void logRefreshCount(final AnalyticsSession analytics) {
		if (!DebugUtils.isDebugMode()) {
			analytics.logEvent("count_refresh");
		}
	}
	
	/**
	 * Resolves the tab title to its content type, then compares that type against each known tab
	 * in turn. The first match picks the event, and a type that matches no tab logs nothing.
	 */
	public static void logCategoryClick(final AnalyticsSession analytics, final String type) {
		if (!DebugUtils.isDebugMode()) {
			ContentTypeWrapper helper = AppCategoryManager.getInstance().getCategoryHelper();
			int tabType = helper.getContentTypeByTitle(type).getType();
			
			// A favourites tab click sends the same event name as logFavClick, so both paths feed
			// one counter.
			if (tabType  == helper.getFavTab().getType()) {
				analytics.logEvent("click_fav");
			}else if (tabType  == helper.getLifestyleTab().getType()) {
				analytics.logEvent("count_liftsytle");
			}else if (tabType  == helper.getEntertainmentTab().getType()) {
				analytics.logEvent("count_entertainment");
			}else if (tabType  == helper.getMediaTab().getType()) {
				analytics.logEvent("count_media");
			}else if (tabType  == helper.getUtilityTab().getType()) {
				analytics.logEvent("count_utility");
			}else if (tabType  == helper.getCustomizeTab().getType()) {
				analytics.logEvent("count_customize");
			}else if (tabType  == helper.getOthersTab().getType()) {
				analytics.logEvent("count_others");
			}
			
		}
	}
	
	public static void logHotAppsClick(final AnalyticsSession analytics) {
		if (!DebugUtils.isDebugMode()) {
			analytics.logEvent("click_hotapps");
		}
	}
	
	
	public static void logFavClick(final AnalyticsSession analytics){
		if(!DebugUtils.isDebugMode()){
			analytics.logEvent("click_fav");
		}
	}
	
	public static void logSwipeUp(final AnalyticsSession analytics) {
		if (!DebugUtils.isDebugMode()) {
			analytics.logEvent("swipe_up");
		}
	}
	
	public static void logSwipeDown(final AnalyticsSession analytics) {
		if (!DebugUtils.isDebugMode()) {
			analytics.logEvent("swipe_down");
		}
	}
	
	public static void logSwipeHotseat(final AnalyticsSession analytics) {
		if (!DebugUtils.isDebugMode()) {
			analytics.logEvent("swipe_hotseat");
		}
	}
	
	public static void logLongPress(final AnalyticsSession analytics) {
		if (!DebugUtils.isDebugMode()) {
			analytics.logEvent("long_press");
		}
	}

}
