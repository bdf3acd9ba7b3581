/*
 * Turns an app's token, account, SMS-code and password calls into Bundles of commands for an
 * ISsoService bound inside the app's own package, and turns the service's replies into JSONObjects
 * for a TokenListener. Each request method stores its listener in mListener and validates its
 * arguments. Most then claim the single isRunning slot before building a Bundle. Requests that
 * carry app keys pass through procCheckApp, and all are sent by requestService, which binds on
 * demand. Replies reach mCallback, which maps them by commandid through AuthnResult and hands them
 * to endRequest. callbackToApp either answers a refused call while the pending request goes on, or
 * unbinds, clears isRunning and notifies the listener once.
 */
package com.cmcc.hysso.sdk.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcc.hysso.sdk.util.LogUtil;
import com.cmcc.hysso.sdk.util.SsoSdkConstants;
import com.cmcc.hysso.service.IPCCallback;
import com.cmcc.hysso.service.ISsoService;

import org.json.JSONObject;

public class AuthnHelper {
	/**
	 * Used for the package name and, through its application context, for binding and unbinding
	 * the service.
	 */
	public Context mContext;

	/**
	 * Listener that the next callbackToApp notifies; each request method overwrites it before
	 * validating, and the ending path of callbackToApp nulls it after delivery.
	 */
	public TokenListener mListener;

	/** The listener of the request that holds isRunning; a call refused meanwhile leaves it in place. */
	private TokenListener mRunningListener;

	/**
	 * Set only in onServiceConnected and dropped by each ending callbackToApp, so it is non-null
	 * only while a binding opened for a request is live.
	 */
	private ISsoService mIService = null;

	/**
	 * Connection from the latest bind; callbackToApp unbinds and nulls it, so the next request
	 * binds again.
	 */
	private ServiceConnection mServiceConnection = null;

	/**
	 * Set by procCheckApp to the appId of the last request built there; changeAccount and cleanSSO
	 * send it because they take no appId of their own.
	 */
	private String mAppid;

	/**
	 * The passid from the most recent token-type reply, sent by cleanSSO; null until such a reply
	 * arrives.
	 */
	private String mPassId;

	private boolean mIsDefaultUI = false;

	/**
	 * Sent as istest by startGetToken, startGetAppSecret and procCheckApp.
	 */
	private boolean mIsTest = false;

	/**
	 * Single-request gate, set by the checks of most request methods and cleared only by the
	 * ending path of callbackToApp; while it is set, those methods answer 102204.
	 */
	private boolean isRunning = false;

	/**
	 * Set when any reply carries resultCode 102000 and never cleared here; changeAccount, cleanSSO
	 * and selectSimLogin answer 102202 until such a reply has arrived.
	 */
	private boolean isCheckAppSignOk = false;

	/**
	 * Read when startGetToken builds a request whose type contains mannal, and by the password
	 * case of startGetTokenByCondition.
	 */
	private boolean useAndUp = false;

	/**
	 * Package whose SsoService class requestService binds, which is this app's own package.
	 */
	private String mCurrentAppPkgName;

	/**
	 * Sent as sdkVersion with every request and logged when binding.
	 */
	private static final String CMCC_SSO_SDK_VERION = "HYIDMP-ANDROIDV1.9.1.0_SDK_Release";

	/**
	 * Only the package name is read here; the context is kept for later binding and package
	 * lookups.
	 */
	public AuthnHelper(Context context) {
		mContext = context;
		this.mCurrentAppPkgName = context.getPackageName();
	}

	public void setDefaultUI(boolean isDefaultUI) {
		LogUtil.info("isDefaultUI = " + isDefaultUI);
		// Read when each request Bundle is built, so it affects only calls made afterwards.
		this.mIsDefaultUI = isDefaultUI;
	}

	public void getAccessToken(String appId, String appKey, String mobile,
			final String loginType, final TokenListener listener) {
		LogUtil.info("getAccessToken start.");

		// issipapp 1 marks a token request; getAppPassword sends 2 through the same path.
		startGetToken(appId, appKey, mobile, loginType,
				"1", listener);
	}

	public void getAppSecret(String appId, String appKey, final String type,
			final TokenListener listener) {
		LogUtil.info("getAppSecret start.");
		startGetAppSecret(appId, appKey, type, listener);
	}

	public void getAppPassword(String appId, String appKey, String mobile,
			final String loginType, final TokenListener listener) {
		LogUtil.info("getAppPassword start.");
		startGetToken(appId, appKey, mobile, loginType,
				"2", listener);
	}

	private void startGetToken(String appId, String appKey, String mobile,
			final String loginType, String isGetSipPwd,
			final TokenListener listener) {
		LogUtil.info("startGetToken start.");
		// A null listener returns with no callback, because there is no one to tell. Bad keys are
		// reported before the slot is taken, and checkRunning comes last because it claims
		// isRunning on success.
		if (!this.checkListener(listener)) {
			return;
		}
		if (!this.checkAppKeyId(appId, appKey)) {
			return;
		}
		if (!this.checkRunning()) {
			return;
		}

		String type = null;
		// An empty loginType, or one containing default anywhere, selects all four methods:
		// default gives gba,wap,datasms,mannal, while wap stays wap.
		if (TextUtils.isEmpty(loginType) || -1 != loginType.indexOf("default")) {
			type = "gba,wap,datasms,mannal";
		} else {
			type = loginType;
		}
		Bundle values = new Bundle();
		// 手动登录时，是否支持 UP 部分 / 全部
		if (-1 != type.indexOf("mannal")) {
			LogUtil.info("startGetToken, use and up is setted.");
			values.putBoolean("useandup", useAndUp);

		} else {
			LogUtil.info("startGetToken, use and up is not setted.");
		}
		values.putBoolean("isdefault", this.mIsDefaultUI);
		values.putString("logintype", type);
		values.putBoolean("istest", this.mIsTest);
		values.putString("issipapp", isGetSipPwd);
		values.putString("username", mobile);
		values.putString("showuname", mobile);
		// Keys are sent trimmed here and in startGetAppSecret; the other request methods pass them
		// as given.
		this.procCheckApp(values, appId.trim(), appKey.trim(),
				SsoSdkConstants.SERVICE_GETTOKEN);
		// mCallback receives the reply, which ends the request through endRequest.
		this.requestService(values, this.mCallback);
	}

	private boolean checkListener(TokenListener listener) {
		if (null == listener) {
			LogUtil.error("startGetToken, listener is null.");
			return false;
		}
		// Stored before the other checks, so their failures and a 102204 refusal reach this
		// listener.
		this.mListener = listener;
		return true;
	}

	private boolean checkAppKeyId(String appId, String appKey) {
		// The first test rejects null and empty values, so the trim() below never runs on null;
		// the second rejects values made only of spaces.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
			LogUtil.error("startGetToken, appid or appkey is null.");
			this.callbackToApp(AuthnResult.getResult(102203));
			return false;
		} else if (TextUtils.isEmpty(appId.trim()) || TextUtils.isEmpty(appKey.trim())) {
			LogUtil.error("startGetToken, appid or appkey contains only space.");
			this.callbackToApp(AuthnResult.getResult(102203));
			return false;
		}
		return true;
	}

	private boolean checkRunning() {
		// A refused call leaves isRunning and the pending request as they are; callbackToApp sends
		// the 102204 to the new listener alone.
		if (this.isRunning) {
			LogUtil.error("startGetToken running.");
			this.callbackToApp(AuthnResult.getResult(102204));
			return false;
		}
		// Claimed here and released only by the ending path of callbackToApp.
		this.isRunning = true;
		return true;
	}

	private void startGetAppSecret(String appId, String appKey,
			final String type, TokenListener listener) {
		LogUtil.info("startGetToken start.");
		if (!this.checkListener(listener)) {
			return;
		}
		if (!this.checkAppKeyId(appId, appKey)) {
			return;
		}
		if (!this.checkRunning()) {
			return;
		}

		// Unlike startGetToken, no username, issipapp or useandup is sent.
		Bundle values = new Bundle();
		values.putBoolean("isdefault", this.mIsDefaultUI);
		values.putString("secrettype", type);
		// With no master user the service logs in first, over any method, as an empty loginType asks.
		values.putString("logintype", "gba,wap,datasms,mannal");
		values.putBoolean("istest", this.mIsTest);
		this.procCheckApp(values, appId.trim(), appKey.trim(),
				SsoSdkConstants.SERVICE_GETAPPSECRET);
		this.requestService(values, this.mCallback);
	}

	public void getAccessTokenByCondition(String appId, String appKey,
			final int authnType, final String condition, String pwd,
			final TokenListener listener) {
		LogUtil.info("getAccessTokenByCondition start.");
		// A null service code and issipapp 1; startGetTokenByCondition sends the code only in the
		// service-password case.
		this.startGetTokenByCondition(appId, appKey, authnType, condition, pwd,
				null, "1", listener);
	}

	public void getAccessTokenByServicePassword(String appId, String appKey,
			final int authnType, final String condition, String pwd,
			String srvcode, final TokenListener listener) {
		LogUtil.info("getAccessTokenByCondition start.");
		// srvcode is sent as province in the service-password case; every other authnType ignores
		// it.
		this.startGetTokenByCondition(appId, appKey, authnType, condition, pwd,
				srvcode, "1", listener);
	}

	public void useAndUp(final boolean andUp) {
		LogUtil.info("useAndUp called: " + andUp);
		this.useAndUp = andUp;
	}

	public void getAppPasswordByCondition(String appId, String appKey,
			final int authnType, final String condition, String pwd,
			final TokenListener listener) {
		LogUtil.info("getAppPasswordByCondition start.");
		// Same path as getAccessTokenByCondition, with issipapp 2.
		this.startGetTokenByCondition(appId, appKey, authnType, condition, pwd,
				null, "2", listener);
	}

	private void startGetTokenByCondition(String appId, String appKey,
			final int authnType, final String condition, final String content,
			String serviceCode, String isGetSipPwd, final TokenListener listener) {
		LogUtil.info("startGetTokenByCondition start.");
		if (null == listener) {
			LogUtil.error("startGetTokenByCondition, listener is null.");
			return;
		}
		this.mListener = listener;

		// condition, appId and appKey are trimmed with no null test, so they must be non-null;
		// values made only of spaces are answered with 102203.
		if (TextUtils.isEmpty(condition.trim())) {
			LogUtil.error("startGetTokenByCondition, input param is null.");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}

		if (TextUtils.isEmpty(appId.trim()) || TextUtils.isEmpty(appKey.trim())) {
			LogUtil.error("startGetTokenByCondition,appid appkey is null.");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}

		// Inline form of checkRunning, placed after the argument checks as it is there.
		if (this.isRunning) {
			LogUtil.error("startGetTokenByCondition running.");
			this.callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		this.isRunning = true;

		int commandId = -1;
		Bundle values = new Bundle();
		// Each authnType picks the command and the key that carries content:
		// AUTHN_ACCOUNT_SMSCODE, for example, sends it as validcode under
		// SERVICE_GETTOKENBYSMSCODE.
		switch (authnType) {
		case SsoSdkConstants.AUTHN_ACCOUNT_SELECTED:
			commandId = SsoSdkConstants.SERVICE_GETTOKENBYSELECTED;
			values.putString("password", content);
			break;
		case SsoSdkConstants.AUTHN_ACCOUNT_PASSWORD:
			values.putBoolean("useandup", this.useAndUp);
			values.putString("usertypeforuplogin",
					"UP");
			commandId = SsoSdkConstants.SERVICE_GETTOKENBYPWD;
			values.putString("password", content);
			break;
		case SsoSdkConstants.AUTHN_ACCOUNT_SMSCODE:
			commandId = SsoSdkConstants.SERVICE_GETTOKENBYSMSCODE;
			values.putString("validcode", content);
			break;
		case SsoSdkConstants.AUTHN_ACCOUNT_SERVICEPASSWORD:
			commandId = SsoSdkConstants.SERVICE_GETTOKENBYSERVICEPASSWORD;
			values.putString("province", serviceCode);
			values.putString("servicepassword", content);
			break;
		// 统一密码
		case SsoSdkConstants.AUTHN_ACCOUNT_ANDPASSWORD:
			commandId = SsoSdkConstants.SERVICE_GETTOKENBYANDPASSWORD;
			values.putString("usertypeforuplogin",
					"UPAnd");
			values.putString("andpassword", content);
			break;
		// 咪咕
		case SsoSdkConstants.AUTHN_ACCOUNT_MIGUPASSWORD:
			commandId = SsoSdkConstants.SERVICE_GETTOKENBYMIGUPASSWORD;
			values.putString("usertypeforuplogin",
					"UP_MIGU");
			values.putString("migupassword", content);
			break;
		default:
			LogUtil.info("startGetTokenByCondition, authnType is ["
					+ authnType + "].");
			// isRunning is already set, but no running listener is recorded for this call yet, so
			// callbackToApp takes its ending path and frees the slot.
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}

		values.putBoolean("isdefault", this.mIsDefaultUI);
		values.putString("username", condition);
		values.putString("showuname", condition);
		values.putString("issipapp", isGetSipPwd);
		// appId and appKey go to procCheckApp untrimmed.
		this.procCheckApp(values, appId, appKey, commandId);
		this.requestService(values, this.mCallback);
	}

	public void changeAccount(String condition, final TokenListener listener) {
		LogUtil.info("changAccount start.");
		if (null == listener) {
			LogUtil.info("changAccount, listener is null.");
			return;
		}
		this.mListener = listener;
		if (this.isRunning) {
			LogUtil.info("changAccount running.");
			this.callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		// Needs an earlier 102000 reply; this command skips procCheckApp and reuses mAppid.
		if (!this.isCheckAppSignOk) {
			LogUtil.info("changAccount, checkappsign failed.");
			this.callbackToApp(AuthnResult
					.getResult(102202));
			return;
		}
		// Set before the condition test; the 102203 failure below still clears it, because
		// callbackToApp finds no recorded running listener and takes its ending path.
		this.isRunning = true;
		if (TextUtils.isEmpty(condition)) {
			LogUtil.info("changAccount, appid or username is null.");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}
		Bundle values = new Bundle();
		values.putBoolean("isdefault", this.mIsDefaultUI);
		values.putString("username", condition);
		// Sent directly as the command, with no app-check step and no appkey.
		values.putInt("commandid",
				SsoSdkConstants.SERVICE_CHANGEACCOUNT);
		values.putString("appid", this.mAppid);
		this.requestService(values, this.mCallback);
	}

	public void getAccountList(String appId, String appKey,
			final TokenListener listener) {
		LogUtil.info("getAccountList start.");
		if (null == listener) {
			LogUtil.info("getAccountList, listener is null.");
			return;
		}
		this.mListener = listener;
		// Keys are only tested for emptiness, not trimmed, so keys made only of spaces pass.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
			LogUtil.info("getAccountList, appid or appkey is null.");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}
		if (this.isRunning) {
			LogUtil.info("getAccountList running.");
			this.callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		this.isRunning = true;

		Bundle values = new Bundle();
		this.procCheckApp(values, appId, appKey,
				SsoSdkConstants.SERVICE_GETACCOUNTLIST);
		this.requestService(values, this.mCallback);
	}

	public void cleanSSO(final TokenListener listener) {
		LogUtil.info("cleanSSO start.");
		if (null == listener) {
			// A null listener is only logged; the request still goes out, and callbackToApp skips
			// delivery because mListener is null.
			LogUtil.info("changAccount, listener is null.");
		}
		this.mListener = listener;

		if (!this.isCheckAppSignOk) {
			LogUtil.info("cleanSSO, check app sign first please.");
			this.callbackToApp(AuthnResult
					.getResult(102202));
			return;
		}

		// No isRunning claim, so the command is sent even while another request is pending.
		Bundle values = new Bundle();
		values.putInt("commandid", SsoSdkConstants.SERVICE_CLEANSSO);
		values.putString("appid", this.mAppid);
		// mPassId comes from the last token reply and is null if none has arrived.
		values.putString("passid", this.mPassId);
		this.requestService(values, this.mCallback);
	}

	public void getSmsCode(String appId, String appKey, String phone,
			String businessType, final TokenListener listener) {
		LogUtil.info("getSmsCode start.");
		if (null == listener) {
			// Only logged; the request continues with mListener null, so no result is delivered.
			LogUtil.info("getSmsCode, listener is null.");
		}
		this.mListener = listener;

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(phone)) {
			LogUtil.info("getSmsCode, input param is null.");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}

		Bundle values = new Bundle();
		values.putString("username", phone);
		values.putString("busitype", businessType);
		this.procCheckApp(values, appId, appKey,
				SsoSdkConstants.SERVICE_GETSMSCODE);
		// Sent through startGetSmsCode with a null callback and without claiming isRunning.
		this.startGetSmsCode(values);
	}

	public void checkSmsCode(String appId, String appKey, String phone,
			String validCode, String businessType, final TokenListener listener) {
		LogUtil.info("checkSmsCode start.");
		if (null == listener) {
			LogUtil.info("checkSmsCode, listener is null.");
			return;
		}
		this.mListener = listener;

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(validCode)) {
			LogUtil.info("checkSmsCode, input param is null.");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}
		if (this.isRunning) {
			LogUtil.info("checkSmsCode running.");
			this.callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		this.isRunning = true;

		Bundle values = new Bundle();
		values.putBoolean("isdefault", this.mIsDefaultUI);
		values.putString("username", phone);
		values.putString("busitype", businessType);
		values.putString("validcode", validCode);
		this.procCheckApp(values, appId, appKey,
				SsoSdkConstants.SERVICE_CHECKSMSCODE);
		this.requestService(values, this.mCallback);
	}

	public void selectSimLogin(int simno, long random,
			final TokenListener listener) {
		LogUtil.info("selectSimLogin start.");
		if (null == listener) {
			LogUtil.info("selectSimLogin, listener is null.");
			return;
		}
		this.mListener = listener;

		// Only SELECT_SIM_1 or SELECT_SIM_2 with a non-zero random is accepted; any other simno,
		// or random 0, gives 102203.
		if (!(SsoSdkConstants.SELECT_SIM_1 == simno || SsoSdkConstants.SELECT_SIM_2 == simno) || 0 == random) {
			LogUtil.info("selectSimLogin, simno is " + simno + ".");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}

		if (!this.isCheckAppSignOk) {
			LogUtil.info("selectSimLogin, check app sign first please.");
			this.callbackToApp(AuthnResult
					.getResult(102202));
			return;
		}

		Bundle values = new Bundle();
		// No app check: the command goes out directly and relies on isCheckAppSignOk instead.
		values.putInt("commandid", SsoSdkConstants.SERVICE_DATASMSFORSELECT);
		values.putInt("simno", simno);
		values.putLong("randomsso", random);
		this.startGetSmsCode(values);
	}

	/**
	 * Passes no callback: if the service is already bound the packet goes out with null, while on
	 * a fresh bind onServiceConnected sends it with mCallback.
	 */
	public void startGetSmsCode(Bundle values) {
		this.requestService(values, null);
	}

	public void registerUser(String appId, String appKey, String phone,
			String password, String validCode, final TokenListener listener) {
		LogUtil.info("registerUser start.");
		if (null == listener) {
			LogUtil.info("registerUser, listener is null.");
			return;
		}
		this.mListener = listener;

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(validCode)) {
			LogUtil.info("registerUser, input param is null.");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}

		if (this.isRunning) {
			LogUtil.info("registerUser running.");
			this.callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		this.isRunning = true;

		Bundle values = new Bundle();
		values.putBoolean("isdefault", this.mIsDefaultUI);
		values.putString("username", phone);
		values.putString("password", password);
		values.putString("validcode", validCode);
		this.procCheckApp(values, appId, appKey,
				SsoSdkConstants.SERVICE_REGISTERUSER);
		this.requestService(values, this.mCallback);
	}

	public void registerForRandom(String appId, String appKey, String phone,
			String password, String randomCode, final TokenListener listener) {
		LogUtil.info("registerUser start.");
		if (null == listener) {
			LogUtil.info("registerUser, listener is null.");
			return;
		}
		this.mListener = listener;

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(randomCode)) {
			LogUtil.info("registerUser, input param is null.");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}

		if (this.isRunning) {
			LogUtil.info("registerUser running.");
			this.callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		this.isRunning = true;

		Bundle values = new Bundle();
		values.putBoolean("isdefault", this.mIsDefaultUI);
		values.putString("username", phone);
		values.putString("password", password);
		// The random code uses the same validcode key as registerUser; only the command differs.
		values.putString("validcode", randomCode);
		this.procCheckApp(values, appId, appKey,
				SsoSdkConstants.SERVICE_REGISTERFORRANDOM);
		this.requestService(values, this.mCallback);
	}

	public void resetPassword(String appId, String appKey, String phone,
			String password, String validCode, final TokenListener listener) {
		LogUtil.info("resetPassword start.");
		if (null == listener) {
			LogUtil.info("resetPassword, listener is null.");
			return;
		}
		this.mListener = listener;

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(validCode)) {
			LogUtil.info("resetPassword, input param is null.");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}

		if (this.isRunning) {
			LogUtil.info("resetPassword running.");
			this.callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		this.isRunning = true;

		Bundle values = new Bundle();
		values.putBoolean("isdefault", this.mIsDefaultUI);
		values.putString("username", phone);
		values.putString("password", password);
		values.putString("validcode", validCode);
		this.procCheckApp(values, appId, appKey,
				SsoSdkConstants.SERVICE_RESETPASSWORD);
		this.requestService(values, this.mCallback);
	}

	public void resetPwdForRandom(String appId, String appKey, String phone,
			String password, String randomCode, final TokenListener listener) {
		LogUtil.info("resetPwdForRandom start.");
		if (null == listener) {
			LogUtil.info("resetPwdForRandom, listener is null.");
			return;
		}
		this.mListener = listener;

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(randomCode)) {
			LogUtil.info("resetPwdForRandom, input param is null.");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}

		if (this.isRunning) {
			LogUtil.info("resetPwdForRandom running.");
			this.callbackToApp(AuthnResult.getResult(102204));
			return;
		}

		this.isRunning = true;
		Bundle values = new Bundle();
		values.putBoolean("isdefault", this.mIsDefaultUI);
		values.putString("username", phone);
		values.putString("password", password);
		// Same keys as resetPassword, with the random code as validcode and a different command.
		values.putString("validcode", randomCode);
		this.procCheckApp(values, appId, appKey,
				SsoSdkConstants.SERVICE_RESETPWDFORRANDOM);
		this.requestService(values, this.mCallback);
	}

	public void changePassword(String appId, String appKey, String phone,
			String password, String newPassword, final TokenListener listener) {
		LogUtil.info("changePassword start.");
		if (null == listener) {
			LogUtil.info("changePassword, listener is null.");
			return;
		}
		this.mListener = listener;

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(newPassword)) {
			LogUtil.info("changePassword, input param is null.");
			this.callbackToApp(AuthnResult
					.getResult(102203));
			return;
		}

		if (this.isRunning) {
			LogUtil.info("changePassword running.");
			this.callbackToApp(AuthnResult.getResult(102204));
			return;
		}
		this.isRunning = true;

		Bundle values = new Bundle();
		values.putBoolean("isdefault", this.mIsDefaultUI);
		values.putString("username", phone);
		values.putString("password", password);
		values.putString("newpassword", newPassword);

		this.procCheckApp(values, appId, appKey,
				SsoSdkConstants.SERVICE_CHANGEPASSWORD);
		this.requestService(values, this.mCallback);
	}

	public void disableLog() {
		// Later requests also carry LogUtil.isLogEnable() as logEnabled, so the change is passed
		// to the service as well.
		LogUtil.disableLog();
	}

	// Every request first goes through the app check (command 2); the real command follows as nextcommandid.
	private void procCheckApp(Bundle values, String appId, String appKey,
			final int commandId) {
		values.putInt("commandid", commandId);
		// Recorded for changeAccount and cleanSSO, which reuse it later.
		this.mAppid = appId;
		values.putInt("commandid", SsoSdkConstants.SERVICE_CHECKAPPSIGN);
		values.putInt("nextcommandid", commandId);
		values.putString("appkey", appKey);
		// The package name is read from the context on each call.
		values.putString("packagename", this.mContext.getPackageName());
		values.putBoolean("istest", this.mIsTest);
		LogUtil.info("procCheckApp, the app packagename is "
				+ this.mContext.getPackageName());
		values.putString("appid", this.mAppid);
	}

	private void requestService(Bundle values, IPCCallback callback) {
		// Every packet gets sdkVersion and logEnabled, whether or not the service is bound yet.
		values.putString("sdkVersion", CMCC_SSO_SDK_VERION);
		values.putBoolean("logEnabled", LogUtil.isLogEnable());
		// Records the listener of the request that claimed isRunning the first time that request
		// is sent; calls that leave isRunning false record nothing.
		if (this.isRunning && null == this.mRunningListener) {
			this.mRunningListener = this.mListener;
		}

		// Reused only while a binding is live, since each ending callbackToApp drops mIService.
		if (null != this.mIService) {
			try {
				this.mIService.addPacket(values, callback);
			} catch (RemoteException e) {
				e.printStackTrace();
				// A failed send ends the request with 102001 and unbinds.
				endRequest(AuthnResult.getResult(102001));
			}
			return;
		}

		LogUtil.info("ServiceConnection, cmcc-hysso-sdk.jar version["
				+ CMCC_SSO_SDK_VERION + "].");
		// A new connection for each bind; the Bundle is captured and sent once the service
		// connects.
		this.mServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				LogUtil.info("com.cmcc.hysso.service.SsoService onServiceConnected() called.");
				mIService = ISsoService.Stub.asInterface(service);
				// A null handle returns with no reply, so the request stays pending until a
				// disconnect or another ending call.
				if (mIService == null) {
					LogUtil.info("com.cmcc.hysso.service.SsoService get token, mIService = null.");
					return;
				}
				try {
					// Sent with mCallback here, whatever callback requestService received.
					mIService.addPacket(values, mCallback);
				} catch (RemoteException e) {
					e.printStackTrace();
					endRequest(AuthnResult.getResult(102001));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				LogUtil.info("com.cmcc.hysso.service.SsoService onServiceDisconnected() called.");
				// A lost service ends the pending request with 102001.
				endRequest(AuthnResult.getResult(102001));
			}
		};

		Intent intent = new Intent();
		intent.setClassName(mCurrentAppPkgName, "com.cmcc.hysso.service.SsoService");

		// Binds the SsoService class in this app's own package through the application context; if
		// bindService returns false, the request ends at once with 102001.
		if (!mContext.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
			LogUtil.error("bind current app service failed.");
			this.endRequest(AuthnResult.getResult(102001));
		}
	}

	/**
	 * Receives each reply sent with mCallback.
	 */
	private IPCCallback mCallback = new IPCCallback.Stub() {
		@Override
		public void onResult(Bundle bundle) throws RemoteException {
			JSONObject jsonobj = null;
			int rc = bundle.getInt("resultCode");
			// Only resultCode 102000 sets isCheckAppSignOk and builds a reply by the returned
			// commandid; any other code becomes an error reply that carries the service's
			// resultString.
			if (102000 == rc) {
				isCheckAppSignOk = true;
				int commandId = bundle.getInt("commandid");
				LogUtil.info("commandid = " + commandId);
				switch (commandId) {
				// Token-type commands also save passid for a later cleanSSO.
				case SsoSdkConstants.SERVICE_GETTOKEN:
				case SsoSdkConstants.SERVICE_GETTOKENBYSELECTED:
				case SsoSdkConstants.SERVICE_GETTOKENBYPWD:
				case SsoSdkConstants.SERVICE_GETTOKENBYSMSCODE:
				case SsoSdkConstants.SERVICE_DATASMSFORSELECT:
				case SsoSdkConstants.SERVICE_GETTOKENBYSERVICEPASSWORD:
				// 统一密码
				case SsoSdkConstants.SERVICE_GETTOKENBYANDPASSWORD:
				// 咪咕
				case SsoSdkConstants.SERVICE_GETTOKENBYMIGUPASSWORD:
					jsonobj = AuthnResult.getResultForToken(bundle);
					mPassId = bundle.getString("passid");
					break;
				case SsoSdkConstants.SERVICE_GETACCOUNTLIST:
				case SsoSdkConstants.SERVICE_CHANGEACCOUNT:
					jsonobj = AuthnResult.getUserList(bundle);
					break;
				case SsoSdkConstants.SERVICE_CHECKSMSCODE:
					String cert = bundle.getString("cert");
					// Built from the result code and the cert string only.
					jsonobj = AuthnResult.callbackForRandom(rc, cert);
					break;
				case SsoSdkConstants.SERVICE_GETAPPSECRET:
					jsonobj = AuthnResult.getResultForAppSecret(bundle);
					break;
				default:
					// Commands without a case of their own, SERVICE_REGISTERUSER for example, get
					// only the code.
					jsonobj = AuthnResult.getResult(rc, null);
					break;
				}
			} else {
				String msg = bundle.getString("resultString");
				jsonobj = AuthnResult.getResult(rc, msg);
			}

			LogUtil.info("resultCode = " + rc);
			// Each reply ends the request, whichever branch built it.
			endRequest(jsonobj);
		};
	};

	/**
	 * Ends the pending request with its reply, or with the failure that stopped it.
	 */
	private void endRequest(JSONObject jsonobj) {
		// Cleared first so that callbackToApp takes its ending path instead of the refusal branch.
		this.mRunningListener = null;
		this.callbackToApp(jsonobj);
	}

	/**
	 * Ends every request. It unbinds, drops the service handle and clears isRunning so the next
	 * call is accepted. Then it notifies the listener once and forgets it, so a later result for
	 * the same request finds mListener null and is not delivered. A call refused while another
	 * request is pending only reaches its own listener, and the pending request goes on.
	 */
	private void callbackToApp(JSONObject jsonobj) {
		// Refusal branch: nothing is unbound, and mListener is pointed back at the pending
		// request's listener so its reply later reaches the right caller.
		if (this.isRunning && null != this.mRunningListener) {
			if (null != this.mListener) {
				this.mListener.onGetTokenComplete(jsonobj);
			}
			this.mListener = this.mRunningListener;
			return;
		}
		if (null != this.mServiceConnection) {
			// Unbinds through the same application context that bound.
			mContext.getApplicationContext().unbindService(this.mServiceConnection);
			this.mServiceConnection = null;
		}
		this.mIService = null;
		this.isRunning = false;

		if (null != this.mListener) {
			LogUtil.debug("callbackToApp, notify listener.");
			this.mListener.onGetTokenComplete(jsonobj);
			this.mListener = null;
		}
	}
}
