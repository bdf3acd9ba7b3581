/*
 * Builds JSONObject results either from a result code or from a Bundle of values. getResult(int)
 * turns a known error code into text and defers to getResult(int, String), while the Bundle
 * methods copy named Bundle fields into fixed JSON keys. Each method catches JSONException by
 * logging it through LogUtil and then returns the object as filled so far, so a JSON error reaches
 * the caller as a partly filled object and not as an exception.
 */
package com.cmcc.hysso.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.hysso.sdk.util.LogUtil;
import com.cmcc.hysso.sdk.util.SsoSdkConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鉴权结果说明
 */
public class AuthnResult {

	/**
	 * 获取错误码对应的错误描述
	 * @param resultCode 错误码
	 */
	public static JSONObject getResult(int resultCode) {
		// Starts empty so that an unknown code, e.g. 999, falls through default and yields just
		// {"resultCode":999}, because getResult(int, String) skips empty text.
		String resultString = "" ;
		switch (resultCode) {
		case 102001:
			resultString = "ssoservice bind failed." ;
			break;
		case 102202:
			resultString = "app sign check failed" ;
			break;
		case 102203:
			resultString = "input param is null" ;
			break;
		case 102204:
			resultString = "get token is running" ;
			break;
		default:
			break;
		}
		return getResult(resultCode, resultString) ;
	}

	/**
	 * 组装错误码和错误描述的JSON串：{resultCode, resultString}
	 */
	public static JSONObject getResult(int resultCode, String resultString) {
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("resultCode", resultCode);
			// TextUtils.isEmpty treats null and "" alike, so either one leaves the resultString
			// key out.
			if (!TextUtils.isEmpty(resultString)) {
				jsonobj.put("resultString", resultString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : "+e.getMessage()) ;
		}

		return jsonobj ;
	}

	/**
	 * 获取userList的JSON串：{resultCode, userList}
	 */
	public static JSONObject getUserList(Bundle values) {
		JSONObject jsonobj=new JSONObject();
		try {
			// values must not be null, since it is read directly. Bundle.get returns the stored
			// object untyped, and a missing key gives null, which JSONObject.put treats as
			// removing that key.
			jsonobj.put("resultCode", values.get("resultCode"));
			jsonobj.put("userlist", values.get("userlist"));
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : "+e.getMessage()) ;
		}

		return jsonobj ;
	}
	/**
	 * 获取应用秘钥和用户名（登录态）的JSON串：{appsecret, username}
	 * 
	 */
	public static JSONObject getResultForAppSecret(Bundle values) {
		JSONObject jsonobj=new JSONObject();
		try {
			// The result code is fixed at 102000 whatever the Bundle holds.
			jsonobj.put("resultCode", 102000);
			jsonobj.put("username", values.getString(SsoSdkConstants.VALUES_KEY_USERNAME));
			jsonobj.put("appsecret", values.getString(SsoSdkConstants.VALUES_KEY_APP_SECRET));
		} catch (JSONException e) {
			e.printStackTrace();
                LogUtil.info("JSONException : "+e.getMessage()) ;
		}

		return jsonobj;
	}

	/**
	 * 获取Token的JSON串：{appsecret, passid, token, username, password}
	 *
	 */
	public static JSONObject getResultForToken(Bundle values) {
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("resultCode", 102000);
			jsonobj.put("appsecret", values.getString(SsoSdkConstants.VALUES_KEY_APP_SECRET));
			jsonobj.put("passid", values.getString(SsoSdkConstants.VALUES_KEY_PASSID));
			jsonobj.put("token", values.getString(SsoSdkConstants.VALUES_KEY_TOKEN));
			// username and password are added only when the password is non-empty. Missing
			// appsecret, passid or token entries also drop out of the JSON, because
			// Bundle.getString returns null for them and put with null removes the key.
			String password = values.getString(SsoSdkConstants.VALUES_KEY_PASSWORD);
			if (!TextUtils.isEmpty(password)) {
				jsonobj.put("username", values.getString(SsoSdkConstants.VALUES_KEY_USERNAME));
				jsonobj.put("password", password);
			}
		} catch (JSONException e) {
			e.printStackTrace();
                LogUtil.info("JSONException : "+e.getMessage()) ;
		}

		return jsonobj;
	}
	
	/**
	 * 获取资源下载Uri的JSON串：{resultCode, apkUrl}
	 */
	public static JSONObject callbackForUri(int resultCode, String uri) {
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("resultCode", resultCode);
			jsonobj.put("apkUrl", uri);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : "+e.getMessage()) ;
		}

		return jsonobj ;
	}
	
	/**
	 * 获取随机验证码的JSON串：{resultCode, cert}
	 */
	public static JSONObject callbackForRandom(int resultCode, String validCode) {
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("resultCode", resultCode);
			jsonobj.put("cert", validCode);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : "+e.getMessage()) ;
		}

		return jsonobj ;
	}	
}
