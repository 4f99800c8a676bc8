/*
 * Builds every backend URL as a base plus a fixed path. Seven public static bases are computed
 * once, when the class first loads, each by its own baseUrl() call. The getters on the lazily made
 * singleton join a base with a path. Because the bases are read at class load, AppContext must
 * already exist by then, and a later change to the resource is not seen unless the fields are
 * reassigned.
 */
package cn.aldenix.taxtongapp.config;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;

/**
 * Every URL of the app's backend and of the outside services it calls. The bases come from one
 * setting, the string resource {@code api_base_url} (res/values/config.xml); DynamicConfigUtils
 * may replace the three service bases at run time, so each getter builds its URL from the static
 * fields on every call.
 */
public class ApiUrls {

	/**
	 * Created on the first getInstance call. The class holds no instance state, so the singleton
	 * only gives callers an object to call the getters on.
	 */
	private static ApiUrls instance;

	/** Main service base. */
	public static String sqtBaseUrl = baseUrl() + "sqt";
	/** Mobile-app service base (app config, messages, service tab). */
	public static String mobileBaseUrl = baseUrl() + "mobile";
	/** Sign-in base (login, logout, oauth pages). */
	public static String oauthBaseUrl = baseUrl() + "oauth";
	/** Static web pages. */
	public static String staticHost = baseUrl() + "static";
	/** Web pages of the live channel. */
	public static String webHost = baseUrl() + "web";
	/** The identity check through Alipay (AlipayAuthHelper). */
	public static String authHost = baseUrl() + "auth";
	/** The live rooms' status service (LiveListCallback). */
	public static String liveHost = baseUrl() + "douyu";

	/** The setting; the system property "api.base.url" may replace it in tests. */
	private static String baseUrl() {
		// A non-empty system property wins; null or empty falls back to the resource, read through
		// AppContext.getInstance(). The value is used as is and no '/' is inserted, so with a
		// setting B the main base is B followed directly by 'sqt'.
		String url = System.getProperty("api.base.url");
		if (url == null || url.length() == 0) {
			url = AppContext.getInstance().getString(R.string.api_base_url);
		}
		// Nothing is cached, so each of the seven bases reads the property and the resource afresh
		// at class load.
		return url;
	}

	private ApiUrls() {
	}

	/**
	 * Synchronized so two threads racing on first use still share one instance; later calls take
	 * the lock but only read the field.
	 */
	public static synchronized ApiUrls getInstance() {
		if (instance == null) {
			instance = new ApiUrls();
		}
		return instance;
	}

	// ---- sign-in (oauthBaseUrl)

	public String getLoginUrl() {
		// Reads oauthBaseUrl at call time, so a base replaced at run time takes effect on the next
		// call; with setting B the result is B + 'oauth/user/login'.
		return oauthBaseUrl + "/user/login";
	}

	public String getAuthCodeLoginUrl() {
		return oauthBaseUrl + "/user/authCodeLogin";
	}

	public String getOpenidLoginUrl() {
		return oauthBaseUrl + "/user/openidLogin";
	}

	public String getLogoutUrl() {
		return oauthBaseUrl + "/user/logout";
	}

	/** AuthManager.sendLoginAuthCode. */
	public String getSendLoginAuthCodeUrl() {
		// The auth-code, reset and bind paths share the sign-in base with login, so one change of
		// oauthBaseUrl moves every sign-in call together.
		return oauthBaseUrl + "/user/sendLoginAuthCode";
	}

	/** AuthManager.sendResetAuthCode. */
	public String getSendResetAuthCodeUrl() {
		return oauthBaseUrl + "/user/sendResetAuthCode";
	}

	/** AuthManager.verifyAuthCode. */
	public String getVerifyAuthCodeUrl() {
		return oauthBaseUrl + "/user/verifyAuthCode";
	}

	/** AuthManager.resetPassword. */
	public String getResetPasswordUrl() {
		return oauthBaseUrl + "/user/resetPassword";
	}

	/** AuthManager.bindThirdParty. */
	public String getBindThirdPartyUrl() {
		return oauthBaseUrl + "/user/bindThirdParty";
	}

	// ---- user (sqtBaseUrl)

	public String getUpdateUserBasicInfoUrl() {
		// Joined with sqtBaseUrl; for example, setting B gives B + 'sqt/user/updateUserBasicInfo'.
		return sqtBaseUrl + "/user/updateUserBasicInfo";
	}

	public String getUpdateAvatarUrl() {
		return sqtBaseUrl + "/user/updateAvatar";
	}

	public String getExtendCountsUrl() {
		return sqtBaseUrl + "/user/extendCounts";
	}

	public String getUserFriendListUrl() {
		return sqtBaseUrl + "/user/friendList";
	}

	public String getQuestionFeedbackUrl() {
		return sqtBaseUrl + "/user/questionFeedback";
	}

	public String getNewAreaInfoUrl() {
		return sqtBaseUrl + "/area/newAreaInfo";
	}

	public String getCityInfoListUrl() {
		return sqtBaseUrl + "/city/list";
	}

	// ---- service numbers and notices (sqtBaseUrl)

	public String getPublicNumberListGroupByCityUrl() {
		return sqtBaseUrl + "/publicNumber/listGroupByCity";
	}

	public String getTzggListUrl() {
		return sqtBaseUrl + "/publicNumber/tzggList";
	}

	public String getPublicNumberDetailUrl() {
		return sqtBaseUrl + "/publicNumber/detail";
	}

	public String getAssociatePublicNumberUrl() {
		return sqtBaseUrl + "/publicNumber/associate";
	}

	public String getDeleteAssociatePublicNumberUrl() {
		return sqtBaseUrl + "/publicNumber/deleteAssociate";
	}

	public String getUserAssociatePublicNumberListUrl() {
		return sqtBaseUrl + "/publicNumber/userAssociateList";
	}

	public String getRecommendPublicNumberListUrl() {
		return sqtBaseUrl + "/publicNumber/recommendList";
	}

	public String getSearchPublicNumberListUrl() {
		return sqtBaseUrl + "/publicNumber/search";
	}

	public String getTaxOfficeContactUrl() {
		return sqtBaseUrl + "/publicNumber/taxOfficeContact";
	}

	// ---- tax offices (sqtBaseUrl)

	public String getTaxOfficeInfoListUrl() {
		// sync and bdbz use the same base as the office list, so one base change moves them all.
		return sqtBaseUrl + "/taxOffice/infoList";
	}

	public String getSyncTaxOfficeInfoUrl() {
		return sqtBaseUrl + "/taxOffice/sync";
	}

	public String getTaxOfficeBdbzUrl() {
		return sqtBaseUrl + "/taxOffice/bdbz";
	}

	// ---- service halls (sqtBaseUrl)

	public String getBusinessHallListByCityAndConditionUrl() {
		return sqtBaseUrl + "/businessHall/listByCityAndCondition";
	}

	public String getBusinessHallListByCoordinatesUrl() {
		return sqtBaseUrl + "/businessHall/listByCoordinates";
	}

	public String getBusinessHallDetailUrl() {
		return sqtBaseUrl + "/businessHall/detail";
	}

	public String getBusinessHallSsllUrl() {
		return sqtBaseUrl + "/businessHall/ssll";
	}

	/** A web page; callers add "?linkNum=…". */
	public String getBusinessHallForwardUrl() {
		return sqtBaseUrl + "/businessHall/forward";
	}

	public String getAreaListUrl() {
		return sqtBaseUrl + "/businessHall/areaList";
	}

	public String getCbdListUrl() {
		return sqtBaseUrl + "/businessHall/cbdList";
	}

	public String getSubwayListUrl() {
		return sqtBaseUrl + "/businessHall/subwayList";
	}

	// ---- recommended content (sqtBaseUrl)

	public String getMenuAllUrl() {
		return sqtBaseUrl + "/content/menuAll";
	}

	public String getAddUserMenuUrl() {
		return sqtBaseUrl + "/content/addUserMenu";
	}

	public String getContentListUrl() {
		return sqtBaseUrl + "/content/list";
	}

	public String getUserCollectionUrl() {
		return sqtBaseUrl + "/content/collection";
	}

	public String getUserCollectionListUrl() {
		return sqtBaseUrl + "/content/collectionList";
	}

	public String getCollectionStateUrl() {
		return sqtBaseUrl + "/content/collectionState";
	}

	public String getAddCommentUrl() {
		return sqtBaseUrl + "/content/addComment";
	}

	public String getAddShareNumUrl() {
		return sqtBaseUrl + "/content/addShareNum";
	}

	// ---- app (mobileBaseUrl)

	public String getAndroidDownloadUrl() {
		// The mobile paths read mobileBaseUrl on each call; setting B gives B +
		// 'mobile/app/androidDownload'.
		return mobileBaseUrl + "/app/androidDownload";
	}

	public String getInitGlobalConfigUrl() {
		return mobileBaseUrl + "/app/initGlobalConfig";
	}

	public String getUserInitUrl() {
		return mobileBaseUrl + "/app/userInit";
	}

	public String getNoticeUrl() {
		return mobileBaseUrl + "/app/notice";
	}

	public String getMobileAdvertisementUrl() {
		return mobileBaseUrl + "/app/advertisement";
	}

	public String getSignatureCheckUrl() {
		return mobileBaseUrl + "/app/signatureCheck";
	}

	// ---- messages (mobileBaseUrl)

	public String getPushMessageListUrl() {
		return mobileBaseUrl + "/message/pushList";
	}

	public String getBrowseNumberUrl() {
		return mobileBaseUrl + "/message/browseNumber";
	}

	public String getShareNumberUrl() {
		return mobileBaseUrl + "/message/shareNumber";
	}

	// ---- service tab (mobileBaseUrl)

	public String serviceConfigUrl() {
		// The service-tab getters drop the 'get' prefix but build their URLs the same way, from
		// mobileBaseUrl on each call.
		return mobileBaseUrl + "/service/config";
	}

	public String toolClickReportUrl() {
		return mobileBaseUrl + "/service/toolClickReport";
	}

	public String getToolClickStatisticsUrl() {
		return mobileBaseUrl + "/service/toolClickStatistics";
	}

	public String toolVerifyUrl() {
		return mobileBaseUrl + "/service/toolVerify";
	}

	/**
	 * These paths leave the service segment: swwd and live sit directly under the mobile base.
	 */
	public String swwdListUrl() {
		return mobileBaseUrl + "/swwd/list";
	}

	public String liveListUrl() {
		return mobileBaseUrl + "/live/list";
	}

	public String liveTokenUrl() {
		return mobileBaseUrl + "/live/token";
	}
}
