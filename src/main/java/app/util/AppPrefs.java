/*
 * Persists small app settings and flags as typed key-value pairs in private-mode Android
 * SharedPreferences. Each method opens one named store and then either reads it with a fixed
 * fallback or writes through an editor. Calls need no setup and no order, only an available
 * context. Most values share the data_user_info store. The web page entries share data_html,
 * counters and timestamps share key_setting, and smaller groups use key_first_setting,
 * key_randominfo and badge. Stored data is found only by store name plus key string, so changing
 * any of those literals leaves values written by earlier runs unreachable.
 */
package app.util;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardetor.bearbill.QuavafenApplication;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.base.storage.SharedPrefsMapUtil;
import app.web.config.h5.H5Urls;

/**
 * All members are static and the class keeps no state of its own. Every read goes back to
 * SharedPreferences, which keeps one cached instance per store name within the process, so the
 * repeated getSharedPreferences calls stay cheap.
 */
public class AppPrefs {

    /**
     * Names a store, not an entry: the counters, step values and timestamps below are kept under
     * it.
     */
    private static final String KEY_SETTING = "key_setting";

    /**
     * Entry in data_user_info that holds a string set rather than a single value.
     */
    public static final String FIELD_NAMES_KEY = "field_names";
    /**
     * Used as a store name despite the suffix. It holds BONUS_POP and the four page URL entries
     * that follow, each read with a default from H5Urls.Defaults.
     */
    public static final String DATA_HTML_KEY = "data_html";
    public static final String BONUS_POP = "bonusPop";
    public static final String GUESS_IDIOM_FLOOR_URL = "guessIdiomFloorUrl";
    public static final String GUESS_IDIOM_TOP_URL = "guessIdiomTopUrl";
    public static final String TURNTABLE_FLOOR_URL = "turntableFloorUrl";
    public static final String TURNTABLE_TOP_URL = "turntableTopUrl";

    /**
     * Both lock entries live in data_user_info and read as true until something stores false, so a
     * fresh install starts locked.
     */
    public static final String KEY_SWITCH_LOCK = "key_switch_lock";
    public static final String KEY_SERVER_SWITCH_LOCK = "key_server_switch_lock";
    /**
     * Unlike most public keys here, this one is stored in the key_setting store, not
     * data_user_info.
     */
    public static final String KEY_TIME_WINDOWS_COUNT = "key_time_windows_count";
    /**
     * Read back with -1 as the fallback, so an unset id stays distinguishable from a stored 0.
     */
    public static final String AD_ID = "ad_id";
    public static final String KEY_HAS_REDBAG = "key_has_redbag"; // 是否有红包
    /**
     * The literal string is the on-disk key, so it must stay exactly as written for existing data
     * to be found.
     */
    public static final String KEY_REDBAG_UUID = "key_redbag_uudi"; // 红包的uuid
    public static final String OAID = "oaid";
    /**
     * Joined directly with a package name to form one boolean entry per package, e.g.
     * "download_app_" + "com.example.demo".
     */
    public static final String DOWNLOAD_APP_PREFIX = "download_app_"; // collect the app downloaded
    /**
     * A store name, not a key: only the CONFIG_IS_FIRST, CONFIG_IS_FIRST_INSTALL and
     * CONFIG_FLAG_FANLI flags are kept there.
     */
    public static final String BADGE = "badge";
    public static final String CONFIG_IS_FIRST = "config_is_first";
    public static final String CONFIG_IS_FIRST_INSTALL = "config_is_first_install";
    public static final String CONFIG_FLAG_FANLI = "config_flag_fanli";

    // 设备和产品ID
    public static final String DATA_USER_INFO = "data_user_info";
    /**
     * The four device flags below are booleans in data_user_info, each read with false as the
     * fallback.
     */
    public static final String DEVICE_HAS_REQUEST = "deviceHasRequest";
    public static final String DEVICE_GLOBAL_NEW_USER = "deviceGlobalNewUser";
    public static final String DEVICE_PRODUCT_GROUP_NEW_USER = "deviceProductGroupNewUser";
    public static final String DEVICE_PRODUCT_NEW_USER = "deviceProductNewUser";
    /**
     * Stored as an int; reading it through getUserDataString would throw ClassCastException
     * because SharedPreferences does not convert between types.
     */
    public static final String PRODUCT_GROUP = "productGroup";
    public static final String IS_FIRST_BILL = "is_first_bill";
    public static final String IS_OPEN_NOTIFICATION = "is_open_notification";// 是否开启通知提醒
    public static final String IS_FINISH_NEW_GUIDE = "is_finish_new_guid"; // 新手指引是否完成
    public static final String IS_LOAD_MAIN_TAB = "is_load_main_tab";
    public static final String IS_NEW_PHONE = "is_new_phone";
    /**
     * Of the channel and campaign keys from here down, CHANNEL_GROUP, CHANNEL_SECONDARY_GROUP,
     * CHANNEL_AGENT and BEFORE_CHANNEL hold ints. The rest hold strings with "" as the fallback.
     */
    public static final String CHANNEL_ACTIVITY = "channel_activity";
    public static final String BEFORE_CHANNEL = "before_channel";
    public static final String CHANNEL_AGENT = "channel_agent";
    public static final String CHANNEL_GROUP = "channel_group";
    public static final String CHANNEL_SECONDARY_GROUP = "channel_secondary_group";
    public static final String PLAN_ID = "plan_id";
    public static final String CAMPAIGN_ID = "campaign_id";
    public static final String CREATIVE_ID = "creative_id";
    public static final String CHANNEL_PLATFORM = "channel_platform";
    public static final String PLAN_STAGE = "plan_stage";
    public static final String STRATEGY_ID = "strategy_id";

    /**
     * Generic writer into the same store as the typed entries. Passing a key such as PRODUCT_GROUP
     * would replace its int with a String, after which getProductGroup throws ClassCastException.
     * apply() updates the in-memory copy at once and writes to disk in the background.
     */
    public static void putUserDataString(String key, String value) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a missing key, so an absent entry and a stored empty string look the same to
     * callers.
     */
    public static String getUserDataString(String key) {
        SharedPreferences pref = QuavafenApplication.getContext()
                .getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * Same lookup with a caller-chosen fallback, which may be null when the caller needs to tell
     * "absent" from "".
     */
    public static String getUserDataString(String key, String defaultValue) {
        SharedPreferences pref = QuavafenApplication.getContext()
                .getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        return pref.getString(key, defaultValue);

    }

    public static void setDeviceHasRequest(boolean hasRequest) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(DEVICE_HAS_REQUEST, hasRequest).apply();
    }

    /**
     * Fallback false means a fresh install, or one with cleared data, reads as not yet requested.
     */
    public static boolean isDeviceHasRequest() {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        return pref.getBoolean(DEVICE_HAS_REQUEST, false);
    }

    public static void setDeviceGlobalNewUser(boolean globalNewUser) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(DEVICE_GLOBAL_NEW_USER, globalNewUser).apply();
    }

    public static boolean isDeviceGlobalNewUser() {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        return pref.getBoolean(DEVICE_GLOBAL_NEW_USER, false);
    }

    public static void setDeviceProductGroupNewUser(boolean deviceProductGroupNewuser) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(DEVICE_PRODUCT_GROUP_NEW_USER, deviceProductGroupNewuser).apply();
    }

    public static boolean isDeviceProductGroupNewUser() {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        return pref.getBoolean(DEVICE_PRODUCT_GROUP_NEW_USER, false);
    }

    public static void setDeviceProductNewUser(boolean deviceProductNewuser) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(DEVICE_PRODUCT_NEW_USER, deviceProductNewuser).apply();
    }

    public static boolean isDeviceProductNewUser() {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        return pref.getBoolean(DEVICE_PRODUCT_NEW_USER, false);
    }

    /**
     * Plain overwrite: the last caller wins, and nothing checks the range of the value.
     */
    public static void setProductGroup(int productGroup) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putInt(PRODUCT_GROUP, productGroup).apply();
    }

    /**
     * Fallback 0, so a never-set group and an explicitly stored 0 return the same value.
     */
    public static int getProductGroup() {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        return pref.getInt(PRODUCT_GROUP, 0);
    }

    /** 设置是否是首次分期 */
    public static void setFirstBill(boolean isFirstBill) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(IS_FIRST_BILL, isFirstBill).apply();
    }

    /** 是否是首次分期 */
    public static boolean isFirstBill() {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        return pref.getBoolean(IS_FIRST_BILL, false);
    }

    public static void setOpenNotification(boolean isOpenNotification) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(IS_OPEN_NOTIFICATION, isOpenNotification).apply();
    }

    public static boolean isOpenNotification() {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        return pref.getBoolean(IS_OPEN_NOTIFICATION, false);
    }

    public static void setFinishNewGuide(boolean isFinish) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(IS_FINISH_NEW_GUIDE, isFinish).apply();
    }

    public static boolean isFinishNewGuide() {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        return pref.getBoolean(IS_FINISH_NEW_GUIDE, false);
    }
    /**
     * Reads the int stored by setChannelGroup. The getter sits before its setter, but both use the
     * same key and store.
     */
    public static int getChannelGroup() {
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getInt(CHANNEL_GROUP, 0);
    }

    /**
     * Independent of CHANNEL_GROUP; each int falls back to 0 on its own.
     */
    public static int getChannelSecondaryGroup() {
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getInt(CHANNEL_SECONDARY_GROUP, 0);
    }

    public static void setChannelGroup(int channelGroup) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putInt(CHANNEL_GROUP, channelGroup).apply();
    }

    public static void setChannelSecondaryGroup(int channelSecondaryGroup) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putInt(CHANNEL_SECONDARY_GROUP, channelSecondaryGroup).apply();
    }


    //首页Tab 是否加载完成
    public static boolean isLoadMainTab() {
        // Fallback false: the tab counts as not loaded until setLoadMainTab(true) has run in this
        // or an earlier session.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        return pref.getBoolean(IS_LOAD_MAIN_TAB, false);
    }

    public static void setLoadMainTab(boolean isLoadMainTab) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(IS_LOAD_MAIN_TAB, isLoadMainTab).apply();
    }

    /**
     * False until setHasRedbag(true) is stored; nothing here clears it except a later
     * setHasRedbag(false).
     */
    public static boolean hasRedbag() {
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getBoolean(KEY_HAS_REDBAG, false);
    }

    public static void setHasRedbag(boolean hasRedbag) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(KEY_HAS_REDBAG, hasRedbag).apply();
    }

    /**
     * Returns "" when no uuid has been stored.
     */
    public static String getRedbagUuid() {
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getString(KEY_REDBAG_UUID, "");
    }

    public static void setRedbagUuid(String uuid) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        // A null uuid is treated by SharedPreferences.Editor like remove(), so the getter then
        // falls back to "" again.
        pref.edit().putString(KEY_REDBAG_UUID, uuid).apply();
    }


    public static boolean isSwitchLocked() {
        // Fallback true, so callers see the lock as on until false is stored explicitly.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getBoolean(KEY_SWITCH_LOCK, true);
    }

    public static void setSwitchLocked(boolean isLock) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(KEY_SWITCH_LOCK, isLock).apply();
    }

    public static boolean isServerSwitchLocked() {
        // A separate key from KEY_SWITCH_LOCK with the same true fallback; the two flags are never
        // derived from each other.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getBoolean(KEY_SERVER_SWITCH_LOCK, true);
    }

    public static void setServerSwitchLocked(boolean isLock) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(KEY_SERVER_SWITCH_LOCK, isLock).apply();
    }

    public static void setBeforeChannel(int beforeChannel) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putInt(BEFORE_CHANNEL, beforeChannel).apply();
    }

    public static void setAdId(int id) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putInt(AD_ID, id).apply();
    }

    public static int getAdId() {
        // -1 marks "never set"; callers comparing against 0 would treat an unset id as a real one.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getInt(AD_ID, -1);
    }

    public static void setChannelActivity(String strChannelActivity) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putString(CHANNEL_ACTIVITY, strChannelActivity).apply();
    }

    public static String getChannelActivity() {
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getString(CHANNEL_ACTIVITY, "");
    }

    public static int getBeforeChannel() {
        // Reads the int written by setBeforeChannel, falling back to 0.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getInt(BEFORE_CHANNEL, 0);
    }

    public static void setStrategyId(String strategyId) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        // The string values from here down (strategy, plan, campaign, creative, platform and stage
        // ids) all follow the same pattern: overwrite on set, "" when absent.
        pref.edit().putString(STRATEGY_ID, strategyId).apply();
    }

    public static String getStrategyId() {
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getString(STRATEGY_ID, "");
    }

    public static void setNewPhone(boolean isNewPhone) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putBoolean(IS_NEW_PHONE, isNewPhone).apply();
    }

    public static boolean isNewPhone() {
        // Fallback false: a device counts as not new unless setNewPhone(true) was stored.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getBoolean(IS_NEW_PHONE, false);
    }

    public static void setChannelAgent(int channelAgent) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putInt(CHANNEL_AGENT, channelAgent).apply();
    }

    public static int getChannelAgent() {
        // Int in data_user_info, fallback 0.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getInt(CHANNEL_AGENT, 0);
    }

    public static void setGuessIdiomFloorUrl(String guessIdiomFloorUrl) {
        // Written to the data_html store, not data_user_info, so the getter below must use the
        // same store name to find it.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_HTML_KEY, MODE_PRIVATE);
        pref.edit().putString(GUESS_IDIOM_FLOOR_URL, guessIdiomFloorUrl).apply();
    }
    public static String getGuessIdiomFloorUrl() {
        // The H5Urls.Defaults value is used only when the key is missing. A stored empty string is
        // returned as-is, while storing null removes the entry and brings the default back.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_HTML_KEY, MODE_PRIVATE).getString(GUESS_IDIOM_FLOOR_URL, H5Urls.Defaults.GUESS_IDIOM_FLOOR_URL);
    }

    public static void setGuessIdiomTopUrl(String guessIdiomTopUrl) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_HTML_KEY, MODE_PRIVATE);
        pref.edit().putString(GUESS_IDIOM_TOP_URL, guessIdiomTopUrl).apply();
    }
    public static String getGuessIdiomTopUrl() {
        // Same pattern as the floor URL: stored value first, H5Urls.Defaults.GUESS_IDIOM_TOP_URL
        // only when absent.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_HTML_KEY, MODE_PRIVATE).getString(GUESS_IDIOM_TOP_URL, H5Urls.Defaults.GUESS_IDIOM_TOP_URL);
    }

    public static void setPlanId(String planId) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putString(PLAN_ID, planId).apply();
    }
    public static String getPlanId() {
        // Returns "" until setPlanId stores something.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getString(PLAN_ID, "");
    }


    public static void setCampaignId(String campaignId) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putString(CAMPAIGN_ID, campaignId).apply();
    }
    public static String getCampaignId() {
        // Returns "" until setCampaignId stores something.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getString(CAMPAIGN_ID, "");
    }


    public static void setCreativeId(String creativeId) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putString(CREATIVE_ID, creativeId).apply();
    }
    public static String getCreativeId() {
        // Returns "" until setCreativeId stores something.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getString(CREATIVE_ID, "");
    }


    public static void setChannelPlatform(String platform) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putString(CHANNEL_PLATFORM, platform).apply();
    }
    public static String getChannelPlatform() {
        // Returns "" until setChannelPlatform stores something.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getString(CHANNEL_PLATFORM, "");
    }

    public static void setPlanStage(String planStage) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putString(PLAN_STAGE, planStage).apply();
    }
    public static String getPlanStage() {
        // Returns "" until setPlanStage stores something.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getString(PLAN_STAGE, "");
    }

    public static Boolean isFirstStep() {
        // Uses its own key_first_setting store. The boxed Boolean is never null because getBoolean
        // returns a primitive with true as the fallback.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences("key_first_setting", MODE_PRIVATE);
        return sp.getBoolean("key_isfirststep", true);
    }

    public static void setFirstStep(boolean isFirstStep) {
        // Storing false here is what makes isFirstStep return false on later reads; until then it
        // stays true.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences("key_first_setting", MODE_PRIVATE);
        pref.edit().putBoolean("key_isfirststep", isFirstStep).apply();
    }


    public static void setFirstStart(boolean isfirststart) {
        // A separate key in key_first_setting, so first-start and first-step are tracked
        // independently.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences("key_first_setting", MODE_PRIVATE);
        pref.edit().putBoolean("key_isfirststart", isfirststart).apply();
    }

    public static Boolean isFirstStart() {
        // Fallback true: reports the first start until setFirstStart(false) is stored.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences("key_first_setting", MODE_PRIVATE);
        return sp.getBoolean("key_isfirststart", true);
    }

    public static void setUserDefinition(boolean isuserdefinition) {
        // Kept in key_setting under a literal key; the getter below must use the identical string.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        pref.edit().putBoolean("key_user_definition", isuserdefinition).apply();
    }

    public static Boolean getUserDefinition() {
        // Fallback false, returned boxed but never null.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        return sp.getBoolean("key_user_definition", false);
    }

    public static void setChannelBlocked(boolean ischannelblocked) {
        // The key's mixed case is part of the stored name, so the getter must match it exactly.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        pref.edit().putBoolean("key_is_channel_Blocked", ischannelblocked).apply();
    }

    public static Boolean isChannelBlocked() {
        // Fallback false: a channel counts as not blocked until true is stored.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        return sp.getBoolean("key_is_channel_Blocked", false);
    }

    public static void setStep(int step) {
        // Overwrites the stored int; any counting or incrementing is left to the caller's
        // read-then-write.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        pref.edit().putInt("key_step", step).apply();
    }

    public static int getStep() {
        // Returns 0 when no step has been stored.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        return sp.getInt("key_step", 0);
    }

    public static long getStepIndicatorDayTime(){
        // Long entry with 0 as the fallback, so 0 means "never recorded".
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        return sp.getLong("key_stepindicatordaytime", 0);
    }

    public static void setStepIndicatorDayTime(long time){
        // Stores whatever long the caller passes; no clock is read here.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        pref.edit().putLong("key_stepindicatordaytime", time).apply();
    }

    public static void setCurrentTime(long time) {
        // Saves the caller's value only; despite the name, the current time is not taken here.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        pref.edit().putLong("key_current_time", time).apply();
    }

    public static long getCurrentTime() {
        // Returns 0 until setCurrentTime has stored a value.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        return sp.getLong("key_current_time", 0);
    }

    /**
     * This launch-time entry and the "2" variant below are separate keys, and setting one never
     * touches the other.
     */
    public static void setTodayFirstLaunchTime(long time){
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        pref.edit().putLong("key_today_fst_launchtime", time).apply();
    }
    public static long getTodayFirstLaunchTime(){
        // Returns 0 when no launch time has been saved.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        return sp.getLong("key_today_fst_launchtime", 0);
    }

    public static void setTodayFirstLaunchTime2(long time){
        // Independent second launch-time entry in key_setting.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        pref.edit().putLong("key_today_fst_launchtime2", time).apply();
    }
    public static long getTodayFirstLaunchTime2(){
        // Returns 0 when nothing was stored under the "2" key.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        return sp.getLong("key_today_fst_launchtime2", 0);
    }

    public static void setDialogQueue(Map<String, String> dialogQueue) {
        // The only value here saved through SharedPrefsMapUtil instead of directly through
        // SharedPreferences; it is addressed by the name "key_web_dialogqueue".
        SharedPrefsMapUtil.putMap(QuavafenApplication.getContext(), "key_web_dialogqueue", dialogQueue);
    }

    public static Map<String, String> getDialogQueue() {
        // Reads back through the same helper and name that setDialogQueue uses.
        return SharedPrefsMapUtil.getMap(QuavafenApplication.getContext(), "key_web_dialogqueue");
    }

    public static void setOfflineDialogTimes(int offlineDialogTimes) {
        // Counter stored as a plain int. Increasing it takes a getOfflineDialogTimes call followed
        // by this setter.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        pref.edit().putInt("key_offline_dialog_times", offlineDialogTimes).apply();
    }

    public static int getOfflineDialogTimes() {
        // Returns 0 before the first write.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        return sp.getInt("key_offline_dialog_times", 0);
    }

    public static void setTimeWindowsCount(int timeWindowsCount) {
        // Uses the public KEY_TIME_WINDOWS_COUNT constant, but in the key_setting store rather
        // than data_user_info.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        pref.edit().putInt(KEY_TIME_WINDOWS_COUNT, timeWindowsCount).apply();
    }

    public static int getTimeWindowsCount() {
        // Returns 0 before the first write.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        return sp.getInt(KEY_TIME_WINDOWS_COUNT, 0);
    }

    public static void setKeepupTimes(int times){
        // Overwrites the stored count without comparing it to the previous one.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        pref.edit().putInt("key_keepup_times", times).apply();

    }

    public static int getKeepupTimes(){
        // Returns 0 before the first write.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        return sp.getInt("key_keepup_times", 0);
    }

    public static void markAppDownloaded(String appPkg) {
        // Writes only true; nothing here ever unmarks a package. A null appPkg still forms the key
        // "download_app_null" through string concatenation.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        sp.edit().putBoolean(DOWNLOAD_APP_PREFIX + appPkg, true).apply();
    }

    public static boolean isAppDownloaded(String appPkg) {
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        // False for any package that was never passed to markAppDownloaded.
        return sp.getBoolean(DOWNLOAD_APP_PREFIX + appPkg, false);
    }

    public static void setRandomInfoLong(String key, long value){
        // Caller-chosen keys in a dedicated key_randominfo store, so they cannot clash with
        // entries in the other stores.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences("key_randominfo", MODE_PRIVATE);
        pref.edit().putLong(key, value).apply();
    }

    public static long getRandomInfoLong(String key){
        // Returns 0 for any key never written, which looks the same as a stored 0.
        SharedPreferences sp = QuavafenApplication.getContext().getSharedPreferences("key_randominfo", MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    // 是否第一次
    public static boolean isConfigFirst(Context context) {
        // Uses the Context argument instead of the application context. Any Context of this app
        // opens the same private badge store; the fallback is true.
        SharedPreferences sp = context.getSharedPreferences(BADGE, MODE_PRIVATE);
        return sp.getBoolean(CONFIG_IS_FIRST, true);
    }
    public static boolean isConfigFirstInstall(Context context) {
        // Separate key from CONFIG_IS_FIRST in the same badge store, also falling back to true.
        SharedPreferences sp = context.getSharedPreferences(BADGE, MODE_PRIVATE);
        return sp.getBoolean(CONFIG_IS_FIRST_INSTALL, true);
    }

    public static void setConfigFirst(Context context, boolean isFirst) {
        SharedPreferences pref = context.getSharedPreferences(BADGE, MODE_PRIVATE);
        // commit() writes to disk synchronously on the calling thread, unlike the apply() used
        // elsewhere. Its success result is discarded.
        pref.edit().putBoolean(CONFIG_IS_FIRST, isFirst).commit();
    }

    public static void setConfigFirstInstall(Context context, boolean isFirst) {
        SharedPreferences pref = context.getSharedPreferences(BADGE, MODE_PRIVATE);
        // Also uses commit(), so the value is on disk when this returns.
        pref.edit().putBoolean(CONFIG_IS_FIRST_INSTALL, isFirst).commit();
    }

    // 是否有返利
    public static boolean fanliFlagSet(Context context) {
        // Fallback false, read from the badge store.
        SharedPreferences sp = context.getSharedPreferences(BADGE, MODE_PRIVATE);
        return sp.getBoolean(CONFIG_FLAG_FANLI, false);
    }

    public static void setFanliFlag(Context context, boolean isFlag) {
        SharedPreferences pref = context.getSharedPreferences(BADGE, MODE_PRIVATE);
        // Uses apply(), unlike the two CONFIG_IS_FIRST setters in the same store.
        pref.edit().putBoolean(CONFIG_FLAG_FANLI, isFlag).apply();
    }

    public static void setFieldNames(Set<String> fieldNames) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        // Stores the given set under one key in data_user_info, replacing any earlier set whole.
        pref.edit().putStringSet(FIELD_NAMES_KEY, fieldNames).apply();
    }

    public static Set<String> getFieldNames() {
        // Falls back to a new empty HashSet. A set returned by getStringSet must not be modified
        // by callers, so copy it before editing.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE)
                .getStringSet(FIELD_NAMES_KEY, new HashSet<String>());
    }

    public static void setOaid(String oaid) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE);
        pref.edit().putString(OAID, oaid).apply();
    }
    public static String getOaid() {
        // Returns "" until setOaid stores a value.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_USER_INFO, MODE_PRIVATE).getString(OAID, "");
    }

    public static void setBonusPop(String bonusPop) {
        // Lives in data_html beside the page URLs.
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_HTML_KEY, MODE_PRIVATE);
        pref.edit().putString(BONUS_POP, bonusPop).apply();
    }
    public static String getBonusPop() {
        // Falls back to H5Urls.Defaults.BONUS_POP_URL only when the key is absent.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_HTML_KEY, MODE_PRIVATE).getString(BONUS_POP, H5Urls.Defaults.BONUS_POP_URL);
    }
    public static void setTurntableTopUrl(String turntableTopUrl) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_HTML_KEY, MODE_PRIVATE);
        pref.edit().putString(TURNTABLE_TOP_URL, turntableTopUrl).apply();
    }
    public static String getTurntableTopUrl() {
        // Stored value first, H5Urls.Defaults.TURNTABLE_TOP_URL only when absent.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_HTML_KEY, MODE_PRIVATE).getString(TURNTABLE_TOP_URL, H5Urls.Defaults.TURNTABLE_TOP_URL);
    }
    public static void setTurntableFloorUrl(String turntableFloorUrl) {
        SharedPreferences pref = QuavafenApplication.getContext().getSharedPreferences(DATA_HTML_KEY, MODE_PRIVATE);
        pref.edit().putString(TURNTABLE_FLOOR_URL, turntableFloorUrl).apply();
    }
    public static String getTurntableFloorUrl() {
        // Stored value first, H5Urls.Defaults.TURNTABLE_FLOOR_URL only when absent.
        return QuavafenApplication.getContext().getSharedPreferences(DATA_HTML_KEY, MODE_PRIVATE).getString(TURNTABLE_FLOOR_URL, H5Urls.Defaults.TURNTABLE_FLOOR_URL);
    }

}
