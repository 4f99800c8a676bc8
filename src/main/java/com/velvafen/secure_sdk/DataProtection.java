/*
 * Wraps RSA encryption and decryption in cryptUtil using key files that Util writes to disk,
 * either from a string or from an assets file; each setter stores the resulting path. When no path
 * is set, encoding copies the assets file "ckbd" and decoding copies "pkbd", caching the path for
 * later calls.
 */
package com.velvafen.secure_sdk;

import android.content.Context;

/**
 * 使用RSA加密算法进行缓存文件保护功能
 * 
 */
public class DataProtection {
	private Context ctx;
	private String pubkeyPaths;
	private String priKeyPaths;
	/**
	 * Holds the most recent decryption result and is overwritten on each successful decoding call.
	 */
	private String deResult = null;

	public DataProtection(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 保存一个String类型的key到指定目录下
	 * 
	 * @param pubKey
	 *            传入的key
	 */
	public void setPubKey(String pubKey) {
		pubkeyPaths = Util.stringToDataPub(ctx, pubKey);
	}

	/**
	 * 将assets下面的key文件复制到指定目录下
	 * 
	 * @param fileName
	 *            assets下面的key文件的名称
	 */
	public void setAssetsPubKey(String fileName) {
		pubkeyPaths = Util.assetsFileCopyDataPub(ctx, fileName);
	}

	/**
	 * 保存一个String类型的key到指定目录下
	 * 
	 * @param priKey
	 *            传入的key
	 * 
	 */
	public void setPriKey(String priKey) {
		priKeyPaths = Util.stringToDataPri(ctx, priKey);
	}

	/**
	 * 将assets下面的key文件复制到指定目录下
	 * 
	 * @param fileName
	 *            assets下面的key文件的名称
	 * 
	 */
	public void setAssetsPriKey(String fileName) {
		priKeyPaths = Util.assetsFileCopyDataPri(ctx, fileName);
	}

	/**
	 * 使用公钥加密传入的字符串
	 * 
	 * @param text
	 *            传入的明文
	 * @return 加密后的密文
	 */
	public String encoding(String text) {
		if (pubkeyPaths == null || "".equals(pubkeyPaths)) {// 说明没有在setPubKey方法中进行赋值
			pubkeyPaths = Util.assetsFileCopyDataPub(ctx, "ckbd");
			// If the fallback copy gives no path, the text is returned unchanged rather than
			// encrypted.
			if (pubkeyPaths != null && !"".equals(pubkeyPaths)) {
				text = cryptUtil.enRsa(text, pubkeyPaths);
			}
		} else {// 说明已经执行setPubKey()
			text = cryptUtil.enRsa(text, pubkeyPaths);
		}
		return text;
	}

	/**
	 * 使用私钥解密传入的字符串
	 * 
	 * @param text
	 *            传入的密文
	 * @return deResult 返回解密后的明文
	 */
	public String decoding(String text) {
		if (priKeyPaths == null || "".equals(priKeyPaths)) {// 说明没有在setPriKey方法中进行赋值
			priKeyPaths = Util.assetsFileCopyDataPri(ctx, "pkbd");
			if (priKeyPaths != null && !"".equals(priKeyPaths)) {
				deResult = cryptUtil.deRsa(text, priKeyPaths);
			} else {
				return text;
			}

		} else {// 说明执行了setPriKey()
			deResult = cryptUtil.deRsa(text, priKeyPaths);
		}
		// Returns the value stored by whichever branch ran.
		return deResult;
	}
}
