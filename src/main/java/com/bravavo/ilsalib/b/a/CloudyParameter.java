/*
 * Holds remote configuration values as raw strings, filled in by CloudyParamsLoader from the JSON
 * reply with one setter per key. No value is parsed or checked here, so numbers and flags stay
 * text and any conversion falls to the reader. Fields start null and turn non-null only once the
 * loader calls their setter. A key missing from the reply gives "" or a fixed default rather than
 * null.
 */
package com.bravavo.ilsalib.b.a;

public class CloudyParameter {
    /**
     * Copied from the androidtaskconfig key and, like most fields here, set to "" when the key is
     * absent.
     */
    private String taskConfig;
    private String onSale;
    private String rate;
    private String giftOn;
    private String encryptKey;
    private String encryptVersion;
    private String miniGiftCount;
    private String version;
    /**
     * likeLimit and followLimit come from androidlikelimit and androidfollowlimit, and they stay
     * text even when they hold numbers, because the loader reads them with getString.
     */
    private String likeLimit;
    private String followLimit;
    private String taskMagicX;
    private String adsRatio;
    private String adsVideoReward;
    private String cache;
    /**
     * Set to "3" when coinperfollower is missing from the reply.
     */
    private String coinPerFollower;
    /**
     * Taken from androidencryptkey_ios_new, a different key from the androidencryptkey behind
     * encryptKey.
     */
    private String encryptKeyIos;
    private String alternativeApp;

    private String live;
    private String repostReward;
    private String followTaskTopLine;
    private String downloadTaskCoin;
    /**
     * Set to "20" when vungleratio is missing from the reply.
     */
    private String vungleRatio;

    /**
     * Set to "0" when ksupersonicofferwall is missing from the reply.
     */
    private String superSonicOfferWall;

    /**
     * Set to "1" when showcamera is missing from the reply.
     */
    private String showCamera;

    public String getVersion() {
        return version;
    }

    public void setTaskConfig(String taskConfig) {
        this.taskConfig = taskConfig;
    }

    /**
     * Returns the value of the ils.alternativeapp key, which the loader reads as one literal key
     * name that contains dots.
     */
    public String getAlternativeApp() {
        return alternativeApp;
    }

    public void setOnSale(String onSale) {
        this.onSale = onSale;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setGiftOn(String giftOn) {
        this.giftOn = giftOn;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setEncryptVersion(String encryptVersion) {
        this.encryptVersion = encryptVersion;
    }

    public void setMiniGiftCount(String miniGiftCount) {
        this.miniGiftCount = miniGiftCount;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLikeLimit(String likeLimit) {
        this.likeLimit = likeLimit;
    }

    public void setFollowLimit(String followLimit) {
        this.followLimit = followLimit;
    }

    public void setTaskMagicX(String taskMagicX) {
        this.taskMagicX = taskMagicX;
    }

    public void setAdsRatio(String adsRatio) {
        this.adsRatio = adsRatio;
    }

    public void setAdsVideoReward(String adsVideoReward) {
        this.adsVideoReward = adsVideoReward;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public void setFollowTaskTopLine(String followTaskTopLine) {
        this.followTaskTopLine = followTaskTopLine;
    }

    public void setAlternativeApp(String alternativeApp) {
        this.alternativeApp = alternativeApp;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public void setRepostReward(String repostReward) {
        this.repostReward = repostReward;
    }

    public void setDownloadTaskCoin(String downloadTaskCoin) {
        this.downloadTaskCoin = downloadTaskCoin;
    }

    public void setVungleRatio(String vungleRatio) {
        this.vungleRatio = vungleRatio;
    }

    /**
     * Builds one line of text from the fields named in it, and by Java string concatenation a
     * field that was never set prints as null.
     */
    @Override
    public String toString() {
        return "1CloudyParameter [taskconfig=" + taskConfig
                + ", onsale=" + onSale + ", rate=" + rate
                + ", gifton=" + giftOn + ", encryptkey=" + encryptKey
                + ", encryptversion=" + encryptVersion + ", minigiftcount="
                + miniGiftCount + ", version=" + version
                + ", likeLimit=" + likeLimit + ", followLimit="
                + followLimit + ", taskMagicx=" + taskMagicX
                + ", adsratio=" + adsRatio + ", adsvideoreward="
                + adsVideoReward + ", cache=" + cache + ", coinperfollower=" + coinPerFollower + "]";
    }

    public void setSuperSonicOfferWall(String superSonicOfferWall) {
        this.superSonicOfferWall = superSonicOfferWall;
    }

    public void setCoinPerFollower(String coinPerFollower) {
        this.coinPerFollower = coinPerFollower;
    }

    public void setEncryptKeyIos(String encryptKeyIos) {
        this.encryptKeyIos = encryptKeyIos;
    }

    public void setShowCamera(String showCamera) {
        this.showCamera = showCamera;
    }
}
