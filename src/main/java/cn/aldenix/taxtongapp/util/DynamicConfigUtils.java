/*
 * Fetches server-side settings and keeps them in the "dynamicConfig" preferences file through
 * SpCacheUtils. fetchDynamicConfig first copies three cached base URLs into the static fields of
 * ApiUrls and then posts to the global-config URL. On success it replaces and persists each
 * non-empty URL and stores the certification switch, its prompt text and the scan hosts.
 * fetchInitData follows the same cache-then-network order for a list of hash strings kept in the
 * static validHashes, which isValidHash checks against. Until a callback arrives, the cached
 * values are the ones in force.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.DynamicConfig;
import cn.aldenix.taxtongapp.model.ResultT;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态配置工具类
 * 
 */
public class DynamicConfigUtils
{
	/**
	 * 拉取动态配置，加载服务器上可配置信息
	 * 
	 * @param context
	 */
	public static void fetchDynamicConfig(final Context context)
	{
		// The bases saved by an earlier start serve the calls made before this answer.
		loadCachedConfig(context);
		HttpUtils.postWithCallback(context, ApiUrls.getInstance().getInitGlobalConfigUrl(), null,
				new ResponseCallback<ResultT<DynamicConfig>>()
				{

					@Override
					public void onSuccess(ResultT<DynamicConfig> result)
					{
						// result and its data are checked for null, like the guard in
						// fetchInitData.
						if (result == null || result.getResultData() == null)
							return;
						DynamicConfig dynamicConfig = result.getResultData();
						DynamicConfig.DynamicDomainName url = dynamicConfig.getUrl();
						if (url == null)
							return;
						if (!TextUtils.isEmpty(url.getBASE_URL()))
						{
							// Each URL updates the live static field and is persisted, and
							// loadCachedConfig restores it at the next start. Empty values keep
							// the current URL.
							ApiUrls.sqtBaseUrl = url.getBASE_URL();
							SpCacheUtils
									.putString2(context, CONFIG_NAME, BASE_URL_KEY, url.getBASE_URL());
                        
						}
						if (!TextUtils.isEmpty(url.getBASE_SLQ_URL()))
                        {
							ApiUrls.mobileBaseUrl = url.getBASE_SLQ_URL();
							SpCacheUtils.putString2(context, CONFIG_NAME, BASE_SLQ_URL_KEY,
									url.getBASE_SLQ_URL());
						}
						if (!TextUtils.isEmpty(url.getBASE_OAUTH_URL()))
						{
							ApiUrls.oauthBaseUrl = url.getBASE_OAUTH_URL();
							SpCacheUtils.putString2(context, CONFIG_NAME, BASE_OAUTH_URL_KEY,
									url.getBASE_OAUTH_URL());
						}
						// Reached only when the reply has a url node, so a reply without it also
						// leaves these three settings unchanged.
						AppPreferenceCache.getInstance().setCertNoEnabled(context, dynamicConfig.isZhimaSDK()); // 是否开启实名认证
						AppPreferenceCache.getInstance().saveCertSdkPrompt(context, dynamicConfig.getZhimaSDKInfo()); // 保存实名认证弹窗提示文案
						/**二维码扫描host缓存**/
						AppPreferenceCache.getInstance().saveScanHosts(context, dynamicConfig.getScanHostList());
					}

					@Override
					public void onResult(boolean isSuccess, int resultCode, String message)
					{
						// onResult only logs the message; nothing here reverts or changes the
						// values set from the cache.
						LogUtil.logWarn(message);
					}
				});
	}

	/**  需要取的初始化列表 */
	private final static List<String> validHashes = new ArrayList<String>();

	/** 校验字符串的摘要是否在初始化列表中 */
	public static boolean isValidHash(String sessionID)
	{
		if (TextUtils.isEmpty(sessionID))
		{ return false; }
		String key = null;
		try
		{
			// The key is characters 8 to 23 of the hashString result, 16 characters, uppercased; a
			// result shorter than 24 characters throws inside the try and gives false.
			key = new Md5Hasher().hashString(sessionID).substring(8, 24).toUpperCase();
		} catch (Exception e)
		{
			return false;
		}
		// The lookup is an exact, case-sensitive match against the current contents of
		// validHashes, which is empty until fetchInitData fills it.
		if (validHashes.contains(key))
		{ return true; }
		return false;
	}
	/**
	 * 拉取初始化相关数据
	 */
	public static void fetchInitData(final Context context)
	{
		/** 先加载缓存列表， 然后 在加载网络列表，避免首次加载数据为空的情况 */
		final String initData =
				SpCacheUtils.getString2(context, CONFIG_NAME, INIT_KEY);
		// The cached list replaces validHashes only when something was stored; otherwise the
		// previous contents stay.
		if (!TextUtils.isEmpty(initData))
		{
			@SuppressWarnings("unchecked")
			List<String> tmpKeys = JSON.parseArray(initData,String.class);
			validHashes.clear();
			validHashes.addAll(tmpKeys);
		}
		String url = ApiUrls.getInstance().getUserInitUrl();
		Map<String,String> params = new HashMap<String,String>();
		params.put("appType","android");
		HttpUtils.getWithCallback(context, url,params,
				new ResponseCallback<ResultT<List<String>>>()
				{
					@Override
					public void onSuccess(ResultT<List<String>> result)
					{
						// A null or empty answer clears the list and persists "[]", so the next
						// start also begins with no valid hashes.
						if(result==null || result.getResultData()==null || result.getResultData().size()==0){
							validHashes.clear();
							SpCacheUtils.putString2(context,CONFIG_NAME,INIT_KEY,JSON.toJSONString(validHashes));
							return;
						}
						// The answer replaces the list wholly, and the same list is saved as JSON
						// for the next start's cache load.
						validHashes.clear();
						validHashes.addAll(result.getResultData());
						SpCacheUtils.putString2(context,CONFIG_NAME,INIT_KEY,JSON.toJSONString(result.getResultData()));
 					}
					@Override
					public void onResult(boolean isSuccess, int resultCode, String message)
					{
						LogUtil.logWarn(message);
					}
				});
	}

	/** 配置文件的文件名 */
	private static final String CONFIG_NAME = "dynamicConfig";

	/** 初始化数组key */
	private static final String INIT_KEY = "dynamicConfig_init";
	/** url节点-基础1url key */
	private static final String BASE_URL_KEY = "dynamicConfig_url_base_url";
	/** url节点-基础2url key */
	private static final String BASE_SLQ_URL_KEY = "dynamicConfig_url_base_slq_url";
	/** url节点-基础3url key */
	private static final String BASE_OAUTH_URL_KEY = "dynamicConfig_url_base_oauth_url";

	/** 从缓存中加载配置数据 */
	private static void loadCachedConfig(Context context)
	{
		// Each URL is applied only if the cached value is non-empty; getString2 returns "" for a
		// missing key, so ApiUrls then keeps its current value.
		String tmpBaseUrl = SpCacheUtils.getString2(context, CONFIG_NAME, BASE_URL_KEY);
		if (!TextUtils.isEmpty(tmpBaseUrl))
		{
			ApiUrls.sqtBaseUrl = tmpBaseUrl;
		}
		String tmpMobileBaseUrl = SpCacheUtils.getString2(context, CONFIG_NAME, BASE_SLQ_URL_KEY);
		if (!TextUtils.isEmpty(tmpMobileBaseUrl))
		{
			ApiUrls.mobileBaseUrl = tmpMobileBaseUrl;
		}
		String tmpOauthBaseUrl = SpCacheUtils.getString2(context, CONFIG_NAME, BASE_OAUTH_URL_KEY);
		if (!TextUtils.isEmpty(tmpOauthBaseUrl))
		{
			ApiUrls.oauthBaseUrl = tmpOauthBaseUrl;
		}

	}
}
