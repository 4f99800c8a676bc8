/*
 * Stores small app settings and per-feature state as strings in named preference spaces through
 * SpCacheUtils, with each group of methods using its own space name and keys. Per-user values are
 * kept apart by the current "user.cellphone" property from AppContext. The real-name methods
 * append it to the key, while the user-config methods prepend it to the space name. Booleans and
 * integers are written as text and parsed back on read, and structured values go through fastjson
 * strings or SpCacheUtils object helpers. One lazily created instance serves all callers.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.model.SwwdModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储零散数据的缓存，不同功能的数据存放在不同的空间。
 *
 * 缓存中元素分全局版和用户专有版，用户专有的数据根据当前cellphone区分。
 */
public class AppPreferenceCache {

    /**
     * Created on the first getInstance call and reused after that; the class keeps no other state,
     * so all data lives in the preference store.
     */
    private static AppPreferenceCache instance;

    private AppPreferenceCache() {
    }

    public static AppPreferenceCache getInstance() {
        if (instance == null) {
            instance = new AppPreferenceCache();
        }
        return instance;
    }

    /**
     * 标识初始化，第一次启动的标识
     */
    private static final String appInitConfigPrefs = "sqtappinitconfigprefrence";
    /**
     * The flag key is the space name plus a suffix, so it is global rather than per user.
     */
    private static final String appInitConfigFlagKey = appInitConfigPrefs + "flag";

    /**
     * The stored text is "1", but isAppInitialized treats any non-empty value as initialized.
     */
    public void markAppInitialized(Context context) {
        SpCacheUtils.putString2(context, appInitConfigPrefs,
                appInitConfigFlagKey, "1");
    }

    public boolean isAppInitialized(Context context) {
        return !TextUtils.isEmpty(SpCacheUtils.getString2(context,
                appInitConfigPrefs, appInitConfigFlagKey));
    }

    /**
     * 实名认证
     */
    private static final String realNameAuthPrefs = "sqtrealnameauthprefrence";
    /**
     * At use each key gets the cellphone appended; for a phone value "123" the name key becomes
     * realNameAuthCertNameKey + "123". If getProperty returns null, Java concatenation appends the
     * text "null" instead.
     */
    private static final String realNameAuthCertNameKey = realNameAuthPrefs + "certname";
    private static final String realNameAuthCertNoKey = realNameAuthPrefs + "certno";
    /**
     * These keys do not start with the space name, but they are still stored in realNameAuthPrefs
     * with the cellphone appended.
     */
    private static final String realNameAuthHasRealNameKey = "sqtrealnameauthschemehasrealname";
    private static final String realNameAuthHasRealNameUrlKey = "sqtrealnameauthschemehasrealnameurl";
    private static final String realNameAuthHasRealResultKey = "sqtrealnameauthschemehasrealresult";
    private static final String realNameAuthSchemeSourceKey = "sqtrealnameauthschemesource";
    private static final String realNameAuthSchemeSourceWebParamsKey = "sqtrealnameauthschemesourcewebparams";
    private static final String realNameAuthWebSourceNoCompleteKey = "sqtrealnameauthschemewebsourcehasnocomplete";
    private static final String realNameAuthWebSourceResultKey = "sqtrealnameauthschemewebsourceresult";
    //web实名状态
    private static final String realNameAuthWebRealNameStateKey = "sqtrealnameauthwebrealnamestate";

    /**
     * The name and number are two separate entries; getRealNameCert reads them back in the same
     * order.
     */
    public void saveRealNameCert(Context context, String certName, String certNo) {
        String cellPhone = AppContext.getInstance().getProperty("user.cellphone");
        SpCacheUtils.putString2(context, realNameAuthPrefs,
                realNameAuthCertNameKey + cellPhone, certName);
        SpCacheUtils.putString2(context, realNameAuthPrefs,
                realNameAuthCertNoKey + cellPhone, certNo);
    }

    /**
     * Index 0 holds the cert name and index 1 the cert number, each read under the current user's
     * keys.
     */
    public String[] getRealNameCert(Context context) {
        String[] cert = new String[2];
        String cellPhone = AppContext.getInstance().getProperty("user.cellphone");
        cert[0] = SpCacheUtils.getString2(context, realNameAuthPrefs,
                realNameAuthCertNameKey + cellPhone);
        cert[1] = SpCacheUtils.getString2(context, realNameAuthPrefs,
                realNameAuthCertNoKey + cellPhone);
        return cert;
    }

    /**
     * The flag is stored as the text "true" or "false", and isWebSourceNoComplete parses it back.
     */
    public void setWebSourceNoComplete(Context context, boolean noComplete) {
        String cellPhone = AppContext.getInstance().getProperty("user.cellphone");
        LogUtil.logDebug("set " + noComplete);
        LogUtil.logDebug("phone " + cellPhone);
        SpCacheUtils.putString2(context, realNameAuthPrefs,
                realNameAuthWebSourceNoCompleteKey + cellPhone, noComplete + "");
    }

    /**
     * Boolean.parseBoolean gives false for a missing value or any text other than "true" (ignoring
     * case), so the boxed result is never null.
     */
    public Boolean isWebSourceNoComplete(Context context) {
        String cellPhone = AppContext.getInstance().getProperty("user.cellphone");
        LogUtil.logDebug("phone " + cellPhone);
        String flag =
                SpCacheUtils.getString2(context, realNameAuthPrefs,
                        realNameAuthWebSourceNoCompleteKey + cellPhone);
        LogUtil.logDebug("get " + flag);
        return Boolean.parseBoolean(flag);
    }

    /**
     * The raw map is serialized by fastjson and re-parsed into a JSONObject, so the stored text is
     * a JSON object string.
     */
    public void saveWebSourceResult(Context context, Map noteBookParams) {
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        JSONObject json = JSONObject.parseObject(JSON.toJSONString(noteBookParams));
        SpCacheUtils.putString2(context, realNameAuthPrefs,
                realNameAuthWebSourceResultKey + cellphone, json.toJSONString());
    }

    /**
     * A missing entry yields a new empty HashMap rather than null; otherwise the stored JSON is
     * parsed back into a Map.
     */
    public Map getWebSourceResult(Context context) {
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        String json =
                SpCacheUtils.getString2(context, realNameAuthPrefs,
                        realNameAuthWebSourceResultKey + cellphone);
        if (TextUtils.isEmpty(json)) {
            return new HashMap();
        }

        return JSONObject.toJavaObject(JSONObject.parseObject(json), Map.class);
    }

    /**
     * The three values are bundled into one JSON object with the keys "title", "url" and
     * "isShowHead", which getSchemeSourceWebParams returns as map entries.
     */
    public void saveSchemeSourceWebParams(Context context, String title, String url, boolean isShowHead) {
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        JSONObject data = new JSONObject();
        data.put("title", title);
        data.put("url", url);
        data.put("isShowHead", isShowHead);

        SpCacheUtils.putString2(context, realNameAuthPrefs,
                realNameAuthSchemeSourceWebParamsKey + cellphone, data.toJSONString());
    }

    /**
     * Returns an empty HashMap when nothing is stored for the current user.
     */
    public Map getSchemeSourceWebParams(Context context) {
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        String json =
                SpCacheUtils.getString2(context, realNameAuthPrefs,
                        realNameAuthSchemeSourceWebParamsKey + cellphone);
        if (TextUtils.isEmpty(json)) {
            return new HashMap();
        }

        return JSONObject.toJavaObject(JSONObject.parseObject(json), Map.class);
    }

    public void saveSchemeSource(Context context, String source) {
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        SpCacheUtils.putString2(context, realNameAuthPrefs,
                realNameAuthSchemeSourceKey + cellphone,
                source);
    }

    public String getSchemeSource(Context context) {
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        return SpCacheUtils.getString2(context, realNameAuthPrefs,
                realNameAuthSchemeSourceKey + cellphone);
    }

    /**
     * The URL and the result go under two separate per-user keys, and each is written even when it
     * is null or empty.
     */
    public void saveHasRealNameUrlAndResult(Context context, String url, String result) {
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        SpCacheUtils.putString2(context, realNameAuthPrefs,
                realNameAuthHasRealNameUrlKey + cellphone,
                url);
        SpCacheUtils.putString2(context, realNameAuthPrefs,
                realNameAuthHasRealResultKey + cellphone,
                result);
    }

    /**
     * Index 0 is the URL and index 1 the result, matching the argument order of
     * saveHasRealNameUrlAndResult.
     */
    public String[] getHasRealNameUrlAndResult(Context context) {
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        String[] cert = new String[2];
        cert[0] =
                SpCacheUtils.getString2(context, realNameAuthPrefs,
                        realNameAuthHasRealNameUrlKey + cellphone);
        cert[1] =
                SpCacheUtils.getString2(context, realNameAuthPrefs,
                        realNameAuthHasRealResultKey + cellphone);
        return cert;
    }

    public void setHasRealName(Context context, boolean hasRealName) {
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        SpCacheUtils.putString2(context, realNameAuthPrefs,
                realNameAuthHasRealNameKey + cellphone,
                hasRealName + "");
    }

    /**
     * A missing value gives false, and so does any stored text that parseBoolean does not read as
     * true.
     */
    public boolean hasRealName(Context context) {
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        String value = SpCacheUtils.getString2(context, realNameAuthPrefs,
                realNameAuthHasRealNameKey + cellphone);
        if (!TextUtils.isEmpty(value))
            return Boolean.parseBoolean(value);
        else
            return false;
    }

    public void setWebRealNameState(Context context, int state){
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        SpCacheUtils.putString2(context, realNameAuthPrefs,
                realNameAuthWebRealNameStateKey + cellphone,
                state + "");
    }

    /**
     * A missing value gives 0; stored text that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getWebRealNameState(Context context){
        String cellphone = AppContext.getInstance().getProperty("user.cellphone");
        String value = SpCacheUtils.getString2(context, realNameAuthPrefs,
                realNameAuthWebRealNameStateKey + cellphone);
        if (!TextUtils.isEmpty(value))
            return Integer.parseInt(value);
        else
            return 0;
    }

    /**
     * 动态配置
     */
    private static final String dynamicConfigPrefs = "sqtdynamicconfigprefrence";
    /**
     * Same text as realNameAuthCertNoKey, but used with dynamicConfigPrefs rather than
     * realNameAuthPrefs. Keys in this group get no cellphone, so they are shared by all users.
     */
    private static final String realNameAuthCertNoKeyAlt = realNameAuthPrefs + "certno";
    private static final String realNameAuthCertSdkPromptKey = realNameAuthPrefs + "certsdkprompt";
    //需要扫描的host列表
    private static final String realNameAuthScanHostKey = realNameAuthPrefs + "scanhost";

    /**
     * Stored through SpCacheUtils object serialization and read back as an ArrayList by
     * getScanHosts.
     */
    public void saveScanHosts(Context context, List<String> hosts) {
        SpCacheUtils.putObject(context, dynamicConfigPrefs, realNameAuthScanHostKey, hosts);
    }

    public List<String> getScanHosts(Context context) {
        return SpCacheUtils.getObject(context, dynamicConfigPrefs,
                realNameAuthScanHostKey, ArrayList.class);
    }

    public void setCertNoEnabled(Context context, boolean enabled) {
        SpCacheUtils.putString2(context, dynamicConfigPrefs,
                realNameAuthCertNoKeyAlt, enabled + "");
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public boolean isCertNoEnabled(Context context) {
        String certNoEnabled = SpCacheUtils.getString2(context, dynamicConfigPrefs, realNameAuthCertNoKeyAlt);
        return !TextUtils.isEmpty(certNoEnabled) ? Boolean.parseBoolean(certNoEnabled) : false;
    }

    /**
     * An empty or null prompt is ignored, so the previously stored prompt stays in place.
     */
    public void saveCertSdkPrompt(Context context, String prompt) {
        if (!TextUtils.isEmpty(prompt))
            SpCacheUtils.putString2(context, dynamicConfigPrefs,
                    realNameAuthCertSdkPromptKey, prompt);
    }

    /**
     * Falls back to a built-in default message when no prompt has been saved.
     */
    public String getCertSdkPrompt(Context context) {
        String prompt = SpCacheUtils.getString2(context, dynamicConfigPrefs,
                realNameAuthCertSdkPromptKey);
        return !TextUtils.isEmpty(prompt) ? prompt : "无法启动认证程序，请前往大厅完成实名采集！";
    }

    /**
     * 推荐服务页相关
     */
    private static final String recommendConfigPrefs = "sqtrecommendconfig";
    /**
     * A global key with no cellphone part, so every user sees the same refresh flag.
     */
    private static final String recommendToRefreshKey = "sqtrecommendtorefresh";

    public void setRecommendToRefresh(Context context, boolean toRefresh) {
        SpCacheUtils.putString2(context, recommendConfigPrefs,
                recommendToRefreshKey, toRefresh + "");
    }

    /**
     * Reads false when nothing is stored.
     */
    public boolean isRecommendToRefresh(Context context) {
        return Boolean.parseBoolean(SpCacheUtils.getString2(context,
                recommendConfigPrefs, recommendToRefreshKey));
    }

    /**
     * 刷新时间记录，用于限制刷新频率
     */
    private static final String extendCountsRefreshTimeKey = "sqtextendcountsrefreshtime";

    /**
     * Allows the action unless at least five of the stored refresh times fall within the last
     * 60,000 ms. Example: at now = 100000 the window start is 40000. Five records all at or after
     * 40000 give cs = 5, so the result is false. If the oldest is 30000, cs = 4 and the result is
     * true.
     */
    public boolean canExtendCount(Context context) {
        long timeMillis = System.currentTimeMillis();//毫秒
        LogUtil.logDebug("timeMillis:" + timeMillis);
        // A clock reading of 60,000 ms or less returns true without reading the stored times.
        if (timeMillis <= 1000 * 60) {
            return true;
        }

        List<Long> records = loadRefreshTimes(context);
        // With fewer than five stored times the action is allowed without counting.
        if (records.size() < 5) {
            return true;
        }

        //1分钟内最多5次
        long ts = timeMillis - 1000 * 60;
        LogUtil.logDebug("timeTop:" + ts);
        // Counts stored times at or after the window start; recordExtendCountsRefresh keeps only
        // the last five, so cs never exceeds five while the list stays at that size.
        int cs = 0;
        for (long time : records) {
            if (time >= ts) {
                cs++;
            }
        }
        LogUtil.logDebug("cs:" + cs);

        return cs < 5;
    }

    /**
     * Reads the JSON array of refresh times from userConfigPrefs under a fixed key, which every
     * user shares. It returns a new mutable list, empty when nothing is stored, so callers can add
     * and remove entries.
     */
    private List<Long> loadRefreshTimes(Context context) {
        List<Long> list = new ArrayList<>();
        String lastRefreshTimeStr = SpCacheUtils.getString2(context,
                userConfigPrefs, extendCountsRefreshTimeKey);
        LogUtil.logDebug("ExtendcountsRefreshTimeList:" + lastRefreshTimeStr);
        if (TextUtils.isEmpty(lastRefreshTimeStr)) {
            return list;
        }

        // fastjson parses into a raw List, and its elements are added without a type check.
        List lastRefreshTimes = JSONObject.parseObject(lastRefreshTimeStr, List.class);
        list.addAll(lastRefreshTimes);
        return list;
    }

    /**
     * Loads the stored times, drops the oldest when five are already stored, appends the current
     * time and writes the list back, so the list stays ordered oldest first.
     */
    public void recordExtendCountsRefresh(Context context) {
        long timeMillis = System.currentTimeMillis();//毫秒
        // A clock reading of 60 ms or less returns without recording anything.
        if (timeMillis <= 60) {
            return;
        }

        List<Long> records = loadRefreshTimes(context);

        // Index 0 is the oldest entry. Removing one entry keeps the list at five entries at most,
        // as long as it never held more than five.
        if (records.size() >= 5) {
            records.remove(0);
        }
        records.add(timeMillis);

        // The whole list is rewritten as a JSON array string.
        SpCacheUtils.putString2(context, userConfigPrefs,
                extendCountsRefreshTimeKey, JSON.toJSONString(records));
    }


    /**
     * 用户配置
     */
    private static final String userConfigPrefs = "sqtuserconfig";
    private static final String gestureSwitchKey = "sqtgestureswitch";
    private static final String gtCidKey = "sqtgtcid";
    private static final String recommendFontLevelKey = "sqtrecommendfontlevel";
    private static final String messageTimestampKey = "sqtmessageTimestamp";
    private static final String messageListKey = "sqtmessagelist";

    /**
     * The space name is the cellphone followed by userConfigPrefs, so for a phone value "123" the
     * space is "123sqtuserconfig"; the level is stored as text.
     */
    public void setRecommendFontLevel(Context context, int level) {
        SpCacheUtils.putString2(context,
                AppContext.getInstance().getProperty("user.cellphone") + userConfigPrefs,
                recommendFontLevelKey, level + "");
    }

    /**
     * A missing or non-numeric value makes parseInt throw; the exception is swallowed and the
     * default level 0 is returned.
     */
    public int getRecommendFontLevel(Context context) {
        int level = 0;
        String levelStr = SpCacheUtils.getString2(context,
                AppContext.getInstance().getProperty("user.cellphone") + userConfigPrefs,
                recommendFontLevelKey);
        try {
            level = Integer.parseInt(levelStr);
        } catch (Exception ignored) {
        }
        return level;
    }

    /**
     * The timestamp is stored exactly as given, with no parsing or checks.
     */
    public void setMessageTimestamp(Context context, String timestamp) {
        SpCacheUtils.putString2(context,
                AppContext.getInstance().getProperty("user.cellphone") + userConfigPrefs,
                messageTimestampKey, timestamp);
    }

    public String getMessageTimestamp(Context context) {
        return SpCacheUtils.getString2(context,
                AppContext.getInstance().getProperty("user.cellphone") + userConfigPrefs,
                messageTimestampKey);
    }

    /**
     * The message list is stored as a caller-supplied JSON string, and getMessageList returns it
     * unparsed.
     */
    public void setMessageList(Context context, String json) {
        SpCacheUtils.putString2(context,
                AppContext.getInstance().getProperty("user.cellphone") + userConfigPrefs,
                messageListKey, json);
    }

    public String getMessageList(Context context) {
        return SpCacheUtils.getString2(context,
                AppContext.getInstance().getProperty("user.cellphone") + userConfigPrefs,
                messageListKey);
    }

    /**
     * The gtCid is stored in the current user's space, so switching the cellphone property hides
     * the value saved for another user.
     */
    public void setGtCid(Context context, String gtCid) {
        SpCacheUtils.putString2(context,
                AppContext.getInstance().getProperty("user.cellphone") + userConfigPrefs,
                gtCidKey, gtCid);
    }

    public String getGtCid(Context context) {
        return SpCacheUtils.getString2(context,
                AppContext.getInstance().getProperty("user.cellphone") + userConfigPrefs,
                gtCidKey);
    }

    public void setGestureSwitch(Context context, boolean on) {
        SpCacheUtils.putString2(context,
                AppContext.getInstance().getProperty("user.cellphone") + userConfigPrefs,
                gestureSwitchKey, on + "");
    }

    /**
     * Reads false when the switch was never set.
     */
    public boolean isGestureSwitchOn(Context context) {
        return Boolean.parseBoolean(SpCacheUtils.getString2(context,
                AppContext.getInstance().getProperty("user.cellphone") + userConfigPrefs,
                gestureSwitchKey));
    }

    /**
     * 公告
     */
    private static final String noticeRecordName = "sqtnoticerecord";
    private static final String noticeIdKey = "sqtnoticeid";

    /**
     * The notice id is global and does not depend on the current user.
     */
    public void setNoticeId(Context context, String noticeId) {
        SpCacheUtils.putString2(context, noticeRecordName,
                noticeIdKey, noticeId);
    }

    public String getNoticeId(Context context) {
        return SpCacheUtils.getString2(context, noticeRecordName, noticeIdKey);
    }

    /**
     * 文件
     */
    private static final String fileCacheName = "sqtfilecache";

    /**
     * Clears the whole file cache space, removing the entries for every file number at once.
     */
    public void clearFileCache(Context context) {
        SpCacheUtils.clearCache(context, fileCacheName);
    }

    /**
     * The file number itself is the key, so saving the same number again replaces the earlier meta
     * info.
     */
    public void saveFileCache(Context context, String fileNo, String metaInfo) {
        SpCacheUtils.putString2(context, fileCacheName, fileNo, metaInfo);
    }

    public String getFileCache(Context context, String fileNo) {
        return SpCacheUtils.getString2(context, fileCacheName, fileNo);
    }

    /**
     * Writes an empty string over the entry instead of deleting the key.
     */
    public void removeFileCache(Context context, String fileNo) {
        SpCacheUtils.putString2(context, fileCacheName, fileNo,
                "");
    }

    /**
     * 应用级系统缓存
     */
    private static final String systemDataCacheName = "sqtsystemdatacache";
    private static final String swwdListCacheKey = "sqtswwdlistcache";
    private static final String swwdGuideCacheKey = "sqtswwdguidecache";
    /**
     * Writes the marker "1"; isSwwdGuideShown checks for exactly that text.
     */
    public void markSwwdGuideShown(Context context) {
        SpCacheUtils.putString2(context, systemDataCacheName,
                swwdGuideCacheKey, "1");
    }

    public boolean isSwwdGuideShown(Context context) {
        String swwdGuide = SpCacheUtils.getString2(context,
                systemDataCacheName, swwdGuideCacheKey);
        return "1".equals(swwdGuide);
    }

    /**
     * The list is stored through SpCacheUtils object serialization, and getSwwdList reads it back
     * with SwwdModel as the element type.
     */
    public void saveSwwdList(Context context, List<SwwdModel> swwdList) {
        SpCacheUtils.putObject(context, systemDataCacheName,
                swwdListCacheKey, swwdList);
    }

    public List<SwwdModel> getSwwdList(Context context) {
        return SpCacheUtils.getList(context, systemDataCacheName,
                swwdListCacheKey, SwwdModel.class);
    }

    /**
     * web信息缓存
     */
    private static final String webDataCacheName = "sqtwebdatacache";
    private static final String oauthUrlCacheKey = "sqtoauthurlcache";

    public void saveOauthUrl(Context context, String url) {
        SpCacheUtils.putString2(context, webDataCacheName,
                oauthUrlCacheKey, url);
    }

    public String getOauthUrl(Context context) {
        return SpCacheUtils.getString2(context,
                webDataCacheName, oauthUrlCacheKey);
    }

    /**
     * Caller keys share the space with oauthUrlCacheKey, so saving under the key
     * "sqtoauthurlcache" replaces the stored OAuth URL.
     */
    public void saveWebData(Context context, String key, String value) {
        SpCacheUtils.putString2(context, webDataCacheName,
                key, value);
    }

    public String getWebData(Context context, String key) {
        return SpCacheUtils.getString2(context,
                webDataCacheName, key);
    }
}
