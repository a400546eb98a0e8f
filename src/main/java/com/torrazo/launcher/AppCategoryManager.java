/*
 * Sorts a launcher's apps into content-type tabs. It asks a remote service to classify apps, maps
 * store category names onto tabs, keeps a per-tab app count in preferences, and stores app rows
 * and launch counts through ORMLite DAOs. In bulk, classifyApps sends the apps still in the others
 * tab, processAppInfoAsync applies the answer on a worker thread, and each app is saved before
 * infoList is reloaded. For one new package, requestNewAppInfo leads to processNewAppResponse,
 * which writes suggestions into the shortcut table; notifyCacheApps and moveCachedApps later read
 * that table and empty it. One shared instance is created by init; infoList is guarded by the
 * synchronized methods, and the requesting flag lets only one bulk classification run at a time.
 */
package com.torrazo.launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Pair;

import rx.Subscriber;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.bravavo.ilsalib.ilsautils.network.NetworkUtils;
import com.bravavo.ilsalib.ilsautils.prefs.PrefUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.milanix.analytics.EventBatcher;
import com.milanix.analytics.Query;
import com.milanix.analytics.QueryExecutor;
import com.milanix.analytics.Sender;
import com.las.callback.FirstCallback;
import com.las.callback.FunctionCallback;
import com.las.error.LasException;
import com.torrazo.launcher.database.DatabaseHelper;
import com.torrazo.launcher.dialog.DialogHelper;
import com.torrazo.launcher.contenttype.ContentTypeFinder;
import com.torrazo.launcher.contenttype.LasApplicationInfo;
import com.torrazo.launcher.contenttype.ResultCallback;
import com.torrazo.launcher.contenttype.UserCountObject;
import com.torrazo.launcher.receiver.RequestAlarmReceiver;
import com.torrazo.launcher.settings.SettingsActivity;
import com.torrazo.launcher.utils.ClickTracker;
import com.torrazo.launcher.utils.LauncherUtils;
import com.torrazo.launchercleaner.activities.ShortcutActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCategoryManager {
  /**
   * Set only by init; getInstance returns null until init has run.
   */
  private static AppCategoryManager instance;
  Launcher launcher;
  ContentTypeWrapper categoryHelper;
  DatabaseHelper dbHelper;
  /**
   * In-memory hotseat items, never stored; addHotseatCache keeps one entry per container,
   * screenId, title and id, and release empties it.
   */
  private ArrayList<ItemInfo> hotseatCache;
  /**
   * Holds InstalledAppInfo entries with a launch count above zero, sorted by
   * AppComparators.byLaunchCount. getInfoList(true) rebuilds it, addAppToInfoList bumps counts in
   * it and removeItem takes entries out.
   */
  private List infoList;
  /**
   * The four package lists are filled once by initPackageLists in the constructor and only read by
   * getCategoryForPackage.
   */
  private List galleryPackages;
  private List calendarPackages;
  private List settingsPackages;
  private List telephonePackages;
  /**
   * Set when classifyApps starts and cleared by either subscriber action; while it is true,
   * further classifyApps calls return without calling their callback.
   */
  boolean requesting;
  /**
   * When true, classifyApps skips the server and spreads the apps over three fixed tabs with
   * assignDefaultCategories.
   */
  boolean localOnly = false;

  public AppCategoryManager(Launcher launcher) {
    this.launcher = launcher;
    infoList = new ArrayList<InstalledAppInfo>();
    hotseatCache = new ArrayList<ItemInfo>();

    // Built before any category lookup, because every tab comparison below goes through
    // categoryHelper.
    categoryHelper = new ContentTypeWrapper(launcher.getApplicationContext());

    // Balanced by OpenHelperManager.releaseHelper in release; the DAOs used below come from this
    // helper.
    dbHelper = OpenHelperManager.getHelper(launcher, DatabaseHelper.class);
    initPackageLists();
  }

  /**
   * Returns the first favorites provider Uri whose query gives a cursor, trying launcher3 and then
   * launcher2, or null when both queries return null. The rows are only logged. Columns 0, 1 and 3
   * to 6 are read, so a provider with fewer columns would make the log call throw.
   */
  public static Uri getDefaultLauncherUri(ContentResolver contentResolver) {
    Uri result = null;
    Uri launcherUri = Uri.parse("content://com.android.launcher3.settings/favorites");
    Cursor c = contentResolver.query(launcherUri, null, null, null, null);

    if (c == null) {
      DebugUtils.log("CategoryManager", "tryLoadFromDefaultLauncher: not installed launcher3");
      launcherUri = Uri.parse("content://com.android.launcher2.settings/favorites");
      c = contentResolver.query(launcherUri, null, null, null, null);
    }

    if (c == null) {
      DebugUtils.log("CategoryManager", "tryLoadFromDefaultLauncher: not installed launcher2");
    }

    if (c == null) {
      DebugUtils.log("CategoryManager", "tryLoadFromDefaultLauncher: not installed sumsung touchwiz");
    } else {
      while (c.moveToNext()) {
        DebugUtils.log("CategoryManager", "tryLoadFromDefaultLauncher read: " + c.getInt(0) + ", " + c
            .getString(1) + ", " + c.getInt(3) + ", " + c.getInt(4) + ", " + c.getInt(5) + ", " + c
            .getInt(6));
      }

      // The cursor is closed only after all rows have been read, and the Uri that produced it
      // becomes the result.
      c.close();
      result = launcherUri;
    }

    return result;
  }

  public static AppCategoryManager getInstance() {
    return instance;
  }

  /**
   * Each call builds a new manager, with its own database helper and package lists, and makes it
   * the one getInstance returns.
   */
  public static AppCategoryManager init(Launcher launcher) {
    instance = new AppCategoryManager(launcher);
    return instance;
  }

  /**
   * Passes the build tag, the package name and the server category, which may be empty, to
   * ContentTypeFinder; its answer arrives as a string in the callback.
   */
  private void sendCategoryReport(String pkgName, String category, ResultCallback callback) {
    new ContentTypeFinder().findMaxContentType(LauncherUtils.getBuildTag(), pkgName, category,
        callback);
  }

  /**
   * Expects the response map to hold "apps", a list of maps with the keys pkg, title, rating,
   * download, size and icon. A missing key throws on toString, and a rating that is not a float
   * throws NumberFormatException. The listener gets the whole list once, on the thread that runs
   * the Sender callback.
   */
  private void parseHotApps(HashMap map, final AppLoadListener listener) {
    final List<AppInfo> hotApps = new ArrayList<AppInfo>();
    final List apps = (List) map.get("apps");

    for (int i = 0; i < apps.size(); i++) {
      AppInfo appInfo = new AppInfo();
      HashMap app = (HashMap) apps.get(i);

      appInfo.setPackageName(app.get("pkg").toString());
      appInfo.setTitle(app.get("title").toString());
      appInfo.setRating(Float.valueOf(app.get("rating").toString()));
      appInfo.setDownloads(parseDownloadCount(app.get("download").toString()));
      appInfo.setSize(app.get("size").toString());
      appInfo.setIconUrl(app.get("icon").toString());
      hotApps.add(appInfo);
    }

    listener.onAppsLoaded(hotApps);
  }

  /**
   * Processes get app info server response
   *
   * @param responseData get app info server response
   * @param pkgName      package name of application
   */
  private void processNewAppResponse(HashMap responseData, final String pkgName,
      final boolean alreadyRetried) {
    // The response must hold an "apps" list, and only its first entry is used. That entry's
    // "category" string becomes the fallback category.
    final List apps = (List) responseData.get("apps");
    final ContentType defaultCategory;

    // With no entry there is no server category. A broadcast to RequestAlarmReceiver carrying the
    // package name is scheduled only when alreadyRetried is false, and the report below still goes
    // out with an empty category.
    if (apps.size() == 0) {
      DebugUtils.log("CategoryManager", "processNewAppResponse response size 0 send NET_REQEST_ACTION");
      defaultCategory = null;

      if (!alreadyRetried) {
        LauncherUtils
            .scheduleBroadcast(launcher, RequestAlarmReceiver.class, "com.alinaapps.launcher.request", 1,
                60000L, new Pair("pkgName", pkgName));
      }
    } else {
      HashMap appInfo = (HashMap) apps.get(0);
      String cat = appInfo.get("category").toString();

      // resolveCategory maps store names such as "Tools" onto a tab, and gives the others tab when
      // nothing matches.
      defaultCategory = resolveCategory(cat);
    }

    // The report is sent in both branches; defaultCategory is null only when the response had no
    // entries.
    sendCategoryReport(pkgName, defaultCategory == null ? "" : defaultCategory.toString(),
        new ResultCallback() {
          @Override
          public void onResult(final String result) {
            DebugUtils.log("CategoryManager",
                "processNewAppResponse checkLasData result: " + result + ", " + pkgName);
            final ContentType contentType;

            // A non-empty answer other than the others-tab title overrides the server category.
            // For example, "Media" is looked up by title, while "" or the others title falls back
            // to defaultCategory.
            if (!TextUtils.isEmpty(result) && !result.equals(categoryHelper.getOthersTab()
                .toString())) {
              contentType = categoryHelper.getContentTypeByTitle(result);
            } else {
              DebugUtils.log("CategoryManager", "processNewAppResponse no extra classify data");
              contentType = defaultCategory;
            }

            // Nothing is stored when no usable tab was found, so apps without a suggestion stay
            // where they are.
            if (contentType == null || contentType.equals(categoryHelper.getOthersTab())) {
              DebugUtils.log("CategoryManager", "processNewAppResponse invalid, return");
              return;
            }

            // Every activity of the package in the model's all-apps list gets its own cache row.
            // The key is "package:class" from its intent, and the row goes to the shortcut table,
            // not the app table.
            List list = findAppsByPackage(pkgName);
            DebugUtils.log("CategoryManager", "processNewAppResponse findApplication size: " + list.size());

            if (list.size() != 0) {
              for (Object o : list) {
                InstalledAppInfo installedApp = (InstalledAppInfo) o;

                ShortcutEntity entity = new ShortcutEntity(installedApp);
                entity.category = contentType.toString();
                entity.componentKey = intentToComponentString(installedApp.intent);

                DebugUtils.log("CategoryManager", "processNewAppResponse add to cache db: " + installedApp
                    .toString());
                saveCacheAsync(entity);
              }

              // The CacheAppReceiver broadcast is scheduled only when at least one app was cached,
              // so the cache entries can be announced later by notifyCacheApps.
              DebugUtils.log("CategoryManager", "processNewAppResponse response send CACHE_APP_DETECT_ACTION");
              LauncherUtils.scheduleBroadcast(launcher, CacheAppReceiver.class,
                  "com.alinaapps.launcher.cachedetect", 1, 60000L);
            }
          }
        });
  }

  /**
   * Applies the categories of a server response to the given apps on a background thread
   *
   * @param responseData server response
   * @param apps         apps to classify
   */
  private void processAppInfoAsync(final HashMap responseData, final ArrayList apps,
      final Subscriber onComplete) {

    // All work runs on a new thread, so database writes and preference counts stay off the
    // caller's thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Each response entry must carry "pkgName" and "category". Every entry is compared with
        // every app, so every activity of a matching package gets the category. A package listed
        // twice is counted twice.
        final List appList = (List) responseData.get("apps");

        for (int j = 0; j < appList.size(); j++) {
          HashMap appInfo = (HashMap) appList.get(j);

          for (Object app : apps) {
            InstalledAppInfo installedApp = ((InstalledAppInfo) app);

            if (installedApp.componentName.getPackageName().equals(appInfo.get("pkgName").toString())) {
              ContentType appCategory = resolveCategory(appInfo.get("category").toString());
              installedApp.category = appCategory.toString();
              ClickTracker.logCategoryClick(launcher.getTracker(), installedApp.category);
              // The icon is encoded before saving because the row stores iconData, and getInfoList
              // and getCategoryList decode it back into icon.
              installedApp.iconData = InstalledAppInfo.encodeIcon(installedApp.icon);
              installedApp.componentKey = intentToComponentString(installedApp.intent);

              DebugUtils.log("CategoryManager",
                  "addAppsCount2ContentType debug: " + appCategory.toString() + ", " + installedApp.title);
              // Raises the stored count for the tab by one for each app placed here; saving passes
              // false so the list is reloaded once, at the end, instead of once per app.
              increaseAppsCount(appCategory);

              saveAppInfoAsync(installedApp, false);
            }
          }
        }

        // The built-in package lists place each app that no response entry moved out of the
        // others tab, once, also when the response is empty.
        for (Object app : apps) {
          InstalledAppInfo installedApp = ((InstalledAppInfo) app);

          // This runs after the response loop, so a server category takes precedence. An app the
          // response mapped to the others tab is also checked against the built-in lists.
          if (installedApp.category.equals(categoryHelper.getOthersTab().toString())) {
            String pkgName = installedApp.componentName.getPackageName();
            ContentType appCategory = getCategoryForPackage(pkgName);

            ClickTracker.logCategoryClick(launcher.getTracker(), installedApp.category);

            if (appCategory != categoryHelper.getOthersTab()) {
              installedApp.category = appCategory.toString();
              installedApp.iconData = InstalledAppInfo.encodeIcon(installedApp.icon);
              installedApp.componentKey = intentToComponentString(installedApp.intent);

              DebugUtils.log("CategoryManager", "addAppsCount2ContentType debug sys: " + appCategory
                  .toString() + ", " + installedApp.title);
              increaseAppsCount(appCategory);

              saveAppInfoAsync(installedApp, false);
            }
          }
        }

        // A single onNext followed by onCompleted; the item is only a signal, and the success
        // action in classifyApps reports null to its callback whatever the item is.
        if (onComplete != null) {
          onComplete.onNext(new Exception());
          onComplete.onCompleted();
        }

        // Reloads infoList on this thread; it does not wait for the save threads started above.
        getInfoList(true);
      }
    }).start();
  }

  /**
   * Assigns 3 default categories to apps
   */
  private void assignDefaultCategories(ArrayList apps) {
    // Ignores any existing category and cycles by index: indexes 0, 3, 6 get LifeStyle, indexes 1,
    // 4 get Media, and indexes 2, 5 get Utility. So five apps end up as two LifeStyle, two Media
    // and one Utility.
    for (int j = 0; j < apps.size(); j++) {
      InstalledAppInfo installedApp = (InstalledAppInfo) apps.get(j);

      if (j % 3 == 0) {
        installedApp.category = categoryHelper.getContentTypeByTitle("LifeStyle").toString();
      }

      if (j % 3 == 1) {
        installedApp.category = categoryHelper.getContentTypeByTitle("Media").toString();
      }

      if (j % 3 == 2) {
        installedApp.category = categoryHelper.getContentTypeByTitle("Utility").toString();
      }
    }
  }

  /**
   * Returns system apps category
   */
  final ContentType getCategoryForPackage(String pkgName) {
    // No package appears in two lists, so the order of checks does not change the answer. For
    // example, "com.android.vending" gives the customize tab and "com.android.calculator2" the
    // utility tab, and an unlisted package gives the others tab.
    ContentType category;

    if (telephonePackages.contains(pkgName)) {
      category = categoryHelper.getLifestyleTab();
    } else if (settingsPackages.contains(pkgName)) {
      category = categoryHelper.getCustomizeTab();
    } else if (galleryPackages.contains(pkgName)) {
      category = categoryHelper.getMediaTab();
    } else if (calendarPackages.contains(pkgName)) {
      category = categoryHelper.getUtilityTab();
    } else {
      category = categoryHelper.getOthersTab();
    }

    return category;
  }

  /**
   * Executes category matching function and returns it's result
   */
  final ContentType resolveCategory(String cat) {
    // matchCategory already ends in the others tab, so this null check only guards against a null
    // from that method.
    ContentType category = matchCategory(cat);

    if (category == null) {
      category = categoryHelper.getOthersTab();
    }

    return category;
  }

  /**
   * Parses download count of result return server
   *
   * @param downloadCount download count of the application
   */
  private String parseDownloadCount(String downloadCount) {
    // Keeps the text before the first dash, trimmed, so "10,000 - 50,000" gives "10,000". A value
    // with no dash comes back whole, trimmed.
    return downloadCount.split("-")[0].trim();
  }

  /**
   * Matches application category to a content type
   *
   * @param appCategory application category
   */
  private ContentType matchCategory(String appCategory) {
    // Matching is a case-sensitive substring search in these comma-separated strings, checked from
    // lifestyle down to customize. "Music & Audio" is not in the entertainment string, so it lands
    // in media. "Music" alone is in the entertainment string and lands there. An empty name is
    // contained in every string, so it matches the first list whose tab is enabled.
    String lifestyle =
        "Shopping, Finance, Health & Fitness, Education, Social, Lifestyle, Medical, Communication,"
            + " Travel & Local";

    String entertainment =
        "Games, Entertainment, Comics, Sports, Action, Adventure, Arcade, Board, Card, Casino,"
            + " Casual, Educational, Family, Music, Puzzle, Racing, Role Playing, Simulation,"
            + " Sports, Strategy, Trivia, Word";

    String media =
        "Photography, Music & Audio, News & Magazines, Books & Reference, Media & Video";

    String utility = "Transportation, Business, Weather, Productivity";

    String customize = "Live Wallpaper, Widgets, Libraries & Demo, Tools, Personalization";

    // A tab with id -1 is skipped and the search goes on to the next list. For example, "Weather"
    // with a utility id of -1 falls through to the others tab.
    if ((lifestyle.contains(appCategory) && categoryHelper.getLifestyleTab().getId() != -1)) {
      return categoryHelper.getLifestyleTab();
    } else if (entertainment.contains(appCategory)
        && categoryHelper.getEntertainmentTab().getId() != -1) {
      return categoryHelper.getEntertainmentTab();
    } else if (media.contains(appCategory) && categoryHelper.getMediaTab().getId() != -1) {
      return categoryHelper.getMediaTab();
    } else if (utility.contains(appCategory) && categoryHelper.getUtilityTab().getId() != -1) {
      return categoryHelper.getUtilityTab();
    } else if (customize.contains(appCategory) && categoryHelper.getCustomizeTab().getId() != -1) {
      return categoryHelper.getCustomizeTab();
    } else {
      return categoryHelper.getOthersTab();
    }
  }

  /**
   * Prepare package lists for common and usual packages
   */
  private void initPackageLists() {
    telephonePackages = new ArrayList<String>();
    galleryPackages = new ArrayList<String>();
    calendarPackages = new ArrayList<String>();
    settingsPackages = new ArrayList<String>();

    telephonePackages.add("com.android.phone");
    telephonePackages.add("com.google.android.dialer");
    telephonePackages.add("com.android.providers.telephony");
    telephonePackages.add("com.android.dialer");
    telephonePackages.add("com.android.mms");
    telephonePackages.add("com.android.contacts");
    telephonePackages.add("com.google.android.contacts");
    telephonePackages.add("com.android.providers.contacts");

    galleryPackages.add("com.google.android.gallery3d");
    galleryPackages.add("com.google.android.apps.photos");
    galleryPackages.add("com.google.android.GoogleCamera");

    // The calendarPackages list also holds calculator and clock packages; all of them map to the
    // utility tab.
    calendarPackages.add("com.android.calculator");
    calendarPackages.add("com.android.calculator2");
    calendarPackages.add("com.android.calculator3");
    calendarPackages.add("com.google.android.deskclock");
    calendarPackages.add("com.android.providers.calendar");
    calendarPackages.add("com.google.android.calendar");

    settingsPackages.add("com.android.settings");
    settingsPackages.add("com.android.stk");
    settingsPackages.add("com.android.providers.downloads");
    settingsPackages.add("com.android.providers.downloads.ui");
    settingsPackages.add("com.android.vending");
  }

  private void clearHotseatCache() {
    hotseatCache.clear();
  }

  /**
   * Builds "package:class", for example "com.android.settings:com.android.settings.Settings";
   * toComponentName reverses it. A null intent or component throws inside the try, so the method
   * returns null.
   */
  public String intentToComponentString(Intent intent) {
    try {
      String intentString = intent.getComponent().getPackageName() + ":" + intent.getComponent()
          .getClassName();

      return intentString;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns up to 20 launched apps, reloaded from the database if requested
   *
   * @return list of launched apps
   */
  public synchronized List getInfoList(boolean refresh) {
    // Without refresh, the whole cached list is returned, even when it has more than 20 entries.
    if (!refresh) {
      return infoList;
    }

    try {
      // Clearing first means an exception part-way leaves only the rows read so far, unsorted,
      // because the sort is skipped.
      infoList.clear();
      List<InstalledAppInfo> list = dbHelper.getAppInfoDao().queryForAll();

      for (InstalledAppInfo installedApp : list) {
        DebugUtils.log("CategoryManager", "getInfoList: " + installedApp.toString());

        // Rows stored under the favourites tab are deleted from the table as they are read, not
        // just skipped.
        if (installedApp.category.equals(categoryHelper.getFavTab().toString())) {
          dbHelper.getAppInfoDao().delete(installedApp);
          continue;
        }

        installedApp.icon = InstalledAppInfo.decodeIcon(installedApp.iconData);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The intent is rebuilt from componentKey; a key without a colon throws in toComponentName
        // and ends the loop through the catch below.
        intent.setComponent(toComponentName(installedApp.componentKey));

        installedApp.intent = intent;

        if (installedApp.launchCount > 0) {
          infoList.add(installedApp);
        }
      }

      Collections.sort(infoList, AppComparators.byLaunchCount());
    } catch (Exception e) {
      e.printStackTrace();
    }

    // subList returns a view backed by infoList, so later changes to infoList show through it.
    if (infoList.size() > 20) {
      return infoList.subList(0, 20);
    }

    return infoList;
  }

  /**
   * Sets apps count for type
   *
   * @param appsCount   apps count
   * @param contentType content type
   */
  public void setAppsCountForType(int appsCount, ContentType contentType) {
    // Writes through PrefUtils under "count_contenttype" with contentType.toString() as key, the
    // same pair getAppsCount reads.
    DebugUtils.log("CategoryManager", "AppsCount2ContentType set: " + contentType.toString() + ", " +
        appsCount);
    PrefUtils
        .putInt(launcher, "count_contenttype", contentType.toString(), appsCount);
  }

  /**
   * Updates category of application
   *
   * @param componentName application component name
   */
  public void updateAppByComponent(ComponentName componentName, ContentType contentType) {
    // Only the package of componentName is used, so every activity of that package is moved. For
    // each one, the old tab count drops by one (floored at 0) and the new one rises by one.
    String pkgName = componentName.getPackageName();
    List apps = findAppsByPackage(pkgName);

    if (apps.size() == 0) {
      return;
    }

    for (Object app : apps) {
      InstalledAppInfo installedApp = (InstalledAppInfo) app;

      decreaseAppsCount(categoryHelper.getContentTypeByTitle(installedApp.category));

      increaseAppsCount(contentType);

      installedApp.category = contentType.toString();

      installedApp.componentKey = intentToComponentString(installedApp.intent);
      // saveLasData returns early for the others tab, so moving an app there is stored locally but
      // not reported.
      saveLasData(installedApp);
      saveAppInfoAsync(installedApp, false);
    }

    DebugUtils.log("CategoryManager", "updateAppByComponentName: " + pkgName + " to " + contentType
        .toString());
  }

  /**
   * Moves all apps of a category to the others tab
   *
   * @param contentType content type
   */
  public void clearAppsByCategory(ContentType contentType) {
    // One SQL UPDATE moves all rows of the category to the others-tab title. The per-tab counts in
    // preferences and the in-memory apps are not touched here.
    try {
      UpdateBuilder builder = dbHelper.getAppInfoDao().updateBuilder();
      builder.where().eq("category", contentType.toString());
      builder.updateColumnValue("category", categoryHelper.getOthersTab().toString());

      int total = builder.update();
      DebugUtils.log("CategoryManager", "clearAppsByCategory count: " + total);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds bookmark to hotseat cache
   */
  public void addHotseatCache(ItemInfo bookmark) {
    DebugUtils.log("CategoryManager", "hotseat cache add: " + bookmark.toString());

    // Removing a match first means re-adding the same item moves it to the end instead of adding a
    // copy.
    if (removeHotseatItem(bookmark)) {
      DebugUtils.log("CategoryManager", "hotseat cache add exist remove.");
    }

    hotseatCache.add(bookmark);
  }

  /**
   * Saves app info to database
   *
   * @param installedApp application info
   */
  public void saveAppInfo(InstalledAppInfo installedApp) {
    // Same as saveAppInfoAsync with a reload, so infoList picks up the saved row once the write
    // finishes.
    saveAppInfoAsync(installedApp, true);
  }

  /**
   * Saves app info to database
   *
   * @param installedApp application info
   */
  public void saveAppInfoAsync(final InstalledAppInfo installedApp, final boolean refreshInfoList) {
    // Starts a new thread for each call. createOrUpdate inserts or updates by the DAO id, and the
    // reload runs after the write on the same thread, so it sees this row. Only SQLException is
    // caught.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          DebugUtils.log("CategoryManager", "update db: " + installedApp.title + ", " + installedApp.category);
          dbHelper.getAppInfoDao().createOrUpdate(installedApp);

          if (refreshInfoList) {
            getInfoList(true);
          }
        } catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Saves app info to cache database
   *
   * @param entity cached application info
   */
  public void saveCacheAsync(final ShortcutEntity entity) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // Rows here are only suggestions; they are read by notifyCacheApps and moveCachedApps
          // and deleted by clearCache.
          dbHelper.getShortcutDao().createOrUpdate(entity);
        } catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Requests classification from server
   *
   * @param callback event listener
   */
  public void requestCategories(SyncCallback callback) {
    // When offline, the callback gets a non-null Exception at once; otherwise every app in the
    // model's all-apps list is passed on.
    if (!LauncherUtils.isNetworkAvailable(launcher)) {
      DialogHelper.showNetworkToast((Context) launcher);
      callback.onComplete(new Exception());
      return;
    }

    classifyApps(launcher.getModel().getAllAppsList().data, callback);
  }

  /**
   * Gets hot apps using async request
   *
   * @param listener event callback listener
   */
  public void getHotApps(final AppLoadListener listener) {
    if (!LauncherUtils.isNetworkAvailable(launcher)) {
      DialogHelper.showNetworkToast((Context) launcher);
      // An empty message marks the offline case; a server error passes its own message.
      listener.onError("");
      return;
    }

    Map postData = new HashMap();
    postData.put("language", "en");

    Sender.send("gethotapps", postData, new FunctionCallback<HashMap>() {
      @Override
      public void done(HashMap result, LasException e) {
        if (e == null) {
          DebugUtils.log("CategoryManager", "get hotapps result: " + result);
          parseHotApps(result, listener);
        } else {
          DebugUtils.log("CategoryManager", "get hotapps result with ex: " + e.getMessage());
          listener.onError(e.getMessage());
        }
      }
    });
  }

  /**
   * @param pkgName package name of new application
   */
  public void requestNewApp(String pkgName) {
    requestNewAppInfo(pkgName, false);
  }

  /**
   * Requests new app from server and stores result to database
   *
   * @param pkgName        package name of new application
   * @param alreadyRetried indicates if request alread retried or not
   */
  public void requestNewAppInfo(final String pkgName, final boolean alreadyRetried) {
    // When offline, the request is scheduled through RequestAlarmReceiver with 3600000L instead of
    // the 60000L used after an empty response, and nothing is sent now.
    if (!NetworkUtils.isConnected(launcher)) {
      DebugUtils.log("CategoryManager", "requestNewApp network disabled send NET_REQEST_ACTION");

      LauncherUtils
          .scheduleBroadcast(launcher, RequestAlarmReceiver.class, "com.alinaapps.launcher.request", 1,
              3600000L, new Pair("pkgName", pkgName));
      return;
    }

    try {
      JSONObject app = new JSONObject();
      // The service is sent one object per app, keyed "url", holding the Play Store details link
      // for the package.
      app.put("url", "https://play.google.com/store/apps/details?id=" + pkgName);

      JSONArray appList = new JSONArray();
      appList.put(app);

      Map data = new HashMap<String, Object>();
      data.put("apps", appList);

      Sender.send("getappinfo", data, new FunctionCallback<HashMap>() {
        @Override
        public void done(HashMap result, LasException e) {
          // A server error is only logged: no retry is scheduled and no cache row is written.
          if (e != null) {
            DebugUtils.log("CategoryManager", "requestNewApp error!");
          } else {
            DebugUtils.log("CategoryManager", "requestNewApp result: " + result);

            processNewAppResponse(result, pkgName, alreadyRetried);
          }
        }
      });
    } catch (Exception e) {
    }
  }

  /**
   * Restores app categories from stored list
   */
  public void restoreCategories(ArrayList apps) {
    // getCategoryList reads all stored rows and skips the launcher's own entry; apps with no
    // stored match keep their current category and launch count.
    List storedList = getCategoryList();

    for (Object app : apps) {
      InstalledAppInfo installedApp = (InstalledAppInfo) app;

      // Stored entries are matched using InstalledAppInfo equality. The first equal entry supplies
      // the category and the launch count.
      if (storedList.contains(installedApp)) {
        int storedIndex = storedList.indexOf(installedApp);

        installedApp.category = ((InstalledAppInfo) storedList.get(storedIndex)).category;
        installedApp.launchCount = ((InstalledAppInfo) storedList.get(storedIndex)).launchCount;
      }
    }
  }

  /**
   * Requests classification from server
   *
   * @param apps     arraylist of application info object
   * @param callback event listener for received result
   */
  public void classifyApps(final ArrayList apps, final SyncCallback callback) {
    // A second call made while one is running is dropped without calling its callback.
    if (requesting) {
      return;
    }

    requesting = true;

    rx.Observable.create(new rx.Observable.OnSubscribe() {
      // Runs on the io scheduler because of subscribeOn below. It ends either with onError, or
      // with one onNext and then onCompleted.
      public void fetchAppInfo(final Subscriber onComplete) {
        if (!LauncherUtils.isNetworkAvailable(launcher)) {
          DialogHelper.showNetworkToast((Context) launcher);
          onComplete.onError(new Exception());
          return;
        }

        if (localOnly) {
          // Works in place on the caller's list, with no server call, no saving and no count
          // changes.
          assignDefaultCategories(apps);

          onComplete.onNext(new Exception());
          onComplete.onCompleted();
        } else {
          try {
            JSONArray appList = new JSONArray();

            for (Object app : apps) {
              InstalledAppInfo installedApp = (InstalledAppInfo) app;

              // Only apps still in the others tab are sent. If none are, an empty "apps" array is
              // still sent.
              if (installedApp.category.equals(categoryHelper.getOthersTab().toString())) {
                JSONObject app2 = new JSONObject();
                app2.put("url", "https://play.google.com/store/apps/details?id=" + installedApp.componentName
                    .getPackageName());

                appList.put(app2);
              }
            }

            Map data = new HashMap<String, Object>();
            data.put("apps", appList);

            DebugUtils.log("CategoryManager", appList.toString());
            Sender.send("getappinfo", data, new FunctionCallback<HashMap>() {
              @Override
              public void done(HashMap result, LasException e) {
                if (e == null) {
                  DebugUtils.log("CategoryManager", "get category result: " + result.toString());
                  // All apps are handed on, not only those sent, so the built-in package lists in
                  // processAppInfoAsync still reach apps that were already classified.
                  processAppInfoAsync(result, apps, onComplete);
                } else {
                  DebugUtils.log("CategoryManager", "get category result with ex: " + e.getMessage());
                  e.printStackTrace();
                  onComplete.onError(e);
                }
              }
            });
          } catch (Exception e) {
            onComplete.onError(e);
          }
        }
      }

      @Override
      public void call(Object o) {
        fetchAppInfo((Subscriber) o);
      }
    }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
      public void onResult(Exception e) {
        callback.onComplete(null);

        requesting = false;
      }

      @Override
      public void call(Object o) {
        onResult((Exception) o);
      }
    }, new rx.functions.Action1() {
      public void onError(Throwable throwable) {
        callback.onComplete(new Exception());

        requesting = false;
      }

      @Override
      public void call(Object o) {
        onError((Throwable) o);
      }
    });
  }

  /**
   * Returns true for items without a component or pointing to the launcher's own activities
   */
  public boolean isLauncherComponent(ShortcutInfo di) {
    // Class.toString() gives "class " plus the full name; removing "class" and trimming leaves the
    // full class name, used with the app's own package.
    ComponentName cnLas =
        new ComponentName(launcher.getApplicationContext().getPackageName(), ShortcutActivity.class
            .toString().replace("class", "").trim());

    ComponentName cnMain =
        new ComponentName(launcher.getApplicationContext().getPackageName(), SettingsActivity
            .class.toString().replace("class", "").trim());

    // True for a null intent or component too, which keeps callers from building a "package:class"
    // key from a missing component.
    return di.intent == null || di.intent.getComponent() == null || di.intent.getComponent().equals(cnLas) || di.intent
        .getComponent().equals(cnMain);
  }

  /**
   * Returns app count for a given content type
   *
   * @param contentType content type
   */
  public int getAppsCount(ContentType contentType) {
    // Defaults to 0 for a tab that was never counted.
    int appsCount = PrefUtils
        .getInt(launcher, "count_contenttype", contentType.toString(), 0);

    DebugUtils.log("CategoryManager", "AppsCount2ContentType get: " + contentType.toString() + ", " +
        appsCount);
    return appsCount;
  }

  /**
   * Returns list of applications
   */
  public List getCategoryList() {
    // Builds a new list on every call, so callers may change it freely. Like getInfoList, it
    // deletes favourites-tab rows as it reads them.
    List appInfoList = new ArrayList<InstalledAppInfo>();

    InstalledAppInfo appInfo = InstalledAppInfo.getLauncherAppInfo(launcher);

    try {
      appInfoList.clear();

      List<InstalledAppInfo> list = dbHelper.getAppInfoDao().queryForAll();

      for (InstalledAppInfo installedApp : list) {
        DebugUtils.log("CategoryManager", "getCatogeryList: " + installedApp);

        if (installedApp.category.equals(categoryHelper.getFavTab().toString())) {
          dbHelper.getAppInfoDao().delete(installedApp);
          continue;
        }

        installedApp.icon = InstalledAppInfo.decodeIcon(installedApp.iconData);

        // A key without a colon throws here and ends the loop through the catch, returning the
        // rows gathered so far.
        String[] componentStringArray = installedApp.componentKey.split(":");
        installedApp.componentName = new ComponentName(componentStringArray[0], componentStringArray[1]);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(installedApp.componentName);

        installedApp.intent = intent;

        // Leaves out the launcher's own app, so it is never restored or removed through this list.
        if (!installedApp.componentName.equals(appInfo.componentName)) {
          appInfoList.add(installedApp);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return appInfoList;
  }

  /**
   * Finds apps by package name
   *
   * @param packageName package name
   */
  public List findAppsByPackage(String packageName) {
    List apps = new ArrayList<InstalledAppInfo>();

    // Scans the live model, not the database; each item must be an InstalledAppInfo with an intent
    // and component, and an unknown package gives an empty list.
    for (Object item : launcher.getModel().getAllAppsList().data) {
      if (((InstalledAppInfo) item).intent.getComponent().getPackageName().equals(packageName)) {
        apps.add(item);
      }
    }

    return apps;
  }

  /**
   * Saves application information to LAS
   *
   * @param installedApp application info
   */
  public void saveLasData(InstalledAppInfo installedApp) {
    if (installedApp.category.equals(categoryHelper.getOthersTab().toString())) {
      return;
    }

    DebugUtils.log("CategoryManager", "saveLasData: " + installedApp.toString());

    // The build tag is sent as the locale, and the record is handed to EventBatcher.save.
    LasApplicationInfo lasApplicationInfo = new LasApplicationInfo();
    lasApplicationInfo.setContentType(installedApp.category);
    lasApplicationInfo.setPkgName(installedApp.intent.getComponent().getPackageName());
    lasApplicationInfo.setLocale(LauncherUtils.getBuildTag());

    EventBatcher.save(lasApplicationInfo);
  }

  /**
   * Adds application info to list of applications
   *
   * @param appInfo launcher application info
   */
  public synchronized void addAppToInfoList(ShortcutInfo appInfo) {
    if (appInfo.itemType == 4) {
      return;
    }

    // Also returns when the intent or its component is missing, so the key compared and built
    // below comes from a real component.
    if (isLauncherComponent(appInfo)) {
      return;
    }

    for (Object info : infoList) {
      InstalledAppInfo installedApp = (InstalledAppInfo) info;

      // An app already in the list has its launch count bumped, the list is sorted again, and
      // that update is written synchronously on the calling thread.
      if (installedApp.componentKey.equals(intentToComponentString(appInfo.intent))) {
        installedApp.launchCount++;
        syncWithModel(installedApp);
        Collections.sort(infoList, AppComparators.byLaunchCount());

        try {
          dbHelper.getAppInfoDao().update(installedApp);
        } catch (SQLException e) {
          e.printStackTrace();
        }

        return;
      }
    }

    // A new entry copies the item's placement and starts at its launch count plus one. Its icon
    // comes from the model's icon cache and is encoded so the row can be stored.
    InstalledAppInfo installedApp = new InstalledAppInfo();
    installedApp.id = appInfo.id;
    installedApp.container = appInfo.container;
    installedApp.screenId = appInfo.screenId;
    installedApp.cellX = appInfo.cellX;
    installedApp.cellY = appInfo.cellY;
    installedApp.spanX = appInfo.spanX;
    installedApp.spanY = appInfo.spanY;
    installedApp.launchCount = appInfo.launchCount + 1;
    installedApp.category = appInfo.category;
    installedApp.title = appInfo.title;
    installedApp.contentDescription = appInfo.contentDescription;
    installedApp.icon = appInfo.getIcon(launcher.getModel().getIconCache());
    installedApp.iconData = InstalledAppInfo.encodeIcon(installedApp.icon);
    installedApp.intent = appInfo.intent;
    installedApp.componentKey = intentToComponentString(appInfo.intent);

    if (TextUtils.isEmpty(installedApp.componentKey)) {
      return;
    }

    // The entry is not added to infoList here: saveAppInfo reloads the list after the write, and
    // that reload waits for this synchronized method to return.
    syncWithModel(installedApp);
    saveAppInfo(installedApp);
  }

  /**
   * The model's apps of the entry's component take its launch count, so that their later saves
   * keep it, and the entry takes their category (a desktop shortcut has none)
   */
  private void syncWithModel(InstalledAppInfo entry) {
    // If no model app shares the key, the entry keeps its own category. If several do, the last
    // match supplies it.
    for (Object app : launcher.getModel().getAllAppsList().data) {
      if (entry.componentKey.equals(intentToComponentString(((InstalledAppInfo) app).intent))) {
        ((InstalledAppInfo) app).launchCount = entry.launchCount;
        entry.category = ((InstalledAppInfo) app).category;
      }
    }
  }

  /**
   * Removes item from hotseat cache if exists
   */
  public boolean removeHotseatItem(ItemInfo item) {
    boolean removed = false;

    // The loop stops right after remove, because continuing to iterate an ArrayList after changing
    // it would throw ConcurrentModificationException. Only the first match is removed.
    for (ItemInfo cached : hotseatCache) {
      if (cached.container == item.container && cached.screenId == item.screenId && cached.title.equals(item.title) && cached.id == item
          .id) {
        hotseatCache.remove(cached);
        removed = true;
        break;
      }
    }

    return removed;
  }

  /**
   * Returns list of items in cache
   */
  public List getCacheList() throws SQLException {
    // Returns the rows written by saveCacheAsync; callers read each one as an InstalledAppInfo
    // with componentKey and category.
    return dbHelper.getShortcutDao().queryForAll();
  }

  /**
   * Returns list of apps filtered by package
   */
  public List findAppsByPackageFromList(String packageName) {
    // Reads the database through getCategoryList rather than the live model, so removeItem can
    // find rows of a package that has already left the model.
    List apps = new ArrayList<InstalledAppInfo>();

    for (Object app : getCategoryList()) {
      if (((InstalledAppInfo) app).intent.getComponent().getPackageName().equals(packageName)) {
        apps.add(app);
      }
    }

    return apps;
  }

  /**
   * Increase app count for a given category
   *
   * @param contentType content type
   */
  public void increaseAppsCount(ContentType contentType) {
    DebugUtils.log("CategoryManager", "AppsCount2ContentType add: " + contentType.toString());
    // A read followed by a write of the stored count; a count of 4 becomes 5.
    int appsCount = getAppsCount(contentType);
    setAppsCountForType(appsCount + 1, contentType);
  }

  /**
   * Removes bookmark from hotseat cache
   *
   * @param bookmark bookmark object
   */
  public void removeFromHotseatCache(ItemInfo bookmark) {
    DebugUtils.log("CategoryManager", "hotseat cache remove: " + bookmark.toString());
    // Uses ItemInfo equality, unlike removeHotseatItem, which compares container, screenId, title
    // and id.
    if (hotseatCache.contains(bookmark)) {
      hotseatCache.remove(bookmark);
    }
  }

  /**
   * Deletes all cached items from the database
   */
  public void clearCache() {
    try {
      List<ShortcutEntity> list = getCacheList();
      // Deletes exactly the rows just read, leaving the shortcut table empty.
      dbHelper.getShortcutDao().delete(list);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Decreases app count for a given category
   *
   * @param contentType content type
   */
  public void decreaseAppsCount(ContentType contentType) {
    DebugUtils.log("CategoryManager", "AppsCount2ContentType reduce: " + contentType.toString());
    // Floored at zero: 3 becomes 2, and 0 stays 0 instead of going to -1.
    int appsCount = getAppsCount(contentType);
    appsCount = appsCount - 1;
    appsCount = appsCount <= 0 ? 0 : appsCount;
    setAppsCountForType(appsCount, contentType);
  }

  /**
   * Removes the apps of a package from the info list and the database
   *
   * @param pkgName package name
   */
  public synchronized void removeItem(String pkgName) {
    try {
      DebugUtils.log("CategoryManager", "remove item: " + pkgName);

      List appList = findAppsByPackageFromList(pkgName);

      // When no row exists for the package, nothing changes and the category panel is not
      // refreshed.
      if (appList.size() == 0) {
        return;
      }

      for (Object app : appList) {
        InstalledAppInfo installedApp = (InstalledAppInfo) app;

        decreaseAppsCount(categoryHelper.getContentTypeByTitle(installedApp.category));

        // Removal from infoList relies on InstalledAppInfo equality, because these objects are new
        // copies read from the database.
        infoList.remove(installedApp);

        dbHelper.getAppInfoDao().delete(installedApp);
      }

      launcher.getCategoryPanel().refresh(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Converts human read string representation of component name to component name
   *
   * @param name component name human read string representation
   */
  public ComponentName toComponentName(String name) {
    // Splits on ':', so "a:b" gives package "a" and class "b". A string without a colon throws
    // ArrayIndexOutOfBoundsException, and only the first two parts are used.
    String[] componentStringArray = name.split(":");
    ComponentName cn = new ComponentName(componentStringArray[0], componentStringArray[1]);

    return cn;
  }

  /**
   * Notifies user that cached apps can be auto classified
   */
  public void notifyCacheApps() {
    try {
      String detailText = "";
      List list = getCacheList();
      int appCount = 0;

      // Each cached entry adds one line and one count per activity of its package in the model; a
      // package no longer installed adds nothing.
      for (Object listItem : list) {
        InstalledAppInfo installedApp = (InstalledAppInfo) listItem;
        installedApp.componentName = toComponentName(installedApp.componentKey);

        List applications = findAppsByPackage(installedApp.componentName.getPackageName());

        for (Object application : applications) {
          InstalledAppInfo app = (InstalledAppInfo) application;

          detailText += app.title + " can be move to " + installedApp.category + "\n";

          appCount++;
        }
      }

      DebugUtils.log("CategoryManager", "saveCache2DB: " + appCount + ", " + detailText);

      // Without any matching app no notification is posted, and the cache is left as it is.
      if (appCount == 0) {
        return;
      }

      NotificationManager mNotificationManager = (NotificationManager) launcher
          .getSystemService(Context.NOTIFICATION_SERVICE);

      // Sets an ID for the notification
      int mNotificationId = 0;
      // Build the notification
      String appCountString = String.format("%1$s app can be auto classified!", appCount);

      NotificationCompat.Builder builder = new NotificationCompat.Builder(launcher)
          .setContentTitle(appCountString)
          .setContentText("Tap to see details")
          .setSmallIcon(R.drawable.ic_notification)
          .setAutoCancel(true);

      Intent notifyIntent = new Intent(launcher, CacheAppReceiver.class);
      notifyIntent.putExtra("extra", detailText);
      notifyIntent.setAction("com.alinaapps.launcher.cacheapp");
      // Tapping sends the detail text as "extra" to CacheAppReceiver. Request code 0 with
      // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent of the same kind.
      PendingIntent pendingNotify =
          PendingIntent.getBroadcast(launcher, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

      builder.setContentIntent(pendingNotify);
      Notification notification = builder.build();

      Intent cancelIntent =
          new Intent(launcher, CacheAppReceiver.class);
      cancelIntent.setAction("com.alinaapps.launcher.cachenotification");

      // Notify
      mNotificationManager.notify(mNotificationId, notification);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Moves cached apps into assigned category
   */
  public void moveCachedApps() {
    try {
      String detailText = "";
      List<Pair<String, String>> appCountString = new ArrayList<Pair<String, String>>();
      List list = getCacheList();
      int appCount = 0;

      // Each activity of a cached package moves to the cached category, with the old tab count
      // down and the new one up, and is saved without reloading infoList.
      for (Object listItem : list) {
        InstalledAppInfo installedApp = (InstalledAppInfo) listItem;
        installedApp.componentName = toComponentName(installedApp.componentKey);

        List applications = findAppsByPackage(installedApp.componentName.getPackageName());

        for (Object application : applications) {
          InstalledAppInfo app = (InstalledAppInfo) application;
          decreaseAppsCount(categoryHelper.getContentTypeByTitle(app.category));
          increaseAppsCount(categoryHelper.getContentTypeByTitle(installedApp.category));
          app.category = installedApp.category;
          app.componentKey = installedApp.componentKey;
          detailText += app.title + " has been moved to " + app.category + "\n";
          saveAppInfoAsync(app, false);

          // One pair is added per moved activity, so a package with two activities appears twice
          // in the list passed to the panel.
          appCountString.add(new Pair(installedApp.componentName.getPackageName(), installedApp.category));

          appCount++;
        }
      }

      DebugUtils.log("CategoryManager", "saveCache2DB: " + appCount + ", " + detailText);

      // With nothing moved, the cache is kept, so an entry for an app not yet in the model can
      // still be used later.
      if (appCount == 0) {
        return;
      }

      DebugUtils.showToast(launcher, detailText);
      getInstance().getLauncher().getCategoryPanel().moveApps(appCountString);

      // The cache is emptied only after the panel has been updated, so each entry is applied once.
      clearCache();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns hotseat cache
   */
  public ArrayList getHotseatCache() {
    // Returns the live list, so changes by the caller affect the cache.
    return hotseatCache;
  }

  public void incrementUserCount() {
    // Reads the first UserCountObject, adds one and saves it through EventBatcher; when the query
    // fails, nothing is saved.
    QueryExecutor.first(Query.forClass(UserCountObject.class), new FirstCallback<UserCountObject>() {
      @Override
      public void done(UserCountObject count, LasException e) {
        if (e == null) {
          int userCount = count.getUserCount();
          DebugUtils.log("CategoryManager", "user count: " + userCount);

          userCount++;

          count.setUserCount(userCount);

          EventBatcher.save(count);
        }
      }
    });
  }

  public ContentTypeWrapper getCategoryHelper() {
    // Rebuilt on demand if the field was set to null.
    if (categoryHelper == null) {
      categoryHelper = new ContentTypeWrapper(launcher.getApplicationContext());
    }

    return categoryHelper;
  }

  public void release() {
    clearHotseatCache();
    // Balances the getHelper call in the constructor; the DAOs of dbHelper should not be used
    // after this.
    OpenHelperManager.releaseHelper();
  }

  public void restartLauncher() {
    // Reuses the intent that started the activity, so the restarted launcher gets the same action
    // and extras.
    Intent intent = launcher.getIntent();
    launcher.finish();
    launcher.startActivity(intent);
  }

  public Launcher getLauncher() {
    return launcher;
  }
}
