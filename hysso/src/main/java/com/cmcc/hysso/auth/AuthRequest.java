/*
 * Runs one signed request to an authentication server, with subclasses supplying the parameters
 * and the reply handling. start checks the network, calls prepareParams and asks AuthConfig for a
 * host URL chosen by authType. ResultHandler takes that URL, buildRequestParams folds params into
 * one header string, and sendRequest signs it and sends it with responseListener, which passes
 * replies to handleResponse. Results reach the caller's Callback as a Bundle holding resultCode.
 * Some failure codes instead clear the cached host and rerun start, and lastUrl and lastResultCode
 * stop a rerun that lands on the same URL.
 */
package com.cmcc.hysso.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.cmcc.hysso.config.AuthConfig;
import com.cmcc.hysso.util.DeviceInfo;
import com.cmcc.hysso.util.HexUtils;
import com.cmcc.hysso.util.HttpRequest;
import com.cmcc.hysso.util.LogUtil;
import com.cmcc.hysso.util.RsaKeyManager;

/**
 *
 * 鉴权抽象类
 */
public abstract class AuthRequest {

	public interface Callback {
		void onResult(Bundle b);  //回调结果
	}
	
	/**
	 * Set when a NULL_AUTH_TYPE request is restarted after a failure; it makes sendRequest use
	 * sendGetHttpsAlt, and ConfigRequest also reads it.
	 */
	protected boolean retried = false;
	
	protected String authType;  //鉴权类型
	protected String appId;
	protected Context context;
	protected String userName;
	protected Map<String, String> params = new HashMap();
	protected Callback callback;
	/**
	 * Replaced by ResultHandler with the hosturl from AuthConfig before each send, so a value
	 * passed to the constructor is never used for sending.
	 */
	private String url = null;
	/**
	 * Header value built by buildRequestParams; sendRequest signs these exact bytes and sends them
	 * under authHeaderName.
	 */
	private String authParams; //鉴权字段
	private String authHeaderName = "Authorization";
	/**
	 * lastUrl and lastResultCode are recorded only when shouldResetCache restarts the flow; while
	 * lastUrl is set, a lookup returning the same URL reports lastResultCode instead of sending
	 * again.
	 */
	private String lastUrl = null;
	private int lastResultCode = -1;
	/**
	 * Set to userName after credentials are saved for any type other than HS or WP, and reported
	 * as "upuname".
	 */
	protected String upUserName;
	

	/**
	 * Leaves url null and keeps "Authorization" as the header name.
	 */
	public AuthRequest(Context context, String authType, String appId) {
		this.context = context;
        this.authType = authType; //鉴权类型
        this.appId = appId;
	}			
	
	public AuthRequest(Context context, String authType, String authHeaderName, String appId) {
		this.context = context;
		this.authType = authType;
		this.authHeaderName = authHeaderName;
		this.appId = appId;
	}
	
	public AuthRequest(Context context, String authType, String host, String authHeaderName, String appId) {
		this.context = context;
		this.authType = authType;
		this.url = host;
		this.authHeaderName = authHeaderName;
		this.appId = appId;
	}
	
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	
	/**
	 * 开始鉴权请求
	 * @param callBack 鉴权请求回调对象
	 */
	public void start(Callback callBack) {
		// Stored before the network check so that the failure path can report through it.
		callback = callBack;
		//判断网络是否可用
		if (!DeviceInfo.isNetworkAvailable(context)) {
			//网络不可用
			notifyResult(102101);
			return;
		}
		prepareParams(); //请求前的参数准备
		// appId is reread from params, so each subclass must put "appid" in prepareParams; without
		// that entry appId becomes null for the lookups below.
		appId = params.get("appid");   //参数中的appId
		ResultHandler handler = new ResultHandler();
		// Each auth type picks its own AuthConfig lookup; VC, CP, CV, RG and RP share
		// requestUserManage, and any unlisted type, including HS, WP, UP, DUP and SUP, falls
		// through to requestAuth.
		if ("NULL_AUTH_TYPE".equals(authType)) {
			AuthConfig.requestConfigUrl(context, retried, handler);
		} else if ("CK".equals(authType)) {
			AuthConfig.requestCk(context, appId, handler);
		} else if ("WP_AUTH".equals(authType)) {
			AuthConfig.requestAuthByEnv(context, handler);
		} else if ("WP_AUTH_BACKUP".equals(authType)) {
			LogUtil.logInfo("Start getting cert from Backup Url ,mAuthType is setted WP_AUTH.");
			// Rewritten before the lookup, so handleAuthResponse later treats the reply as a
			// WP_AUTH raw response and a restart goes through the WP_AUTH branch.
			authType = "WP_AUTH";
			AuthConfig.requestAuthByIp(context, handler);
		} else if ("HS_AUTH".equals(authType)) {
			AuthConfig.requestAuthHttps(context, handler);
		} else if ("LT".equals(authType)) {
			AuthConfig.requestSynLifeTime(context, appId, handler);
		} else if ("UPD_KS".equals(authType)) {
			AuthConfig.requestUpdateKs(context, appId, handler);
		} else if ("QAP".equals(authType)) {
			AuthConfig.requestQueryAppPsd(context, appId, handler);
		} else if ("VC".equals(authType)) {  //通过参数鉴权类型取得http访问地址
			AuthConfig.requestUserManage(context, appId, handler);   //访问地址
		} else if ("CP".equals(authType)) {  //鉴权类型为CP返回修改密码访问地址
			AuthConfig.requestUserManage(context, appId, handler);
		} else if ("CV".equals(authType)) {
			AuthConfig.requestUserManage(context, appId, handler);
		} else if ("RG".equals(authType)) {
			AuthConfig.requestUserManage(context, appId, handler);
		} else if ("RP".equals(authType)) {
			AuthConfig.requestUserManage(context, appId, handler);
		} else {
			AuthConfig.requestAuth(context, appId, handler);
		}
	}
	
	/**
	 * Continues start once AuthConfig has resolved a host; a null Bundle or an empty hosturl ends
	 * the request with 102303.
	 */
	class ResultHandler implements Callback {
		@Override
		public void onResult(Bundle b) {
			//判断AuthConfig返回结果是否为null
			if (b == null) {
				notifyResult(102303);
				return;
			}
			String hosturl = b.getString("hosturl"); //http请求URL
			if (TextUtils.isEmpty(hosturl)) {
				LogUtil.logInfo("old url is the same with the new one, start calling back.");
				//mUrl为空
				notifyResult(102303);
				return;
			}
			url = hosturl;
			// lastUrl is only set by a cache-reset restart, so if the fresh lookup gives the same
			// host, the earlier failure code is reported rather than repeating the request.
			if (!TextUtils.isEmpty(lastUrl) && url.equals(lastUrl)) {
				notifyResult(lastResultCode);
				return;
			}
			// Any exception here, including the RuntimeException for empty params, is reported as
			// 102102, which shouldResetCache may turn into a restart.
			try {
				buildRequestParams();
				sendRequest();
			} catch (Exception e) {
				e.printStackTrace();
				notifyResult(102102);
			}
		}
	}
	
	/**
	 * 建立鉴权请求字段
	 */
	private void buildRequestParams() {

		// params can only be empty if prepareParams added nothing, because start fills it before
		// every lookup.
		if (authType == null || params == null || params.isEmpty()) {
			throw new RuntimeException("mUrl or mParams must not be null or empty");
		}

		StringBuilder header = new StringBuilder();

		//通信关键字指定鉴权协议
		if (!authType.equals("NULL_AUTH_TYPE")) {
			// The header starts with the scheme and a space; for example, type "CP" with appid "a"
			// gives CP appid="a",Phone_ID="...",... with pairs in HashMap order.
			header.append(authType + " ");
		}
		addBtid(); //添加BTID用参数
		// These puts overwrite the same keys on a restart, so repeated calls do not add duplicate
		// pairs.
		params.put("Phone_ID", DeviceInfo.getAndroidId(context));
		params.put("clientversion", "1.0");
		params.put("sdkversion", AuthConfig.loadVersion(context));
		params.put("apptype", "3");

		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();

			header.append(key).append("=").append("\"").append(value).append("\"").append(",");
		}
		//去掉末尾的","，获取鉴权参数字段
		authParams = new String(header).substring(0, header.length() - 1);
	}
	
	/**
	 * 发送鉴权请求
	 */
	public void sendRequest() {		
		// Signs the header bytes in the platform default charset; the server receives the header
		// and this signature as separate entries.
		String signature = RsaKeyManager.getInstance(context).sign(authParams.getBytes());  //对鉴权参数进行签名
		
		Map<String, String> requestMap = new HashMap();
		LogUtil.logInfo("mUrl : " + url);
		String rcData = "";
		
		// Device information is sent only for these six types; every other type sends an empty
		// rcData.
		if(authType.equals("WP") || authType.equals("HS") || authType.equals("UP") 
				|| authType.equals("DUP") || authType.equals("SUP") || authType.equals("UPD_KS")) {
			
			rcData = buildDeviceInfo().toString();
			
		}
		
		requestMap.put(authHeaderName, authParams);
		requestMap.put("signature", signature);
		requestMap.put("rcData", rcData);

		LogUtil.logInfo(authHeaderName + " : " + authParams);
		LogUtil.logInfo("rcData : " + rcData);
		LogUtil.logInfo("signature : " + signature);
		//HttpRequest，携带请求URL和请求参数，请求响应Callback回调
		HttpRequest httpRequest = new HttpRequest(url, requestMap, responseListener, context);

		// Plain http URLs use sendGet; one fixed HTTPS host always uses sendGetHttps, and only a
		// retried configuration request uses sendGetHttpsAlt.
		if (url.startsWith("http://")) {
			httpRequest.sendGet();  //url为http访问地址
		} else if (url.startsWith("https://elogin.komect.com")) {
			httpRequest.sendGetHttps();
		} else if (authType.equals("NULL_AUTH_TYPE")){ //配置请求
			if (retried)	//请求已重试
				httpRequest.sendGetHttpsAlt();
			else
				httpRequest.sendGetHttps();
		} else {
			httpRequest.sendGetHttps();
		}
	}

	/**
	 * HS and WP read the device-wide BTID (null user), and UP, DUP and SUP read the one stored for
	 * userName, matching how handleAuthResponse stores them; other types send no BTID unless
	 * prepareParams added one.
	 */
	private void addBtid() {
		String btid = null;
		
		if ("HS".equals(authType) || "WP".equals(authType)) {
			btid = UserStore.getStoredBtid(context, null, appId);
			params.put("BTID", btid);
		} else if ("UP".equals(authType) || "DUP".equals(authType) || "SUP".equals(authType)) {
			btid = UserStore.getStoredBtid(context, userName, appId);
			params.put("BTID", btid);
		}
		LogUtil.logInfo(" KS request carry BTID =  " + params.get("BTID"));
	}

	/**
	 * http访问失败，如果鉴权类型为NULL_AUTH_TYPE且未重试过，则重试一次
	 * 否则，则直接发出鉴权访问失败
	 */
	private void retryOrFail() {
		// Only configuration requests get a second attempt, which reruns the whole lookup with
		// retried set; every other failure goes straight to 102102.
		if (authType.equals("NULL_AUTH_TYPE")) {
			if (retried) {  //已重试过，则返回网络访问失败状态码
				notifyResult(102102);
			} else {  //添加重试标志，并重试
				retried = true;
				start(callback);
			}
		} else {
			notifyResult(102102);
		}
	}
	
	/**
	 * A null response or any exception thrown by the subclass's handleResponse, such as a parse
	 * failure, goes to retryOrFail.
	 */
	private HttpRequest.Callback responseListener = new HttpRequest.Callback() {

		@Override
		public void onResult(Map<String, String> response) {
			if (response == null) {
				LogUtil.logInfo("response is null");  //响应结果为null
				retryOrFail();
				return;
			}
			
			try {
				handleResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
				retryOrFail();
			}
		}
	};

	/**
	 * 解析鉴权信息
	 * @param authParams 鉴权参数信息
	 * @return 返回封装鉴权信息的Map
	 */
	protected Map<String, String> parseAuthParams(String authParams) {
		if (TextUtils.isEmpty(authParams)) {  //判断鉴权参数是否为空
			return null;
		}
		// Drops the scheme up to the first space; for example, "UP BTID=x,sqn=3" leaves
		// "BTID=x,sqn=3" to be split on commas. With no space, indexOf gives -1 and the whole
		// string is parsed.
		String params = authParams.substring(authParams.indexOf(" ") + 1);
		if (TextUtils.isEmpty(params)) { //判断鉴权参数是否为空
			return null;
		}
		return HexUtils.parseParams(params, ",");  //返回解析鉴权参数的Map
	}
	
	protected void handleResultCode(Map<String, String> response) {
		if (!response.containsKey("resultCode")) { //没有包含鉴权结果状态码，则表示无效响应
			notifyResult(102222);
			return;
		}
		// A non-numeric code makes parseInt throw, which responseListener turns into retryOrFail.
		int resultCode = Integer.parseInt(response.get("resultCode")); //鉴权结果码
		LogUtil.logInfo("resultCode=" + resultCode);
		// 103203 is reported as 103108, the same mapping checkResponse applies.
		if (103203 == resultCode) {
			notifyResult(103108);
		} else {
			notifyResult(resultCode);
		}
	}

	protected abstract void handleRawResponse(String rawResponse);
	
	/**
	 * 解析鉴权响应状态码
	 * @param response 响应Map
	 * @param notify 是否回调通知
	 * @return 返回鉴权响应结果
	 */
	protected int checkResponse(Map<String, String> response, boolean notify) {
		if (response == null) {   //响应结果为null
			LogUtil.logInfo("parse HttpResponse: network error ");
			if (notify)
				notifyResult(102102);
			return 102102;
		} else if (!response.containsKey("resultCode")) { //返回结果中是否包含鉴权返回结果码
			LogUtil.logInfo("parse HttpResponse: has no resultCode and callback ");
			if (notify)
				notifyResult(102222);
			return 102222;
		} else {
			int resultCode = Integer.parseInt(response.get("resultCode"));  //获取返回码
			// 103000, 103200 and 103204 return without any notification, which leaves them to
			// handleAuthResponse and handleUpdateKsResult.
			if (103000 == resultCode) {  //判断是否为正确返回码
				LogUtil.logInfo("response & resultCode is ok");
			} else if (103203 == resultCode) {
				if (notify)
					notifyResult(103108);
				return 103108;
			} else if (103200 != resultCode && 103204 != resultCode) {  //其他错误返回码
				if (notify)
					notifyResult(resultCode); //交由业务层处理
				return resultCode;
			}
			return resultCode;
		}
	}
	
	/**
	 * Called for every code other than 103000, including those checkResponse has already reported.
	 */
	protected void handleUpdateKsResult(int resultCode) {
		if ("UPD_KS".equals(authType)) {
			if (103200 == resultCode) {
				LogUtil.logInfo("updateks return is 103200,generate token from local");

				// A 103200 reply for UPD_KS counts as a result: it is reported with the current
				// userName and no passid, sqn or password.
				notifyDetailedResult(resultCode, userName, null, null, 0, null, null, null);

			} else {
				LogUtil.logInfo("updateks return is not 103000 and not 103200,clean local info." );
				// This branch also runs for 103204 and for codes that were already notified, so
				// the stored BTID data for this user is cleared in all of those cases.
				String authHeaders = UserStore.getBtidSqnKey(context, userName, appId);
				UserStore.clear(context, authHeaders, userName); 
			}

		}
		// checkResponse leaves 103204 unnotified; the caller hears it here
		if (103204 == resultCode) {
			notifyResult(resultCode);
		}
	}

	/**
	 * On 103000 it reads the WWW-Authenticate reply, either passing a raw payload to the subclass
	 * or parsing its fields, saving them with the mac and storing the BTID and sqn before
	 * reporting the detailed result.
	 */
	protected void handleAuthResponse(Map<String, String> response) {
		int resultCode = checkResponse(response, true); //获取响应状态码
		if (103000 != resultCode) { //非OK状态码
			handleUpdateKsResult(resultCode);
			return;
		}

		String password = null;
		long sqn = 0;
		String expiretime = null;
		String Nonce = null;
		String BTID = null;
		String authHeader = null;
		long lifetime = 0;
		String passid = null;
		// This local variable shadows the field; code below uses this.authType whenever it means
		// the request type.
		String authType = null;        	
		String msisdn = null;
		String email = null;

		String rawResponse = null;
		// A missing header makes the string handling below throw, and responseListener then sends
		// that to retryOrFail.
		String challenge = response.get("WWW-Authenticate"); //获取鉴权信息

		authHeader = challenge;
		if (this.authType.equals("WP_AUTH") || this.authType.equals("HS_AUTH")) { //鉴权类型为WP_AUTH或HS_AUTH

			// The raw payload is everything after the first "="; for example, "X data=abc" gives
			// "abc".
			rawResponse = challenge.substring(challenge.indexOf("=") + 1); //获取非标准的自定义响应数据

		} else {

			// Here authType is the scheme the server returned, which reaches
			// saveCredentialsWithType only on the UPD_KS path.
			authType = extractAuthType(challenge);//获取第一个空格前的鉴权类型
			LogUtil.logInfo("authType is: " + authType);

			Map<String,String> auths = parseAuthParams(challenge); //请求响应的鉴权数据Map

			for(String key : auths.keySet()) {

				String value = auths.get(key);
				LogUtil.logInfo("key :" + key);
				if ("Nonce".equals(key)) {
					Nonce = value;
				} else if ("BTID".equals(key)) {
					BTID = value;
				} else if ("lifetime".equals(key)) {
					// lifetime and sqn must be numeric; otherwise parseLong throws and the reply
					// ends in retryOrFail.
					lifetime = Long.parseLong(value);
				} else if ("expiretime".equals(key)) {
					expiretime = value;
				} else if ("sqn".equals(key)) {
					sqn = Long.parseLong(value);
				} else if ("username".equals(key)) {
					// A username in the reply overwrites the field, so the BTID below is stored
					// under the server's name.
					this.userName = value;
				} else if ("spassword".equals(key)) {
					password = value;
				} else if ("passid".equals(key)) {
					passid = value;
				} else if ("msisdn".equals(key)) {
					msisdn = value;
				} else if ("email".equals(key)) {
					email = value;
				}
			}
		}

		// Raw replies are handled entirely by the subclass, which skips the mac check and the
		// credential save.
		if (rawResponse != null) {
			handleRawResponse(rawResponse); //处理非标准的自定义响应数据
			return;
		}

		String macParam = response.get("mac"); //获取mac字段
		if (TextUtils.isEmpty(macParam)) {
			LogUtil.logInfo("ks http response no mac info.");
			notifyResult(103117);
			return;
		}

		boolean saveCredentialsResult;

		// The base saveCredentialsWithType returns false, so an UPD_KS success ends in 103117
		// unless a subclass overrides it.
		if ("UPD_KS".equals(this.authType)) {
			LogUtil.logInfo("updateks return 103000,update local version.");

			saveCredentialsResult = saveCredentialsWithType(passid, Nonce, lifetime, BTID, expiretime,  sqn , authHeader,macParam, authType);
		} else {

			saveCredentialsResult = saveCredentials(passid, Nonce, lifetime, BTID, expiretime,  sqn , authHeader,macParam);
		}

		if (!saveCredentialsResult) { //保存鉴权信息失败
			notifyResult(103117);
			return;
		}

		// Stored under the same key addBtid reads: device-wide for HS and WP, and per user for the
		// other types.
		if ("HS".equals(this.authType) || "WP".equals(this.authType)) {

			UserStore.updateBtidSqn(context, null, BTID, sqn, this.appId);
		} else {

			this.upUserName = this.userName;

			UserStore.updateBtidSqn(context, this.userName, BTID, sqn, this.appId);
		}

		LogUtil.logInfo("make ks successfully, sqn = " + sqn);
		LogUtil.logInfo("uname = " + this.userName + ", passid = " + passid + ", sqn = " + sqn);

		notifyDetailedResult(103000, userName, upUserName, passid,sqn,password, msisdn, email);
	}
	
	/**
	 * Returns the text before the first space; for example, "UP a=1" gives "UP". A challenge
	 * without a space makes substring(0, -1) throw.
	 */
	protected String extractAuthType(String challenge) {
		if (TextUtils.isEmpty(challenge)) {
			return null;
		}
		return challenge.substring(0, challenge.indexOf(" "));
	}
	
	protected abstract void prepareParams();

	protected abstract void handleResponse(Map<String, String> response);
	
	protected abstract boolean saveCredentials(String passid, String nonce, long lifetime, String btid,
											   String expiretime, long sqn, String wwwAuthHeader,String mac);

	/**
	 * The default implementation saves nothing and reports failure.
	 */
	protected boolean saveCredentialsWithType(String passid, String nonce, long lifetime, String btid,
											   String expiretime, long sqn, String wwwAuthHeader,String mac,String authType){
		return false;
	}


	
	/**
	 * When shouldResetCache fires, the callback is not called; the current url and code are
	 * recorded and the whole request runs again. With a null callback, the result is dropped.
	 */
	protected void notifyResult(int resultCode) {
		
		if (shouldResetCache(resultCode)) {
			lastUrl = this.url;
			lastResultCode = resultCode;
			start(callback);
			return;
		}

		if (callback != null) {
			Bundle b = new Bundle();
			b.putInt("resultCode", resultCode);
			callback.onResult(b);
		}
	}

	/**
	 * 抛出登录回调通知
	 * @param resultCode 登录回调状态码
	 * @param userName   用户名
	 * @param upUserName 上次登录的用户名
	 * @param passId     passid
	 * @param sqn        sqn
	 * @param password   密码
	 * @param msisdn     手机号码
	 * @param email      邮箱
     */
	private void notifyDetailedResult(int resultCode, String userName, String upUserName,
									  String passId,long sqn,String password,String msisdn,String email) {
		
		// Applies the same restart rule as notifyResult, so a detailed result can also be turned
		// into a fresh lookup.
		if (shouldResetCache(resultCode)) {
			
			lastUrl = this.url;
			lastResultCode = resultCode;

			start(callback);
			return;
		}
		
		if (callback != null) {
			Bundle b = new Bundle();
			b.putInt("resultCode", resultCode);
			b.putString("username", userName);
			b.putString("upuname", upUserName);
			b.putLong("sqn", sqn);
			b.putString("passid", passId);
			b.putString("password", password);
			b.putString("msisdn", msisdn);
			b.putString("email", email);
			callback.onResult(b);
		}

	}
	
	/**
	 * Each value is concatenated with "" so that a null becomes the text "null" instead of being
	 * left out.
	 */
	private JSONObject buildDeviceInfo() {
		
		JSONObject json = new JSONObject();
		
		try {
			json.put("os", "" + "AndroidV" + DeviceInfo.getSdkVersion());
			json.put("dev_model", "" + DeviceInfo.getModel());
			json.put("cpuid", "" + DeviceInfo.getCpuSerial());
			json.put("imei", "" + DeviceInfo.getImei(context));
			json.put("dev_mac", "" + DeviceInfo.getWlanMac(context));
			json.put("sim_num", "" + DeviceInfo.getSimSerial(context));
			json.put("cell_id", "" + DeviceInfo.getCellId(context));
			json.put("lac", "" + DeviceInfo.getLac(context));
			json.put("mnc", "" + DeviceInfo.getOperatorCode(context));
			json.put("wifi_mac", "" + DeviceInfo.getWifiBssid(context));
			//WiFi的SSID编码后上传
			json.put("wifi_ssid", HexUtils.toHex((DeviceInfo.getWifiSsid(context) + "").getBytes()));
			json.put("loc_info", "" + DeviceInfo.getGpsLocation(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * DUP requests never reset. For the other types, only the first of these four codes resets,
	 * while lastUrl is still empty; clearing the host cached for the appid makes the restarted
	 * lookup fetch a new host.
	 */
	private boolean shouldResetCache(int resultCode) {
		if ("DUP".equals(authType)) {
			return false;
		}
		if ((103906 == resultCode
				|| 102102 == resultCode
				|| 102221 == resultCode
				|| 102220 == resultCode) && TextUtils.isEmpty(lastUrl)) {
			
			String appid = params.get("appid");
			AuthConfig.clearCachedHost(context, appid);
			return true;
		}
		
		return false;
	}
}
