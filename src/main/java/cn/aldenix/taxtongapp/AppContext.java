/*
 * Application object that starts crash handling, remote configuration, the chat client (through
 * ChatHelper) and the push SDK, and counts started activities to tell foreground from background.
 * User data is stored as string properties in one preferences file. Keys starting with user. or
 * user_auth_ belong to the signed-in user and are removed together by logout. saveLoginInfo writes
 * all of them and writes user.token last, since isLogin treats a non-empty token as signed in.
 * Location, areas, city code and fwtInfoList live only in memory and are lost when the process
 * ends.
 */
package cn.aldenix.taxtongapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.model.AreaCityModel;
import cn.aldenix.taxtongapp.model.DefaultTaxoffice;
import cn.aldenix.taxtongapp.model.ServiceHallList;
import cn.aldenix.taxtongapp.model.UserAuth;
import cn.aldenix.taxtongapp.model.UserInfoModel;
import cn.aldenix.taxtongapp.service.GeTuiIntentService;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.CrashHandler;
import cn.aldenix.taxtongapp.util.DynamicConfigUtils;
import cn.aldenix.taxtongapp.util.SpCacheUtils;

import cn.aldenix.chat.util.ChatHelper;

import com.baidu.location.BDLocation;
import com.igexin.sdk.PushManager;
import com.velvafen.secure_sdk.BaseApplication;

import java.util.List;

/**
 * 应用：保存登录信息、用户属性、默认税务机关、定位和前后台状态
 */
public class AppContext extends BaseApplication {
	/** 用户属性保存的文件 */
	private static final String PROPERTY_FILE = "sqtappproperty";
	/**
	 * Joined with the saved user.cellphone so each phone number keeps its own default office.
	 */
	private static final String DEFAULT_TAXOFFICE_KEY = "default_taxoffice";

	/** 办税服务厅列表（内存缓存） */
	public ServiceHallList fwtInfoList;

	private BDLocation location;
	private List<AreaCityModel> areas;
	private String nowCityCode;
	private boolean wakeUp;
	/** 处于 started 状态的 Activity 数 */
	private int startedActivities;

	public static AppContext getInstance() {
		return (AppContext) instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(this);
		// 服务器上的动态配置与初始化列表
		DynamicConfigUtils.fetchDynamicConfig(this);
		DynamicConfigUtils.fetchInitData(this);
		// 环信（经 ChatHelper 初始化）与个推：推送和消息页用到之前
		ChatHelper.getInstance();
		PushManager.getInstance().initialize(this);
		PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// The counter goes up on start and down on stop, so it stays above zero while any
				// activity is visible. Switching from A to B goes 1, 2, 1 because B starts before
				// A stops.
				startedActivities++;
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				startedActivities--;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	private SharedPreferences properties() {
		return getSharedPreferences(PROPERTY_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * 读取属性，不存在时返回 null
	 */
	public String getProperty(String key) {
		return properties().getString(key, null);
	}

	/**
	 * 保存属性，value 为 null 时删除
	 */
	public void setProperty(String key, String value) {
		if (value == null) {
			// Every write uses commit, so it is on disk before the method returns.
			properties().edit().remove(key).commit();
		} else {
			properties().edit().putString(key, value).commit();
		}
	}

	/* ---- 登录 ---- */

	/**
	 * 保存登录结果；cellphone 为登录时使用的手机号，返回信息中有手机号时以返回的为准
	 */
	public void saveLoginInfo(String cellphone, UserInfoModel info) {
		UserInfoModel.UserModel user = info.getUser();
		if (user != null) {
			// A non-empty phone in the reply replaces the one typed at login.
			if (!TextUtils.isEmpty(user.getPhone())) {
				cellphone = user.getPhone();
			}
			// Null fields delete their property through setProperty, so no value from a previous
			// user survives a login.
			setProperty("user.nickname", user.getRealName());
			setProperty("user.avatar", user.getAvatar());
			setProperty("user.email", user.getEmail());
			setProperty("user.area", user.getArea());
			setProperty("user.gendar", user.getGendar());
			setProperty("user.easemobid", user.getEasemobId());
			setProperty("user.easemobpassword", user.getEasemobPassword());
		}
		setProperty("user.cellphone", cellphone);
		if (info.getSessionKey() != null) {
			setProperty("user.cmstoken", info.getSessionKey().getCmsSessionKey());
			setProperty("user.bbstoken", info.getSessionKey().getBbsSessionKey());
		}
		UserAuth auth = info.getUserAuth();
		// Only status 1 counts as verified; anything else clears all three auth properties.
		if (auth != null && auth.getStatus() == 1) {
			setUserAuthSuccess(auth.getName(), auth.getSfzjhm());
		} else {
			setProperty("user_auth_status", null);
			setProperty("user_auth_name", null);
			setProperty("user_auth_idcard", null);
		}
		boolean qq = false;
		boolean wx = false;
		if (info.getOpenStatus() != null) {
			// Both flags are always written. For example, openStatus containing only wechat stores
			// qq false and wx true.
			for (String channel : info.getOpenStatus()) {
				qq |= "qq".equals(channel);
				wx |= "wechat".equals(channel);
			}
		}
		saveAuthState_QQ(qq);
		saveAuthState_WX(wx);
		// 服务器上保存的手势密码
		setProperty("user.gesture", info.getUserCenter() == null ? null : info.getUserCenter().getSignpwd());
		// 令牌最后保存：有令牌即为已登录
		setProperty("user.token", info.getUserCenter() == null ? null : info.getUserCenter().getAccessToken());
	}

	public boolean isLogin() {
		// A missing or empty token means not signed in.
		return !TextUtils.isEmpty(getToken());
	}

	public String getToken() {
		return getProperty("user.token");
	}

	public String getBbsToken() {
		return getProperty("user.bbstoken");
	}

	public String getCmsToken() {
		return getProperty("user.cmstoken");
	}

	/**
	 * 退出登录：清除令牌和用户信息，保留属性 cacheName 等非用户数据
	 */
	public void logout() {
		SharedPreferences.Editor editor = properties().edit();
		for (String key : properties().getAll().keySet()) {
			// The prefix match also removes user.auth_qq, user.auth_wx and user.gesture; all
			// removals are committed once below.
			if (key.startsWith("user.") || key.startsWith("user_auth_")) {
				editor.remove(key);
			}
		}
		editor.commit();
		// The in-memory hall list is cleared too, so the next user does not see it.
		fwtInfoList = null;
	}

	/* ---- 实名认证 ---- */

	public boolean getUserAuthStatus() {
		// parseBoolean returns false for null, so a cleared status reads as not verified.
		return Boolean.parseBoolean(getProperty("user_auth_status"));
	}

	public void setUserAuthSuccess(String realName, String idCard) {
		setProperty("user_auth_name", realName);
		setProperty("user_auth_idcard", idCard);
		setProperty("user_auth_status", "true");
	}

	/* ---- 第三方账号绑定 ---- */

	public boolean getAuthState_QQ() {
		return Boolean.parseBoolean(getProperty("user.auth_qq"));
	}

	public void saveAuthState_QQ(boolean bound) {
		setProperty("user.auth_qq", String.valueOf(bound));
	}

	public boolean getAuthState_WX() {
		return Boolean.parseBoolean(getProperty("user.auth_wx"));
	}

	public void saveAuthState_WX(boolean bound) {
		setProperty("user.auth_wx", String.valueOf(bound));
	}

	/* ---- 默认税务机关（按用户保存） ---- */

	/**
	 * 从不返回 null：未设置时返回空的 DefaultTaxoffice
	 */
	public DefaultTaxoffice getDefaultTaxoffice() {
		DefaultTaxoffice taxoffice = SpCacheUtils.getObject(this, SpCacheUtils.USERINFO_CACHE_NAME,
				DEFAULT_TAXOFFICE_KEY + getProperty("user.cellphone"), DefaultTaxoffice.class);
		return taxoffice == null ? new DefaultTaxoffice() : taxoffice;
	}

	/**
	 * null 清除已保存的默认税务机关
	 */
	public void saveDefaultTaxoffice(DefaultTaxoffice taxoffice) {
		SpCacheUtils.putObject(this, SpCacheUtils.USERINFO_CACHE_NAME,
				DEFAULT_TAXOFFICE_KEY + getProperty("user.cellphone"), taxoffice);
	}

	/* ---- 定位、城市、地区（内存） ---- */

	public BDLocation getLocation() {
		return location;
	}

	public void setLocation(BDLocation location) {
		this.location = location;
	}

	public String getNowCityCode() {
		return nowCityCode;
	}

	public void setNowCityCode(String nowCityCode) {
		this.nowCityCode = nowCityCode;
	}

	public List<AreaCityModel> getAreas() {
		return areas;
	}

	public void setAreas(List<AreaCityModel> areas) {
		this.areas = areas;
	}

	/**
	 * 个推 clientId
	 */
	public String getClientId(Context context) {
		return AppPreferenceCache.getInstance().getGtCid(context);
	}

	/* ---- 前后台（手势锁） ---- */

	public boolean isAppOnForeground() {
		// True while at least one activity is between start and stop, according to the counter
		// kept by the lifecycle callbacks.
		return startedActivities > 0;
	}

	public boolean isWakeUp() {
		return wakeUp;
	}

	public void setWakeUp(boolean wakeUp) {
		this.wakeUp = wakeUp;
	}
}
