/*
 * Starts a WeChat Pay request from an order the server has already prepared. pay registers the app
 * id with the WeChat SDK and sends a PayReq filled from the bill entity, including its ready-made
 * signature. The static helpers build an uppercase MD5 signature: sorted non-empty parameters are
 * joined as key=value& with key= appended, then hashed and hex-encoded byte by byte.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.model.WechatBillEntity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 微信支付帮助类
 */
public class WechatPayHelper {
    public static final int REQUEST_CODE = 10002;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信开放平台appID

    private static WechatPayHelper instance;

    private WechatPayHelper(){}

    public static WechatPayHelper getInstance(){
        if(instance == null)
            instance = new WechatPayHelper();
            return instance;
    }

    public void pay(Context context, WechatBillEntity billEntity){
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, APP_ID);
        // The SDK object is created and the app registered on every call, and the helper keeps no
        // payment state between calls.
        wxapi.registerApp(APP_ID);

        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = billEntity.getPartnerid();
        req.prepayId = billEntity.getPrepayid();
        req.packageValue = billEntity.getPackageValue();
        req.nonceStr = billEntity.getNoncestr();
        req.timeStamp = billEntity.getTimestamp();
        req.sign =billEntity.getSign();
        wxapi.sendReq(req);
    }

    private static String buildSign(Map<String,String> signParams, String key){
        List keys = new ArrayList<String>(signParams.keySet());
        Object[] objects = keys.toArray();
        // Keys are sorted in natural string order before joining.
        Arrays.sort(objects);
        keys = Arrays.asList(objects);

        String stringA="";
        for(int i=0; i<keys.size(); i++){
            // Empty or null values are left out; for example, {b=2, a=1, c=} with key K gives
            // "a=1&b=2&key=K" before hashing.
            if(TextUtils.isEmpty(signParams.get(""+keys.get(i)))) {
                continue;
            }
            stringA += keys.get(i) + "=" + signParams.get("" + keys.get(i)) + "&";
        }
        stringA += "key=" + key;

        String sign = MD5(stringA, "utf-8").toUpperCase();//转换成大写

        return sign;
    }

    private static String MD5(String source, String charset){
        String signSrc = null;
        try{
            signSrc = new String(source);

            MessageDigest md = MessageDigest.getInstance("MD5");

            // An empty charset falls back to the platform default encoding; if hashing throws, the
            // exception is swallowed and the unhashed copy is returned.
            if(TextUtils.isEmpty(charset)){// 使用平台默认的字符编码
                signSrc = toHex(md.digest(signSrc.getBytes()));
            }else{
                signSrc = toHex(md.digest(signSrc.getBytes(charset)));
            }
        }catch(Exception e){
        }
        return signSrc;
    }

    private static String toHex(byte[] data){
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<data.length; i++){
            sb.append(byteToHex(data[i]));
        }
        return sb.toString();
    }

    private static final String[] hexDigits = new String[]{"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
    private static String byteToHex(byte b){
        //对负数b增加256以得到对应整数值
        int n=b;
        // For example, byte -1 becomes 255, giving digits 15 and 15, so "ff"; byte 10 gives "0a",
        // so each byte yields two characters.
        if(n<0) n=256+n;
        int d1 = n/16;
        int d2 = n%16;
        return hexDigits[d1]+hexDigits[d2];
    }
}
