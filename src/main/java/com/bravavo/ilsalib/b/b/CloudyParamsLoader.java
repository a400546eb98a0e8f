/*
 * Fetches remote parameters with one GET request and turns the JSON reply into a CloudyParameter.
 * loadCloudyParams builds the URL from the access token, CloudAccount's app id, the device locale
 * and the app's version name, then hands it to CloudRequests.sendRequest. On success the listener
 * copies each known key into a new parameter object and passes it to the callback. Network
 * failures go straight to the caller's error listener, while a JSONException during parsing is
 * only printed and the callback is not called.
 */
package com.bravavo.ilsalib.b.b;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bravavo.ilsalib.b.a.CloudyParameter;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudyParamsLoader {

    /**
     * Returns the installed version name of this package, or null if the package manager cannot
     * find it, and in that case the URL carries version=null.
     */
    protected static String getVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    private static String buildParamsUrl(String accessToken, String locale, String version) {
        // The base address can be replaced through the cloudy.params.url system property. For
        // token abc, locale en_US and version 1.2 the query reads
        // ?accessToken=abc&appId=<id>&locale=en_US&version=1.2, with values appended as given and
        // a null app id shown as appId=null.
        return System.getProperty("cloudy.params.url", "https://api.params.example/1.0/cparams") + "?" +
                "accessToken=" + accessToken +
                "&appId=" + CloudAccount.getAppId() +
                "&locale=" + locale +
                "&version=" + version;
    }

    public static void loadCloudyParams(
            RequestQueue queue,
            String accessToken,
            final Context context,
            final CloudyParamsCallback callback,
            Response.ErrorListener errorlistener) {

        // The locale is sent as language_country, such as en_US, and a locale with no country
        // gives en_.
        CloudRequests.sendRequest(
                queue,
                buildParamsUrl(
                        accessToken,
                        Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry(),
                        getVersionName(context)),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // JsonObjectRequest delivers a JSONObject, so this cast holds for replies
                        // that come through sendRequest.
                        parseParams((JSONObject) response);
                    }

                    public void parseParams(JSONObject jsonObj) {
                        DebugUtils.log("---- cloudyPara: " + jsonObj.toString());
                        try {
                            CloudyParameter cloudyPara = null;
                            if (jsonObj != null) {
                                cloudyPara = new CloudyParameter();

                                // Each key is checked with has before getString, so an absent key
                                // falls back to "" instead of throwing. Dotted names such as
                                // ils.android.rate are matched as literal keys, not as nested
                                // paths.
                                cloudyPara.setVersion(jsonObj.has("version") ? jsonObj.getString("version") : "");

                                cloudyPara.setTaskConfig(jsonObj.has("androidtaskconfig") ? jsonObj.getString("androidtaskconfig") : "");

                                cloudyPara.setRate(jsonObj.has("ils.android.rate") ? jsonObj.getString("ils.android.rate") : "");

                                cloudyPara.setOnSale(jsonObj.has("androidcanonsale") ? jsonObj.getString("androidcanonsale") : "");

                                cloudyPara.setMiniGiftCount(jsonObj.has("androidminigiftcount") ? jsonObj.getString("androidminigiftcount") : "");

                                cloudyPara.setGiftOn(jsonObj.has("androidgifton") ? jsonObj.getString("androidgifton") : "");

                                cloudyPara.setEncryptVersion(jsonObj.has("androidencryptversion") ? jsonObj.getString("androidencryptversion") : "");

                                cloudyPara.setEncryptKeyIos(jsonObj.has("androidencryptkey_ios_new") ? jsonObj.getString("androidencryptkey_ios_new") : "");

                                cloudyPara.setEncryptKey(jsonObj.has("androidencryptkey") ? jsonObj.getString("androidencryptkey") : "");

                                cloudyPara.setLikeLimit(jsonObj.has("androidlikelimit") ? jsonObj.getString("androidlikelimit") : "");

                                cloudyPara.setFollowLimit(jsonObj.has("androidfollowlimit") ? jsonObj.getString("androidfollowlimit") : "");

                                cloudyPara.setTaskMagicX(jsonObj.has("androidtaskmagicx") ? jsonObj.getString("androidtaskmagicx") : "");

                                cloudyPara.setAdsRatio(jsonObj.has("adsratio") ? jsonObj.getString("adsratio") : "");

                                cloudyPara.setAdsVideoReward(jsonObj.has("adsvideoreward") ? jsonObj.getString("adsvideoreward") : "");

                                cloudyPara.setCache(jsonObj.has("cache") ? jsonObj.getString("cache") : "");

                                cloudyPara.setFollowTaskTopLine(jsonObj.has("androidfollowtasktopline") ? jsonObj.getString("androidfollowtasktopline") : "");

                                cloudyPara.setAlternativeApp(jsonObj.has("ils.alternativeapp") ? jsonObj.getString("ils.alternativeapp") : "");

                                cloudyPara.setLive(jsonObj.has("live") ? jsonObj.getString("live") : "");

                                cloudyPara.setRepostReward(jsonObj.has("repostreward") ? jsonObj.getString("repostreward") : "");

                                cloudyPara.setDownloadTaskCoin(jsonObj.has("downloadtaskcoin") ? jsonObj.getString("downloadtaskcoin") : "");

                                // The last four keys use their own fallbacks instead of "": 20, 0,
                                // 1 and 3.
                                cloudyPara.setVungleRatio(jsonObj.has("vungleratio") ? jsonObj.getString("vungleratio") : "20");

                                cloudyPara.setSuperSonicOfferWall(jsonObj.has("ksupersonicofferwall") ? jsonObj.getString("ksupersonicofferwall") : "0");

                                cloudyPara.setShowCamera(jsonObj.has("showcamera") ? jsonObj.getString("showcamera") : "1");

                                cloudyPara.setCoinPerFollower(jsonObj.has("coinperfollower") ? jsonObj.getString("coinperfollower") : "3");
                            }

                            // A null callback is allowed, and the parsed object is then dropped.
                            if (cloudyPara != null && callback != null)
                                callback.onParamsLoaded(cloudyPara);
                        } catch (JSONException e) {
                            // A parse failure ends here and reaches neither the callback nor the
                            // error listener.
                            e.printStackTrace();
                        }
                    }

                },
                errorlistener);
    }
}
