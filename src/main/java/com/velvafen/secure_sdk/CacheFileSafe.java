/*
 * Saves string pairs to a private SharedPreferences file after passing both key and value through
 * cryptUtil.eSafe. Reads convert each requested key with cryptUtil.dSafe, look it up, and pass the
 * stored value through dSafe. clearFile deletes the preferences XML file by name.
 */
package com.velvafen.secure_sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CacheFileSafe {
	private Context context;
	private String Filename;
	public CacheFileSafe(Context ctx,String filename) {
		this.context=ctx;
		this.Filename=filename;
	}
	/**  
	 * 将键值对(key，value)加密后保存到指定的文件
	 * @param list 需要加密保存的键值对
	 */
	public void encryptData(HashMap<String,String> list) {
		// Parallel arrays keep each key at the same index as its value for the second loop.
		String[] Skey=new String[list.size()];
		String[] Svalue=new String[list.size()];
		int i=0;
		for (Map.Entry<String, String> entry : list.entrySet()) {
			Skey[i]=entry.getKey();
			Svalue[i]=entry.getValue();
			i++;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(Filename,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for(int m=0;m<Svalue.length;m++){
			// The length argument is the string's character count, not its byte count.
			byte[] keyCount=cryptUtil.eSafe(Skey[m].getBytes(),Skey[m].length());
			byte[] key_count=cryptUtil.eSafe(Svalue[m].getBytes(),Svalue[m].length());
			editor.putString(new String(keyCount),new String(key_count));
		}
		// commit writes synchronously before returning.
		editor.commit();
	}
	/**  
	 *  取值（明文）
	 *  @param Skey 要读取的键
	 *  @return 解密后的值
	 */

	public String[] decryptData(String[] Skey) {	
		String sKey[]=new String[Skey.length];
		SharedPreferences sharedPreferences = context.getSharedPreferences(Filename, Context.MODE_PRIVATE);
		for(int i=0;i<Skey.length;i++){
			byte[] keyCount=cryptUtil.dSafe(Skey[i].getBytes(),Skey[i].length());
			 // A missing key yields an empty string, which is then passed to dSafe with length 0.
			 sKey[i]=sharedPreferences.getString(new String(keyCount),"");
			byte[] msgKey=cryptUtil.dSafe(sKey[i].getBytes(),sKey[i].length());
			 sKey[i]=new String(msgKey);
		}	
		return sKey;
	}
	/**  
	 *  删除保存数据的文件
	 *  @param filePath 存储文件的名称
	 */

	public void clearFile(String filePath ) {
		// Builds the shared_prefs directory from the package name; the file name is filePath plus
		// ".xml".
		String fildPath="/data/data/"+context.getPackageName().toString()+"/shared_prefs";
		File file=new File(fildPath,filePath+".xml");
		// Returns silently when the file does not exist, so no toast appears.
		if(!file.exists())
			return ;
		file.delete();
		Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
	}
}
