/*
 * Queues analytics records as files in a static on-disk cache and uploads them in batches.
 * saveNewUser and saveCustomEvent wrap a JSON record in a CacheEntry keyed by the record kind and
 * store it in that cache. When onReceive fires, up to 50 cached files are read and grouped into
 * one JSON object by the kind found in each file name. That object goes out as a single
 * long-timeout request, and the send listener is given this uploader, the request and the batch of
 * files.
 */
package com.milanix.analytics;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.las.core.StorageFileFactory;

import unnamed.AbstractCommand;
import unnamed.AnalyticsErrorListener;
import unnamed.AnalyticsSendListener;
import unnamed.CacheStore;
import unnamed.CommandRequest;
import unnamed.RequestManager;
import unnamed.SessionRecorder;

public class AnalyticsUploader extends NoOpCallback {


    private static final String TAG = AnalyticsUploader.class.getName();
    private static CacheStore analyticsCache;

    static {
        // The cache is created once, when the class loads, so every uploader instance reads and
        // writes the same store.
        analyticsCache = new CacheStore(LasSdk.openInternalStore("AnalyticsCache"), 5 * 1024 * 1024, 500);
    }

    private static File saveToFile(String commandName, JSONObject fields) {
        CacheEntry entry = buildEntry(commandName, fields);
        return analyticsCache.put(entry);
    }

    public static String getTag() {
        return TAG;
    }

    private static JSONObject buildUploadPayload(List files) {
        // Null or empty input yields null, which onReceive treats as nothing to send.
        if (files == null || files.isEmpty()) {
            return null;
        }
        JSONArray newUsers = new JSONArray();
        JSONArray sessions = new JSONArray();
        JSONArray pages = new JSONArray();
        JSONArray events = new JSONArray();
        SessionRecorder recorder = new SessionRecorder();
        Iterator it = files.iterator();
        while (it.hasNext()) {
            File file = (File) it.next();
            Logger.d(TAG, "[Load]" + file.getName());
            JSONObject entry = StorageFileFactory.absoluteFile(file).readJson();
            // One unreadable file aborts the whole batch: null is returned and no request is made,
            // even for the files that did read.
            if (entry == null) {
                return null;
            }
            // Files are grouped by substrings of their names, tested in this order. A name that
            // matches none of them is read but left out of the payload.
            if (file.getName().contains("Session")) {
                recorder.record(entry);
                sessions.put(entry);
            } else if (file.getName().contains("NewUser")) {
                newUsers.put(entry);
            } else if (file.getName().contains("customEvent")) {
                events.put(entry);
            } else if (file.getName().contains("PageView")) {
                pages.put(entry);
            }
        }

        // Each group is added under its kind only when non-empty, so a batch of only custom events
        // yields {"customEvent":[...]}. A failed put is logged and only that group is dropped.
        JSONObject obj = new JSONObject();
        if (newUsers.length() > 0) {
            try {
                obj.put("NewUser", newUsers);
            } catch (JSONException e) {
                Logger.error(TAG, "encode new users error");
            }
        }
        if (sessions.length() > 0) {
            try {
                obj.put("Session", sessions);
            } catch (JSONException e) {
                Logger.error(TAG, "encode sessions error");
            }
        }
        if (pages.length() > 0) {
            try {
                obj.put("PageView", pages);
            } catch (JSONException e) {
                Logger.error(TAG, "encode pages error");
            }
        }
        if (events.length() > 0) {
            try {
                obj.put("customEvent", events);
            } catch (JSONException e) {
                Logger.error(TAG, "encode events error");
            }
        }
        return obj;
    }

    static void saveCustomEvent(JSONObject result) {
        saveToFile("customEvent", result);
    }

    public static CacheStore getAnalyticsCache() {
        return analyticsCache;
    }

    private static CacheEntry buildEntry(String commandName, JSONObject fields) {
        // Only the record kind and a fixed version are set here; params and session token stay
        // null.
        CacheEntry entry = CacheEntry.create(commandName, "2.0", null, null);
        entry.json = fields.toString();
        return entry;
    }

    static void saveNewUser(JSONObject result) {
        saveToFile("NewUser", result);
    }

    @Override
    public void onReceive(Object o) {
        // A single batch is capped at 50 cached files.
        List files = analyticsCache.listFiles(50);
        if (files != null && !files.isEmpty()) {
            JSONObject payload = buildUploadPayload(files);
            if (payload != null) {
                AbstractCommand request = new CommandRequest(null, payload);
                request.useLongTimeout();
                // The file list goes to the send listener together with the request, which ties
                // the batch to its response.
                RequestManager.getInstance().requestObject(request, new AnalyticsSendListener(this, request, files), new AnalyticsErrorListener(this));
            }
        }
    }
}
