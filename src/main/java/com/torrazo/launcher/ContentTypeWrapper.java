/*
 * Keeps the launcher's nine tabs in one list and gives each an ordinal, which is its position in
 * the tab bar or -1 when hidden. The ordinals are stored as one comma-separated preference string.
 * The constructor reads that string through getSortOrder. moveContentType, removeContentType and
 * addContentType rewrite it through saveSortOrder after changing ordinals. Lookups walk the list
 * in construction order and match by ordinal or by toString(). The set*Enabled methods show or
 * hide favourites, hot apps and widgets, bypassing the guard that keeps fixed tabs from being
 * hidden.
 */
package com.torrazo.launcher;

import android.content.Context;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.bravavo.ilsalib.ilsautils.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContentTypeWrapper {

	private ContentType favTab;
	private ContentType lifestyleTab;
	private ContentType entertainmentTab;
	private ContentType mediaTab;
	private ContentType utilityTab;
	private ContentType customizeTab;
	private ContentType othersTab;
	private ContentType hotAppsTab;
	private ContentType widgetsTab;

	/**
	 * Holds the nine tabs in construction order; every search below walks this order, so if two
	 * tabs share an ordinal the earlier one wins.
	 */
	private List contentTypes = new ArrayList();

	private Context context;

	public ContentTypeWrapper(Context context) {
		this.context = context;

		// Field i of the stored string is the ordinal of the i-th tab built here, and
		// saveSortOrder writes the fields in this same order. With the default string
		// 7,0,1,2,3,4,5,6,8, lifestyle gets 0, others 5, hot apps 6, favourites 7 and widgets 8. A
		// stored string with fewer than nine fields makes this indexing throw
		// ArrayIndexOutOfBoundsException.
		favTab = new ContentType(context.getString(R.string.fav_tab_label), (getSortOrder())[0]);
		lifestyleTab = new ContentType(context.getString(R.string.lifestyle_tab_label), (getSortOrder())[1]);
		entertainmentTab = new ContentType(context.getString(R.string.entertainment_tab_label), (getSortOrder())[2]);
		mediaTab = new ContentType(context.getString(R.string.media_tab_label), (getSortOrder())[3]);
		utilityTab = new ContentType(context.getString(R.string.utility_tab_label), (getSortOrder())[4]);
		customizeTab = new ContentType(context.getString(R.string.customize_tab_label), (getSortOrder())[5]);		
		othersTab = new ContentType(context.getString(R.string.others_tab_label), (getSortOrder())[6]);
		hotAppsTab = new ContentType(context.getString(R.string.hotapps_tab_label), (getSortOrder())[7]);
		widgetsTab = new ContentType(context.getString(R.string.widgets_tab_label), (getSortOrder())[8]);

		contentTypes.add(favTab);
		contentTypes.add(lifestyleTab);
		contentTypes.add(entertainmentTab);
		contentTypes.add(mediaTab);
		contentTypes.add(utilityTab);
		contentTypes.add(customizeTab);
		contentTypes.add(othersTab);
		contentTypes.add(hotAppsTab);
		contentTypes.add(widgetsTab);
	}
	
	/**
	 * Writes every ordinal, hidden ones as -1, in constructor order, so the next construction
	 * restores the same layout.
	 */
	private void saveSortOrder() {
		// Save the User Preference
		String result = favTab.getOrdinal() + ",";
		result += lifestyleTab.getOrdinal() + ",";
		result += entertainmentTab.getOrdinal() + ",";
		result += mediaTab.getOrdinal() + ",";
		result += utilityTab.getOrdinal() + ",";
		result += customizeTab.getOrdinal() + ",";
		result += othersTab.getOrdinal() + ",";
		result += hotAppsTab.getOrdinal() + ",";
		result += widgetsTab.getOrdinal();

		// Logger
		DebugUtils.log("ContentTypeWrapper", "saveContentTypeOrdinal: " + result);
		
		PreferenceStore.putString("content_type", "sort_string", result);	
	}

	/**
	 * Returns the first tab holding the given ordinal, or logs and returns null when no tab holds
	 * it.
	 */
	public ContentType getContentTypeByOrdinal(int ordinal) {
		ContentType contentType;
		Iterator iterator = contentTypes.iterator();
		while (iterator.hasNext()) {
			contentType = (ContentType) iterator.next();
			if (contentType.getOrdinal() == ordinal) {
				return contentType;
			}
		}
		
		DebugUtils.log("ContentTypeWrapper", "getContentTypeByOrdinal null: " + ordinal);
		contentType = null;
		return contentType;
	}

	/**
	 * Matches on toString() against the given title and returns null after logging when nothing
	 * matches.
	 */
	public ContentType getContentTypeByTitle(String title) {
		ContentType contentType;
		Iterator iterator = contentTypes.iterator();
		while (iterator.hasNext()) {
			contentType = (ContentType) iterator.next();
			if (contentType.toString().equals(title)) {
				return contentType;
			}
		}
		
		DebugUtils.log("ContentTypeWrapper", "getContentTypeByTitle null: " + title);
		contentType = null;
		return contentType;
	}

	/**
	 * Moves one tab to targetOrdinal and shifts the tabs between the two positions by one to close
	 * the gap. Moving 2 to 5 turns the old 3, 4, 5 into 2, 3, 4; moving 5 to 2 turns the old 2, 3,
	 * 4 into 3, 4, 5. Hidden tabs keep -1 while both arguments are non-negative. A sourceOrdinal
	 * that no tab holds gives null from the lookup and a NullPointerException on setOrdinal.
	 */
	public void moveContentType(int sourceOrdinal, int targetOrdinal) {
		ContentType movedContentType = getContentTypeByOrdinal(sourceOrdinal);
		movedContentType.setOrdinal(targetOrdinal);

		Iterator iterator = contentTypes.iterator();

		while (iterator.hasNext()) {
			ContentType contentType = (ContentType) iterator.next();
			// Skips the moved tab, whose new ordinal already lies inside the range being shifted.
			if (contentType.equals(movedContentType)) {
				continue;
			}

			int ordinal = contentType.getOrdinal();
			if (targetOrdinal > sourceOrdinal && ordinal >= sourceOrdinal
					&& ordinal <= targetOrdinal) {
				contentType.setOrdinal(ordinal - 1);
			}

			if (targetOrdinal < sourceOrdinal && ordinal >= targetOrdinal
					&& ordinal < sourceOrdinal) {
				contentType.setOrdinal(ordinal + 1);
			}

		}

		saveSortOrder();
	}
	

	public void removeContentType(ContentType contentType) {
		removeContentType(contentType, false);
	}

	/**
	 * Hides the tab by setting -1 and pulls every later tab one place forward, so removing ordinal
	 * 3 turns 4..8 into 3..7. Unless forced, a fixed tab is left untouched and nothing is saved.
	 */
	public void removeContentType(ContentType contentType, boolean shouldForceRemove) {
		if (!shouldForceRemove && isFixedContentType(contentType)) {
			return;
		}

		int ordinal = contentType.getOrdinal();
		contentType.setOrdinal(-1);

		Iterator iterator = contentTypes.iterator();
		while (iterator.hasNext()) {
			ContentType otherContentType = (ContentType) iterator.next();
			if (otherContentType.equals(contentType)) {
				continue;
			}

			int otherOrdinal = otherContentType.getOrdinal();
			// A tab that was already hidden shifts nothing, so hiding it twice leaves the other
			// ordinals as they were.
			if (ordinal != -1 && otherOrdinal >= ordinal) {
				otherContentType.setOrdinal(otherOrdinal - 1);
			}

		}

		saveSortOrder();
	}
	
	/**
	 * Forced removal is needed here because favourites is a fixed tab, which the one-argument
	 * removeContentType would ignore.
	 */
	public void setFavTabEnabled(boolean enabled) {
		if (enabled) {
			addContentType(favTab);
		} else {
			removeContentType(favTab, true);
		}
	}
	
	public void setHotAppsEnabled(boolean enabled) {
		if (enabled) {
			addContentType(hotAppsTab);
		} else {
			removeContentType(hotAppsTab, true);
		}
	}
	
	public void setWidgetsEnabled(boolean enabled) {
		if (enabled) {
			addContentType(widgetsTab);
		} else {
			removeContentType(widgetsTab, true);
		}
	}

	/**
	 * Fixed tabs are skipped by the one-argument removeContentType and can only be hidden by
	 * forced removal.
	 */
	public boolean isFixedContentType(ContentType contentType) {
		return contentType.equals(favTab)
				|| contentType.equals(othersTab)
				|| contentType.equals(widgetsTab)
				|| contentType.equals(hotAppsTab);
	}

	public boolean hasHiddenContentType() {
		Iterator iterator = contentTypes.iterator();
		boolean hasHidden;
		ContentType contentType;

		while (iterator.hasNext()) {
			contentType = (ContentType) iterator.next();
			if (contentType.getOrdinal() == -1) {
				hasHidden = true;
				return hasHidden;
			}
		}

		hasHidden = false;
		return hasHidden;
	}

	public List getHiddenContentTypes() {
		List hiddenContentTypes = new ArrayList();

		Iterator iterator = contentTypes.iterator();
		while (iterator.hasNext()) {
			ContentType contentType = (ContentType) iterator.next();
			if (contentType.getOrdinal() == -1) {
				hiddenContentTypes.add(contentType);
			}
		}

		return hiddenContentTypes;
	}

	/**
	 * Shows a hidden tab; a visible one is left as is and nothing is saved.
	 */
	public void addContentType(ContentType contentType) {
		if (contentType.getOrdinal() == -1) {
			int ordinal = 0;

			Iterator iterator = contentTypes.iterator();

			while (iterator.hasNext()) {
				ContentType otherContentType = (ContentType) iterator.next();
				// Finds the highest ordinal in use, starting from 0.
				if (otherContentType.getOrdinal() > ordinal) {
					ordinal = otherContentType.getOrdinal();
				}
			}

			// Widgets is appended after the last tab. Any other tab takes the last slot and pushes
			// its holder one further, so whatever was last stays last. With widgets highest at 7,
			// showing lifestyle gives lifestyle 7 and widgets 8.
			if (contentType.equals(widgetsTab)) {
				contentType.setOrdinal(ordinal + 1);
			} else {				
				ContentType otherContentType = getContentTypeByOrdinal(ordinal);
				otherContentType.setOrdinal(ordinal + 1);
				contentType.setOrdinal(ordinal);
			}

			saveSortOrder();
		}
	}
	
	/**
	 * Maps a tab to its icon by comparing toString() values and returns 0 when none of the nine
	 * matches.
	 */
	public int getDrawableIdByContentType(ContentType type) {
		int id = 0;
		
		DebugUtils.log("ContentTypeWrapper", "getDrawableIdByContentType: " + type + ", " + getFavTab());
		
		if (type.toString().equals(getFavTab().toString())) {
			id = R.drawable.tab_view_fav;
		} else if (type.toString().equals(getLifestyleTab().toString())) {
			id = R.drawable.tab_view_liftstyle;
		} else if (type.toString().equals(getEntertainmentTab().toString())) {
			id = R.drawable.tab_view_entertainment;
		} else if (type.toString().equals(getMediaTab().toString())) {
			id = R.drawable.tab_view_media;
		} else if (type.toString().equals(getUtilityTab().toString())) {
			id = R.drawable.tab_view_utility;
		} else if (type.toString().equals(getCustomizeTab().toString())) {
			id = R.drawable.tab_view_custmize;
		} else if (type.toString().equals(getOthersTab().toString())) {
			id = R.drawable.tab_view_others;
		} else if (type.toString().equals(getHotAppsTab().toString())) {
			id = R.drawable.tab_view_hotapps;
		} else if (type.toString().equals(getWidgetsTab().toString())) {
			id = R.drawable.tab_view_widget;
		}

		return id;
	}

	/**
	 * Splits the stored order on commas without checking the field count or the values.
	 */
	public String[] getSortOrder() {
		return (PreferenceStore.getString("content_type", "sort_string", "7,0,1,2,3,4,5,6,8")).split(",");
	}

	/**
	 * Lists visible tabs in construction order, not ordinal order. Others is included even though
	 * isFixedContentType counts it as fixed, while favourites, hot apps and widgets are left out.
	 */
	public List getReorderableContentTypes() {
		List reorderableContentTypes = new ArrayList();

		ContentType contentType;
		Iterator iterator = contentTypes.iterator();

		while (iterator.hasNext()) {
			contentType = (ContentType) iterator.next();
			if (!contentType.equals(favTab)
					&& !contentType.equals(hotAppsTab)
					&& !contentType.equals(widgetsTab)
					&& contentType.getOrdinal() != -1) {
				reorderableContentTypes.add(contentType);
			}
		}

		return reorderableContentTypes;
	}

	public boolean isHotAppsEnabled() {
		return hotAppsTab.getOrdinal() != -1 ? true : false;
	}

	public boolean isFavTabEnabled() {
		return favTab.getOrdinal() != -1 ? true : false;
	}

	public boolean isWidgetsEnabled() {
		return widgetsTab.getOrdinal() != -1 ? true : false;
	}

	public ContentType getFavTab() {
		return favTab;
	}

	public ContentType getLifestyleTab() {
		return lifestyleTab;
	}
	
	public ContentType getEntertainmentTab() {
		return entertainmentTab;
	}
	
	public ContentType getMediaTab() {
		return mediaTab;
	}
	
	public ContentType getUtilityTab() {
		return utilityTab;
	}
	
	public ContentType getCustomizeTab() {
		return customizeTab;
	}
	
	public ContentType getOthersTab() {
		return othersTab;
	}
	
	public ContentType getHotAppsTab() {
		return hotAppsTab;
	}
	
	public ContentType getWidgetsTab() {
		return widgetsTab;
	}

	/**
	 * Returns the tab at ordinal 0, or favourites when no tab holds 0, for example when every tab
	 * is hidden.
	 */
	public ContentType getFirstContentType() {
		ContentType firstContentType = favTab;

		Iterator iterator = contentTypes.iterator();
		ContentType contentType;
		while (iterator.hasNext()) {
			contentType = (ContentType) iterator.next();
			if (contentType.getOrdinal() == 0) {
				return contentType;
			}
		}

		return firstContentType;
	}
	
	/**
	 * Hidden tabs carry -1, so this is the number of tabs shown.
	 */
	public int countVisibleContentTypes() {
		int count = 0;
		
		Iterator iterator = contentTypes.iterator();
		while (iterator.hasNext()) {
			ContentType contentType = (ContentType) iterator.next();
			if (contentType.getOrdinal() != -1) {
				count++;
			}
        }
		
		DebugUtils.log("getContentTypeSize: " + count);
		
        return count;
	}	
}
