/*
 * Keeps one record per key in ConfigStore: package name, app id, signature and package signature
 * joined by commas. saveAppInfo writes the record and queryAppInfo splits it back.
 */
package com.cmcc.hysso.auth;

import android.content.Context;

import com.cmcc.hysso.util.ConfigStore;
import com.cmcc.hysso.util.LogUtil;

//PackageName,AppId,Signature,PackageSignature
public class AppInfoStore {
	
	public static void saveAppInfo(Context context, String key,String packageName, String appid, String sign, String packageSign) {
		// Writes only when the key has no value yet, so the first record saved under a key stays
		// and later calls with that key change nothing.
		String value = ConfigStore.getString(context, key,null);
		if( value == null){
			StringBuffer cache = new StringBuffer();
			cache.append(packageName);
			cache.append(",");
			cache.append(appid);
			cache.append(",");
			cache.append(sign);
			cache.append(",");
			cache.append(packageSign);
			
			LogUtil.logInfo("appinfo save, " + cache.toString());
			ConfigStore.putString(context, key, cache.toString());
		}
	}
	
	//query
	public static String[] queryAppInfo(Context context, String key) {
		String value = ConfigStore.getString(context, key,null);
		LogUtil.logInfo("appinfo query========================"+value);
		if(value == null) {
			return null;
		}
		// String.split drops trailing empty fields, so a stored "p,1,s," gives three elements, not
		// four; a missing key gives null instead of an empty array.
		return value.split(",");
	}
	
}
