/*
 * Stores strings and fastjson-serialized objects in named SharedPreferences files, passing keys
 * and values through StringCodec.encode on write and decode on read. Each put also appends the
 * file name to the comma-separated "cacheName" property of AppContext, and clearAllCaches clears
 * every file named there. An empty or null value is stored as "", which the getters report as ""
 * or null, the same as a missing key. Writes use commit, so they finish before the method returns.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.AppContext;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * SharedPreference缓存管理器
 */
public class SpCacheUtils {

	/**  表名： 用户信息  */
	public static final String USERINFO_CACHE_NAME = "userinfo_cache";
	/**  表名： 已绑定纳税人缓存  */
	public static final String BOUND_LIST_CACHE_NAME = "taxpayer_boundlist";
	/**  表名： 未绑定纳税人缓存  */
	public static final String NOT_BOUND_LIST_CACHE_NAME = "taxpayer_notboundlist";

	/**
	 * 添加一条字符串到缓存
	 */
	public static void putString2(Context context, String cacheName,
								  String key, String value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		if (TextUtils.isEmpty(value)) {
			try {
				context.getSharedPreferences(cacheName, Context.MODE_PRIVATE)
						.edit().putString(StringCodec.encode(key), "").commit();
			} catch (Exception e) {
			}
		} else {
			try {
				context.getSharedPreferences(cacheName, Context.MODE_PRIVATE)
						.edit()
						.putString(StringCodec.encode(key),
								StringCodec.encode(value)).commit();
			} catch (Exception ex) {

			}
		}
		// The name is appended on every call without a duplicate check, so three puts to
		// "dynamicConfig" leave "dynamicConfig,dynamicConfig,dynamicConfig"; clearAllCaches then
		// clears that file three times.
		try {
			AppContext appContext = AppContext.getInstance();
			String listCache = appContext.getProperty("cacheName");
			if (!TextUtils.isEmpty(listCache)) {
				listCache += "," + cacheName;
			} else {
				listCache = cacheName;
			}
			appContext.setProperty("cacheName", listCache);
		} catch (Exception ex) {
			LogUtil.logError("记录缓存异常");
		}
	}

	/**
	 * 添加一条字符对象到缓存
	 */
	public static void putObject(Context context, String cacheName,
								 String key, Object value) {
		// putObject does not check the key, so a null or empty key is passed to StringCodec.encode
		// as is.
		if (value == null) {
			try {
				context.getSharedPreferences(cacheName, Context.MODE_PRIVATE)
						.edit().putString(StringCodec.encode(key), "")
						.commit();
			} catch (Exception e) {
			}
		} else {
			// The object is serialized to JSON before encoding, so getObject and getList must be
			// given a class fastjson can map back.
			String jsonStr = JSONObject.toJSONString(value);
			try {
				context.getSharedPreferences(cacheName, Context.MODE_PRIVATE)
						.edit()
						.putString(StringCodec.encode(key),
								StringCodec.encode(jsonStr)).commit();
			} catch (Exception e) {
			}
		}

		try {
			AppContext appContext = AppContext.getInstance();

			String listCache = appContext.getProperty("cacheName");
			if (!TextUtils.isEmpty(listCache)) {
				listCache += "," + cacheName;
			} else {
				listCache = cacheName;
			}
			appContext.setProperty("cacheName", listCache);
		} catch (Exception ex) {
			LogUtil.logError("记录缓存异常");
		}
	}

	/**
	 * 从缓存取出数据
	 */
	public static String getString2(Context context, String cacheName,
									String key) {
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		String str = "";
		try {
			str = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE)
					.getString(StringCodec.encode(key), null);
			if (TextUtils.isEmpty(str)) {
				return "";
			}
			// If decode throws, the exception is swallowed and str still holds the stored encoded
			// text, which is what gets returned.
			str = StringCodec.decode(str);
		} catch (Exception e) {
		}
		return str;
	}
	/**
	 * 从缓存取出数据
	 */
	public static <T> T getObject(Context context, String cacheName,
									String key, Class<T> tclazz) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		try {
			String str = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE)
					.getString(StringCodec.encode(key), null);
			if (TextUtils.isEmpty(str)) {
				return null;
			}
			// A decode or parse failure is logged and returns null, the same as a missing entry.
			T obj = JSONObject.parseObject(StringCodec.decode(str),tclazz);
			return obj;
		} catch (Exception e) {
			LogUtil.logError("获取object缓存  error:"+e.toString());
		}
		return null;
	}

	/**
	 * 从缓存取出数据
	 */
	public static <T> List<T> getList(Context context, String cacheName,
										  String key, Class<T> tclazz) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		try {
			String str = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE)
					.getString(StringCodec.encode(key), null);
			if (TextUtils.isEmpty(str)) {
				return null;
			}
			List<T> lst= JSONObject.parseArray(StringCodec.decode(str),tclazz);
			return lst;
		} catch (Exception e) {
			LogUtil.logError("获取object缓存  error:"+e.toString());
		}
		return null;
	}
    /**
     * 清除缓存数据
     */
    public static void clearCache(Context context, String cacheName) {
        // Only this one file is cleared; its name stays in the "cacheName" list.
        context.getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * 清除所有缓存
     */
	@SuppressWarnings("ConstantConditions")
    public static void clearAllCaches(Context context) {
        // The "cacheName" property itself is left as is, so the recorded names keep growing across
        // clears.
        String listCache = AppContext.getInstance().getProperty("cacheName");
        if (!TextUtils.isEmpty(listCache)) {
            String[] caches = listCache.split(",");
            for (int i = 0; i < caches.length; i++) {
                context.getSharedPreferences(caches[i], Context.MODE_PRIVATE)
                        .edit().clear().commit();
            }
        }
    }
	
}
