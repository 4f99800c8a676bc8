package com.velvafen.secure_sdk;

import android.app.Activity;
import android.content.Context;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Thin wrappers over native methods. The static block loads secureSDKUtil on first use, so a
 * missing library shows up then as UnsatisfiedLinkError.
 */
public class cryptUtil {
    static {
        System.loadLibrary("secureSDKUtil");
    }

    public static native boolean antiEmul(int i, double v);

    public static native byte[] d();

    /**
     *  检测是否试用版本
     * @param data
     * @return
     */
    public static native int trialVer(byte[] data);

    /**
     * 调用底层函数 验证证书合法性
     * @param pubKeyLicenseBytes 证书公钥
     * @param pubKeyBytes 本地公钥
     * @param pubKeyLicenseLen 证书公钥的len
     * @param pubKeyLen 本地公钥的len
     * @param pkg  包名
     * @return 是否验证成功
     */
    public static int verifySignature
    (byte[] pubKeyLicenseBytes, byte[] pubKeyBytes, int pubKeyLicenseLen, int pubKeyLen, String pkg) {

        // Forwards unchanged. Each length is passed separately and should equal the length of its
        // array.
        return verifySignatureNative(pubKeyLicenseBytes, pubKeyBytes, pubKeyLicenseLen, pubKeyLen, pkg);
    }

    /**
     * 调用底层函数 验证证书合法性
     * @param pubKeyLicenseBytes 证书公钥
     * @param pubKeyBytes 本地公钥
     * @param pubKeyLicenseLen 证书公钥的len
     * @param pubKeyLen 本地公钥的len
     * @param pkg  包名
     * @return 是否验证成功
     */
    public static native int verifySignatureNative
    (byte[] pubKeyLicenseBytes, byte[] pubKeyBytes, int pubKeyLicenseLen, int pubKeyLen, String pkg);

    //获取顶级Actity非本应用判断
    public static native boolean getTop(Context ctx);
    public static native boolean getTopA(Context ctx);

    public static native void delete();


    /*************************************
     *
     * Base64加解密
     *
     **************************************/
    /**
     * Base64 加密
     */
    public static native String eBase64(String inBuffer);

    /**
     * Base64 解密
     */
    public static native String dBase64(String inBuffer);

    /**
     * 防截屏
     * @param ac
     */
    private static native void ScreenCap(Activity ac);
    /**
     * Public entry point, because ScreenCap itself is private.
     */
    public static void antiScreenShop(Activity ac) {
        ScreenCap(ac);
    }


    public static native byte[] eSafe(byte[] bt, int len);

    public static native byte[] dSafe(byte[] bt, int len);

    public static byte[] e(byte[] data){
        // A fresh 130-bit random value is used on every call. toByteArray adds a sign bit, so the
        // dictionary is 17 bytes, or fewer when the top bits happen to be zero. Equal input
        // therefore gets a different dictionary each time.
        return e(new BigInteger(130, new SecureRandom()).toByteArray(), data);
    }

    /**
     * 随机字节数重组原始字节流
     */
    public static native byte[] e(byte[] dictionary, byte[] message);

    /************************
     *
     * RSA加解密
     *
     *************************/

    /**
     * RSA 加密
     */
    public static native String enRsa(String value, String pubKey);

    /**
     * RSA 解密
     */
    public static native String deRsa(String value, String priKey);

    public static native void init();
}
