/*
 * Keeps city data in one SpCacheUtils cache: the city list as the JSON of a whole server result,
 * and the current city as separate name and code strings. fetchCityList requests the list and
 * writes that result JSON, which loadCityList parses back into ResultT<List<CityBean>>, so callers
 * of saveCityList must pass the same format. Read and write errors are logged rather than thrown.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.CityBean;
import cn.aldenix.taxtongapp.model.ResultT;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市存取
 */
public class CityStore {
	/**
	 * Fallback city used by loadNowCity when either stored value is missing.
	 */
	public static final String DEFAULT_CITY_NAME = "武汉市";
	public static final String DEFAULT_CITY_CODE = "420100";
	private final String cacheFile = "servicehall_data";
	private final String cityListKey = "servicehall_citylist";
	private final String nowCityKey = "servicehall_now_city";
	private final String nowCityCodeKey = "servicehall_now_citycode";
	private Context context;
	
	public CityStore(Context context){
		this.context = context;
	}
	
	/**
	 * 获取城市列表
	 */
	public List<CityBean> loadCityList(){
		String jsonStr = null;
		List<CityBean> cityList = new ArrayList<CityBean>();
		try {
			jsonStr = SpCacheUtils.getString2(context, cacheFile, cityListKey);
			// With nothing cached the empty list is returned rather than null.
			if(TextUtils.isEmpty(jsonStr)){
				return cityList;
			}
			ResultT<List<CityBean>> resultT = new Gson().fromJson(
					jsonStr, new TypeToken<ResultT<List<CityBean>>>() { }.getType());
			cityList = resultT.getResultData();
		} catch (Exception e) {
			LogUtil.logError("获取城市列表缓存失败");
		}
		return cityList;
	}
	
	/**
	 * 保存城市列表
	 */
	public void saveCityList(String value){
		try {
			SpCacheUtils.putString2(context, cacheFile, cityListKey, value);
		} catch (Exception e) {
			LogUtil.logError("城市列表缓存失败");
		}
	}
	
	/**
	 * 获取当前城市
	 */
	public CityBean loadNowCity(){
		CityBean city = new CityBean();
		try {
			String cityName = SpCacheUtils.getString2(context, cacheFile, nowCityKey);
			String cityCode = SpCacheUtils.getString2(context, cacheFile, nowCityCodeKey);
			// Name and code are used only as a pair: if either is empty, both fall back to the
			// defaults.
			if(TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode)){
				city.setCityCode(DEFAULT_CITY_CODE);
				city.setCityName(DEFAULT_CITY_NAME);
			} else {
				city.setCityCode(cityCode);
				city.setCityName(cityName);
			}
		} catch (Exception e) {
			LogUtil.logError("获取当前城市异常");
		}
		return city;
	}
	
	/**
	 * 保存当前城市
	 */
	public void saveNowCity(CityBean city){
		// A null city writes nothing.
		if(city == null){
			return;
		}
		try {
			SpCacheUtils.putString2(context, cacheFile, nowCityKey, city.getCityName());
			SpCacheUtils.putString2(context, cacheFile, nowCityCodeKey, city.getCityCode());
		} catch (Exception e) {
			LogUtil.logError("保存当前城市异常");
		}
	}
	
	
	public interface CityListCallback{
		void onStart();
		void onSuccess(Object obj);
		void onError(String msg);
	}
	/**
	 * onStart runs before the request. The list is saved for loadCityList and handed over as Object.
	 * Any onResult call is reported as onError with its message. The callback may be null.
	 */
	public void fetchCityList(final CityListCallback callback){
		if(callback != null){
			callback.onStart();
		}
		HttpUtils.postRequest(context, ApiUrls.getInstance().getCityInfoListUrl(), null, new ResponseCallback<ResultT<List<CityBean>>>(){

			@Override
			public void onSuccess(ResultT<List<CityBean>> resultT) {
				List<CityBean> list = resultT.getResultData();
				// The whole result, not only its list, is stored, matching what loadCityList
				// parses.
				saveCityList(new Gson().toJson(resultT));
				if(callback != null){
					callback.onSuccess(list);
				}
			}
			@Override
			public void onResult(boolean success, int errorCode, String message) {
				if(callback != null){
					callback.onError(message);
				}
			}
			
		});
	}
}
