/*
 * Serves single sign-on requests on one worker thread. Each request arrives as a Bundle paired
 * with an IPC callback, is queued by addPacket and taken one at a time in run. The "commandid" int
 * picks a handler: app signature checks, tokens generated from locally stored keys and sequence
 * numbers, network handshakes over the wap, datasms or manual channels, and account operations.
 * Handlers and their async callbacks read the current packet through the shared requestBundle and
 * replyCallback fields, and write every reply into that same bundle. start(Context) must run first
 * because it sets context and initializes KeyHandlerNative before the thread begins.
 */
package com.cmcc.hysso.service.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmcc.hysso.auth.AppInfoStore;
import com.cmcc.hysso.auth.AppSignQueryRequest;
import com.cmcc.hysso.auth.AuthErrorMessages;
import com.cmcc.hysso.auth.AuthRequest;
import com.cmcc.hysso.auth.ChangePasswordRequest;
import com.cmcc.hysso.auth.CheckSmsRequest;
import com.cmcc.hysso.auth.DataSmsAuthRequest;
import com.cmcc.hysso.auth.DupAuthRequest;
import com.cmcc.hysso.auth.KeyHandlerNative;
import com.cmcc.hysso.auth.KeyUpdateRequest;
import com.cmcc.hysso.auth.PasswordAuthRequest;
import com.cmcc.hysso.auth.QueryKsRequest;
import com.cmcc.hysso.auth.QueryPasswordRequest;
import com.cmcc.hysso.auth.RegisterRequest;
import com.cmcc.hysso.auth.ResetPasswordRequest;
import com.cmcc.hysso.auth.SupplementRequest;
import com.cmcc.hysso.auth.UserStore;
import com.cmcc.hysso.auth.VerifyCodeRequest;
import com.cmcc.hysso.auth.WapAuthRequest;
import com.cmcc.hysso.config.AuthConfig;
import com.cmcc.hysso.result.SsoResult;
import com.cmcc.hysso.service.IPCCallback;
import com.cmcc.hysso.service.SsoServiceDao;
import com.cmcc.hysso.util.ConfigStore;
import com.cmcc.hysso.util.DateUtil;
import com.cmcc.hysso.util.DeviceInfo;
import com.cmcc.hysso.util.HashUtil;
import com.cmcc.hysso.util.LogUtil;
import com.cmcc.hysso.util.Md5Util;
import com.cmcc.hysso.util.PackageSignUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SsoServiceDao: the service side calls start(Context), then addPacket for each
 * request, and cancelThread to end the loop.
 */
public class BusinessThread extends Thread implements SsoServiceDao {

	/**
	 * Bounded to 30 waiting packets, so put in addPacket blocks its caller until run takes a
	 * packet and frees a slot.
	 */
	private BlockingQueue<SsoResult> packetQueue = new LinkedBlockingQueue<SsoResult>(
			30);

	/**
	 * Volatile so a cancelThread call from another thread is seen by run. The flag is only tested
	 * between packets, so a thread blocked in take() keeps waiting until one more packet arrives.
	 */
	private volatile boolean running = true;
	// param
	private Bundle requestBundle;
	/**
	 * Callback of the packet being handled; sendReply sends nothing while this is null.
	 */
	private IPCCallback replyCallback;
	private Context context;
	private String appId;

	/**
	 * Assigns context before KeyHandlerNative.init and before Thread.start, so the worker and the
	 * native layer both have it before the first packet is handled.
	 */
	@Override
	public void start(Context context) {
		this.context = context;
		KeyHandlerNative.init(this.context);
		start();
	}

	/**
	 * Pairs the request bundle with its reply channel so both are taken from the queue together.
	 */
	@Override
	public void addPacket(Bundle b, IPCCallback service) {
		SsoResult p = new SsoResult(b, service);
		addPacket(p);
	}

	/**
	 * If the blocking put is interrupted, the 102299 reply goes through the requestBundle and
	 * replyCallback fields, which belong to the packet run took last, not the one being added.
	 */
	private void addPacket(SsoResult packet) {
		try {
			packetQueue.put(packet);
		} catch (InterruptedException e) {
			e.printStackTrace();
			replyResultCode(102299);
		}
	}

	@Override
	public void cancelThread() {
		running = false;
	}

	@Override
	public void run() {
		JSONArray array = null;
		int i = 0;

		LogUtil.logInfo("BusinessThread start.");
		// Each pass takes one packet and handles it fully before taking the next; async handlers
		// return at once and reply later from their callbacks.
		while (running) {
			SsoResult packet = null;
			try {
				// waiting for packet;
				packet = packetQueue.take();
				// These fields must be set before any handler runs, because every handler and
				// reply helper reads them instead of taking parameters.
				requestBundle = packet.getBundle();
				replyCallback = packet.getService();

				int commandid = requestBundle.getInt("commandid");
				LogUtil.logInfo("commandid = " + commandid);

				this.appId = requestBundle.getString("appid");
				LogUtil.logInfo("appid  = " + appId);

				// The default is the current log state, so a request without "logEnabled" changes
				// nothing; a false value turns logging off, and nothing in this loop turns it back
				// on.
				if (!requestBundle.getBoolean("logEnabled",
						LogUtil.isLogEnabled())) {
					// turn off log
					LogUtil.disableLog();
				}

				// 版本检测
				checkSdkVersion();
				// Commands with no case fall to default and get no reply. Case 33 only changes the
				// hosts and sends no reply. Case 7 returns the stored user JSON unfiltered.
				switch (commandid) {
				case 1:
					procAutoLogin();
					break;
				case 2:
					procAppSignCheck();
					break;
				case 3:
					startGetToken();
					break;
				case 4:
					procGetTokenBySelected();
					break;
				case 5:
					// The skip check returns false, so the password handler always runs; returning
					// true would skip the handler and its reply.
					if (!processTokenByPasswordSkip())
						procGetTokenByPassword();
					break;
				case 6:
					if (!processTokenBySmsCodeSkip())
						procGetTokenBySmsCode();
					break;
				case 7:
					replyResult(102000,
							UserStore.getUserInfoJson(context), 0);
					break;
				case 8:
					procGetUserList();
					break;
				case 9:
					procCleanSso();
					break;
				case 10:
					procRegisterUser();
					break;
				case 11:
					procResetPassword();
					break;
				case 12:
					procChangePassword();
					break;
				case 13:
					procGetSmsCode();
					break;
				case 14:
					// 暂时不提供
					replyResultCode(102301);
					break;
				case 17:
					procVerifyCertCode();
					break;
				case 18:
					procRegisterForRandom();
					break;
				case 19:
					procResetPwdForRandom();
					break;
				case 33:
					AuthConfig.setHosts(
							requestBundle.getString("connectUrl"),
							requestBundle.getString("connectUrl"),
							requestBundle.getString("connectSmsPort"));
					break;
				case 35:
					procGetAppSecret();
					break;
				case 36:
					if (!processTokenByServicePasswordSkip())
						procGetTokenByServicePassword();
					break;
				case 37:
					if (!processTokenByAndPasswordSkip())
						procGetTokenByAndPassword();
					break;
				case 38:
					if (!processTokenByMiguPasswordSkip())
						procGetTokenByMiguPassword();
					break;
				default:
					// NOT SUPPORTED COMMAND
					break;
				}
			} catch (Exception e) {
				// Any exception a handler throws ends up here, for example a null "packagename" in
				// checkAppSign. packet stays null only when take() itself failed, and then there
				// is no caller to answer.
				e.printStackTrace();
				// the caller still gets an answer
				if (packet != null) {
					replyResultCode(102299);
				}
			}
		}
	}

	/**
	 * Returns false, so case 5 always goes on to procGetTokenByPassword; the four methods below do
	 * the same for commands 6, 36, 37 and 38.
	 */
	private boolean processTokenByPasswordSkip() {
		return false;
	}

	private boolean processTokenBySmsCodeSkip() {
		return false;
	}

	private boolean processTokenByServicePasswordSkip() {
		return false;
	}

	private boolean processTokenByAndPasswordSkip() {
		return false;
	}

	private boolean processTokenByMiguPasswordSkip() {
		return false;
	}

	/**
	 * An empty or missing "sdkVersion" marks a legacy caller. The bundle is then adjusted in place
	 * before dispatch: "isdefault" is set to false, the username is copied to "showuname", and for
	 * command 8 the username is blanked. With a blank name, procGetUserList skips filtering and
	 * returns the full stored list.
	 */
	private void checkSdkVersion() {
		String sdkversion = requestBundle.getString("sdkVersion");
		LogUtil.logInfo("excuteVersionCheck() sdkVersion: " + sdkversion);
		if (sdkversion != null && sdkversion.length() > 0) {
		} else {
			LogUtil.logInfo("++++++++++OLD VERSION : starting process... ");
			requestBundle.putBoolean("isdefault", false);
			String username = requestBundle.getString("username");
			if (!TextUtils.isEmpty(username)) {
				requestBundle.putString("showuname", username);
			}

			int commandid = requestBundle.getInt("commandid");

			LogUtil.logInfo("excuteVersionCheck(), commandid = " + commandid);

			switch (commandid) {
			case 8:
				requestBundle.putString("username", "");
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Runs only when no master user is stored. Only the wap connection starts a request ("gba"
	 * reaches an empty branch). Neither this method nor AutoHandshakeCallback sends a reply.
	 */
	public void procAutoLogin() {
		LogUtil.logInfo("procAutoLogin start");
		JSONObject jObj = UserStore.getMasterUser(context);
		if (jObj != null) {
			return;
		}
		String connectionType = UserStore.getConnectionType(context);
		if ("gba".equals(connectionType) || "wap".equals(connectionType)) {
			handleWapAutoLogin(connectionType);
		}
	}

	/**
	 * The request flag "1" and the appid go to WapAuthRequest; the result is only stored, by
	 * AutoHandshakeCallback.
	 */
	private void handleWapAutoLogin(String connectionType) {
		if ("wap".equals(connectionType)) {
			new WapAuthRequest(context, "1", requestBundle
					.getString("appid")).start(new AutoHandshakeCallback(
					connectionType));
		} else {
			// gba
		}
	}

	/**
	 * Checks first against cached app info, where entries 2 and 3 are compared as package and
	 * signature; if that fails, or nothing is cached, it asks the server. On success, a caller
	 * with an SDK version gets its own bundle re-queued with "nextcommandid" as the command, so
	 * the real request runs next with the same callback. A legacy caller gets 102000 instead.
	 */
	private void procAppSignCheck() {
		LogUtil.logInfo("procAppSignCheck start");
		// 获取appid
		String appid = requestBundle.getString("appid");
		String[] appinfo = AppInfoStore.queryAppInfo(context, appid);
		if (null != appinfo) {

			LogUtil.logInfo("procAppSignCheck, not first login.");
			// check sign.
			if (checkAppSign(appinfo[2], appinfo[3])) {

				String sdkversion = requestBundle
						.getString("sdkVersion");
				LogUtil.logInfo("SSO Local sign check success, sdkVersion: "
						+ sdkversion);
				if (sdkversion != null && sdkversion.length() > 0) {

					LogUtil.logInfo("++++++++App Sign Check NEW VERSION starting next process");
					// Rewriting commandid before re-queuing is what turns this packet into the
					// follow-up request; without it, run would dispatch to this check again.
					requestBundle.putInt("commandid",
							requestBundle.getInt("nextcommandid"));
					addPacket(requestBundle, replyCallback);

				} else {

					LogUtil.logInfo("++++++++App Sign Check OLD VERSION starting callback");
					replyResultCode(102000);

				}
				return;
			} else {
				LogUtil.logInfo("procAppSignCheck, loacl app check sign failed, go network check.");
			}

		}

		// 首次登录
		LogUtil.logInfo("procAppSignCheck, first login.");
		// Only the network check needs a connection; a cached, valid signature passes even
		// offline.
		if (!DeviceInfo.isNetworkAvailable(context)) {
			LogUtil.logInfo("procAppSignCheck, network unavailable.");
			replyResultCode(102101);
			return;
		}

		// Server code 103000 means the app is registered. The returned package and signature still
		// have to pass checkAppSign before the info is cached, so a later request can use the
		// local path.
		new AppSignQueryRequest(context, appid)
				.start(new AuthRequest.Callback() {

					@Override
					public void onResult(Bundle result) {
						final int resultCode = result
								.getInt("resultCode");
						if (103000 == resultCode) {
							String epackage = result
									.getString("epackage");
							String esign = result.getString("esign");
							if (checkAppSign(epackage, esign)) {
								AppInfoStore.saveAppInfo(context, appid,
										result.getString("sourceid"),
										result.getString("issipapp"),
										epackage, esign);

								String sdkversion = requestBundle
										.getString("sdkVersion");

								LogUtil.logInfo("SSO online sign check success, sdkVersion: "
										+ sdkversion);
								if (sdkversion != null && sdkversion.length() > 0) {

									LogUtil.logInfo("++++++++App Sign Check NEW VERSION starting next process");
									requestBundle
											.putInt("commandid",
													requestBundle
															.getInt("nextcommandid"));
									addPacket(requestBundle, replyCallback);

								} else {

									LogUtil.logInfo("++++++++App Sign Check OLD VERSION starting callback");
									replyResultCode(102000);

								}
							} else {
								// Registered on the server, but the package or signature does not
								// match this device, so 102202 is returned and nothing is cached.
								replyResultCode(102202);
							}

						} else {
							// Any code other than 103000 from the server is passed to the caller
							// unchanged.
							replyResultCode(resultCode);
						}
					}
				});
	}

	/**
	 * Takes three steps, all keyed with the caller's "appkey". The keyed hash of epackage must
	 * equal the caller's "packagename". The installed signature of that package must exist. The
	 * keyed hash of the signature's MD5 hex must equal sign, ignoring case. A null "packagename"
	 * throws here, and run answers that with 102299.
	 */
	private boolean checkAppSign(String epackage, String sign) {
		String appkey = requestBundle.getString("appkey");
		String packageName = requestBundle.getString("packagename");
		String decryptedPackage = HashUtil.buildKeyedHash(appkey, epackage);
		if (!packageName.equals(decryptedPackage)) {
			LogUtil.logInfo("checkAppSign, package is error.");
			return false;
		}
		byte[] signByte = PackageSignUtil.getSignature(context, decryptedPackage);
		if (null == signByte) {
			LogUtil.logInfo("checkAppSign, signByte is null.");
			return false;
		}
		String signHash = HashUtil.buildSignHash(appkey,
				Md5Util.md5Hex(signByte));
		if (!signHash.equalsIgnoreCase(sign)) {
			LogUtil.logInfo("checkAppSign, sign is error.");
			return false;
		}

		LogUtil.logInfo(" app ckeck ok.");
		return true;
	}

	/**
	 * Runs the SIM check first, so a changed SIM clears stored users before any local token
	 * lookup. Apps whose flag (appinfo[1]) is not "2" use getTokenForUser. For flag "2" apps, a
	 * caller "issipapp" of "1" also uses getTokenForUser, and any other value goes to
	 * getTokenWithUserState.
	 */
	private void startGetToken() {
		LogUtil.logInfo("startGetToken start");
		checkSimChanged();
		String appid = requestBundle.getString("appid");
		String[] appinfo = AppInfoStore.queryAppInfo(context, appid);
		if (!checkAppInfo(appinfo))
			return;

		String username = requestBundle.getString("username");
		String issipapp = requestBundle.getString("issipapp");

		if (!"2".equals(appinfo[1])) {
			// 非sip应用过滤
			getTokenForUser(appinfo, username);
			return;
		}
		if ("1".equals(issipapp)) {
			// sip应用，按照用户信息返回
			getTokenForUser(appinfo, username);
		} else {
			// sip应用，按照用户状态返回
			if (TextUtils.isEmpty(issipapp)) {
				// 兼容之前版本
				requestBundle.putString("issipapp", "2");
			}
			getTokenWithUserState(appinfo, username);
		}
	}

	/**
	 * Sends the 102299 reply itself, so callers only need to return when this gives false.
	 */
	private boolean checkAppInfo(String[] appinfo) {
		if (null == appinfo) {
			LogUtil.logInfo("appinfo is null.");
			replyResultCode(102299);
			return false;
		}
		return true;
	}

	/**
	 * Same preconditions as startGetToken (SIM check, cached app info), but the reply carries an
	 * app secret instead of a token.
	 */
	private void procGetAppSecret() {
		LogUtil.logInfo("procGetAppSecret start");
		checkSimChanged();
		String appid = requestBundle.getString("appid");
		String[] appinfo = AppInfoStore.queryAppInfo(context, appid);
		if (!checkAppInfo(appinfo))
			return;
		handleAppSecret(appid);

	}

	/**
	 * The master user's "username" field holds a key that is decoded into a user name. If it
	 * cannot be decoded, or there is no master user, a network handshake runs with no user name.
	 * Otherwise the secret for "secrettype" is built from the stored passid and sent without a
	 * token.
	 */
	private void handleAppSecret(String appid) {
		JSONObject jObj = UserStore.getMasterUser(context);
		if (jObj != null) {
			String mKsString = jObj.optString("username");
			String secreType = requestBundle.getString("secrettype");

			String mUname = KeyHandlerNative.getUsernameFromKsKey(mKsString);
			if (TextUtils.isEmpty(mUname))
				getTokenViaNetwork(AppInfoStore.queryAppInfo(context, appid),
						null);
			else {
				String passid = UserStore.getPassid(context, mUname, appid);
				LogUtil.logInfo("passid empty: " + TextUtils.isEmpty(passid));
				String rkString = KeyHandlerNative.getAppSecret(appid,
						secreType, passid);
				replyWithAppSecret(mUname, rkString);
			}

		} else {
			getTokenViaNetwork(AppInfoStore.queryAppInfo(context, appid), null);
		}

	}

	/**
	 * Returns one of three things. A token, when the key was updated on the same day as the last
	 * update. Null, when appid is empty or a native-channel user has no stored btid (that case
	 * also resets the user's sqn). Or the marker "updateKsResult", which means a KeyUpdateRequest
	 * was started and HandshakeCallback will send the reply; callers must then return without
	 * replying.
	 */
	private String updateKsIfStale(Context context, String appid,
			String mUname, long sqn, String appKey, String isSipApp,
			String loginChannel) {
		// 一天内已更新过ks则直接生成token，否则触发更新ks
		long lastStamp = UserStore.getLastUpdateKsTime(context,
				UserStore.getPassid(context, mUname, appid));
		LogUtil.logDebug("last update ks time: " + lastStamp);
		boolean isSameDay = DateUtil.isSameDay("" + lastStamp);
		if (isSameDay) {
			LogUtil.logDebug("last time is in 1 day,skip updateks");
			return KeyHandlerNative.generateToken(context, appid, mUname,
					appKey, sqn);
		}

		LogUtil.logDebug("last new version check time is more than 1 day ago, run updateks");
		String userPassword = UserStore.getPassid(this.context, mUname, appid);
		String btid = null;

		if (appid.isEmpty()) {
			return null;
		}
		// Data and wap logins keep their btid without a user name, so null is passed; other
		// channels keep one per user, and without it the stored key is unusable.
		if (UserStore.isDataOrWap(loginChannel)) {
			btid = UserStore.getStoredBtid(this.context, null, appid);
			LogUtil.logDebug("old btid for updating ks: " + btid);
		} else {
			btid = UserStore.getStoredBtid(context, mUname, appid);
			LogUtil.logDebug("native btid for updating ks: " + btid);
			if (TextUtils.isEmpty(btid)) {
				// ks有问题，清除这个用户
				UserStore.resetSqnByUser(context, userPassword, appid);
				return null;
			}
		}
		// The HandshakeCallback gets the same app key, flag and channel. On code 103200 it
		// rebuilds the token locally with a freshly incremented sqn.
		new KeyUpdateRequest(this.context, isSipApp, appid, btid, mUname)
				.start(new HandshakeCallback(appKey, isSipApp, mUname,
						loginChannel));
		return "updateKsResult";
	}

	/**
	 * Tries to build a token from locally stored keys before any network call. A stored sqn is
	 * incremented before use and saved only once a non-empty token exists: stored 5 gives a token
	 * built with 6, and then 6 is stored. An empty token or missing data falls back to
	 * getTokenViaNetwork.
	 */
	private void getTokenForUser(String[] appinfo, String username) {
		String token = "";
		String password = "";
		String passid = "";
		long readSqn = 0;
		String appid = requestBundle.getString("appid");
		if (!TextUtils.isEmpty(username)) {
			// 指定用户登录
			JSONObject userInfo = UserStore.findUser(context, username, appid);
			readSqn = UserStore.getSqnByUser(context, username, appid);
			// A named user is only usable locally if both the user record and a positive sqn
			// exist; sqn 0 means no key has been stored for this app.
			if (userInfo != null && readSqn > 0) {
				readSqn += 1;
				String logintype = userInfo.optString("logintype");
				token = updateKsIfStale(context, appid, username, readSqn,
						appinfo[0], "1", logintype);
				if ("updateKsResult".equals(token)) {
					return;
				}
				if (TextUtils.isEmpty(token)) {
					getTokenViaNetwork(appinfo, username);
					return;
				}
				UserStore.setSqnByUser(context, username, appid, readSqn);
				UserStore.setLastUsername(context, username, appid);
				passid = userInfo.optString("passid");
			} else {
				JSONObject mJo = UserStore.getMasterUser(context);
				if (mJo != null) {
					String muname = mJo.optString("username");
					// A typed name that is a prefix of the master user's key, but has no record of
					// its own, is treated as a wrong name. Callers allowing "mannal" get the user
					// list (102201); others get 102210.
					if (!TextUtils.isEmpty(muname)
							&& muname.startsWith(username)) {
						// 用户登录时，已被填写过的用户名错误，返回用户列表
						String logintype = requestBundle
								.getString("logintype");
						if (!TextUtils.isEmpty(logintype)
								&& logintype.indexOf("mannal") != -1) {
							replyFilteredUserList(null);
						} else {
							replyResultCode(102210);
						}
						return;
					}
				}
				getTokenViaNetwork(appinfo, username);
				return;
			}
		} else {
			// 用户选择登录
			JSONObject mJo = UserStore.getMasterUser(context);
			if (mJo != null) {
				passid = mJo.optString("passid");
				String mKsKey = mJo.optString("username");
				username = KeyHandlerNative.getUsernameFromKsKey(mKsKey);
				if (!TextUtils.isEmpty(username)) {
					readSqn = UserStore.getSqnByUser(context, username, appid);
					if (readSqn > 0) {
						readSqn += 1;
						String logintype = mJo.optString("logintype");
						token = updateKsIfStale(context, appid, username,
								readSqn, appinfo[0], "1", logintype);
						if ("updateKsResult".equals(token)) {
							return;
						}
						if (!TextUtils.isEmpty(token)) {
							UserStore.setSqnByUser(context, username, appid,
									readSqn);
							UserStore.setLastUsername(context, username, appid);
						}
					}
				}
			}

			if (TextUtils.isEmpty(token)) {
				String logintype = requestBundle.getString("logintype");
				if (!TextUtils.isEmpty(logintype)
						&& logintype.indexOf("mannal") != -1) {
					JSONObject mLastUserJo = UserStore.getLastUser(context,
							appid);
					if (mLastUserJo != null) {
						String mKsString = mLastUserJo.optString("username");
						passid = mLastUserJo.optString("passid");
						username = KeyHandlerNative
								.getUsernameFromKsKey(mKsString);
						readSqn = UserStore.getSqnByUser(context, username,
								appid);
						if (readSqn > 0) {
							readSqn += 1;
							String lastLoginType = mLastUserJo
									.optString("logintype");
							token = updateKsIfStale(context, appid, username,
									readSqn, appinfo[0], "1", lastLoginType);
							if ("updateKsResult".equals(token)) {
								return;
							}
							if (!TextUtils.isEmpty(token)) {
								UserStore.setSqnByUser(context, username,
										appid, readSqn);
							}
						}
					}
				}
			}
		}

		// 如果本地查不到结果，走网络层
		if (!TextUtils.isEmpty(token)) {
			onAuthSuccess(username, null, passid, token);
		} else {
			getTokenViaNetwork(appinfo, username);
		}

	}

	/**
	 * A connection type of "disabled" means no network (102101). If the caller's "logintype"
	 * allows no usable channel, resolveLoginChannel returns "disabled" and the reply is 102205.
	 * appinfo[0] goes on as the app key and appinfo[1] as the flag.
	 */
	private void getTokenViaNetwork(String[] appinfo, String username) {
		// 检测网络 状态
		String connectionType = UserStore.getConnectionType(context);
		if ("disabled".equals(connectionType)) {
			LogUtil.logInfo("no network.");
			replyResultCode(102101);
			return;
		}
		String connCode = resolveLoginChannel(connectionType);
		if ("disabled".equals(connCode)) {
			replyResultCode(102205);
			return;
		}
		handshakeByChannel(appinfo[0], appinfo[1], username, connCode);
	}

	/**
	 * Does the same local lookup with flag "2", but nothing is saved until QueryPasswordRequest
	 * succeeds, because the reply must also carry the user's password. An empty local token for a
	 * known user falls through to the network path.
	 */
	private void getTokenWithUserState(String[] appinfo, String username) {
		String token = "";
		String passid = "";
		long readSqn = 0;
		String appid = requestBundle.getString("appid");

		if (!TextUtils.isEmpty(username)) {
			// 指定用户登录
			JSONObject userInfo = UserStore.findUser(context, username, appid);
			readSqn = UserStore.getSqnByUser(context, username, appid);
			if (userInfo != null && readSqn > 0) {
				readSqn += 1;
				String logintype = userInfo.optString("logintype");
				token = updateKsIfStale(context, appid, username, readSqn,
						appinfo[0], "2", logintype);
				passid = userInfo.optString("passid");
			} else {
				JSONObject mJo = UserStore.getMasterUser(context);
				if (mJo != null) {
					String muname = mJo.optString("username");
					if (!TextUtils.isEmpty(muname)
							&& muname.startsWith(username)) {
						// 用户登录时，已被填写过的用户名错误，返回用户列表
						String logintype = requestBundle
								.getString("logintype");
						if (!TextUtils.isEmpty(logintype)
								&& logintype.indexOf("mannal") != -1) {
							replyFilteredUserList(null);
						} else {
							replyResultCode(102210);
						}
						return;
					}
				}
			}
		} else {
			// 用户选择登录
			JSONObject mJo = UserStore.getMasterUser(context);
			if (mJo != null) {
				String mKsKey = mJo.optString("username");
				passid = mJo.optString("passid");
				username = KeyHandlerNative.getUsernameFromKsKey(mKsKey);
				if (!TextUtils.isEmpty(username)) {
					readSqn = UserStore.getSqnByUser(context, username, appid);
					if (readSqn > 0) {
						readSqn += 1;
						String logintype = mJo.optString("logintype");
						token = updateKsIfStale(context, appid, username,
								readSqn, appinfo[0], "2", logintype);
					}
				}
			}
		}

		// Checked after both branches because either may have started a key update whose callback
		// will send the reply.
		if ("updateKsResult".equals(token)) {
			return;
		}

		// 如果本地查不到结果，走网络层
		if (!TextUtils.isEmpty(token)) {
			// Copied into final locals so the anonymous callback can use them; username and passid
			// are reassigned earlier in this method.
			final String finalUser = username;
			final long finalSqn = readSqn;
			final String finalPassid = passid;
			final String finalKsResult = token;
			new QueryPasswordRequest(context, username,
					requestBundle.getString("appid"))
					.start(new AuthRequest.Callback() {
						@Override
						public void onResult(Bundle result) {
							int ret = result.getInt("resultCode");
							// The sqn and last-user records are left untouched on failure, so the
							// same sqn is tried again on the next request.
							if (103000 != ret) {
								replyResultCode(ret);
								return;
							}

							UserStore.setSqnByUser(context, finalUser, appid,
									finalSqn);
							UserStore.setLastUsername(context, finalUser, appid);
							onAuthSuccess(finalUser, result
									.getString("password"), finalPassid,
									finalKsResult);
						}
					});
			return;
		}

		String connectionType = UserStore.getConnectionType(context);
		if ("disabled".equals(connectionType)) {
			LogUtil.logInfo("no network.");
			replyResultCode(102101);
			return;
		}

		String connCode = resolveLoginChannel(connectionType);
		if ("disabled".equals(connCode)) {
			replyResultCode(102205);
			return;
		}

		handshakeByChannel(appinfo[0], appinfo[1], username, connCode);
	}

	/**
	 * The wap and datasms channels start an auth request whose HandshakeCallback replies. The
	 * "mannal" channel replies at once with a user list (102201): empty for flag "2" apps,
	 * otherwise the stored users filtered by host. Any other value, such as "gba", matches no
	 * branch, so no request is started and no reply is sent.
	 */
	private void handshakeByChannel(String appKey, String isSipApp,
			String username, String loginChannel) {
		LogUtil.logInfo("key handleShake start, loginChannel is [" + loginChannel
				+ "].");
		if ("wap".equals(loginChannel)) {
			new WapAuthRequest(context, isSipApp,
					requestBundle.getString("appid"))
					.start(new HandshakeCallback(appKey, isSipApp, username,
							loginChannel));
		} else if ("datasms".equals(loginChannel)) {
			new DataSmsAuthRequest(context, isSipApp,
					requestBundle.getString("appid"))
					.start(new HandshakeCallback(appKey, isSipApp, username,
							loginChannel));
		} else if ("mannal".equals(loginChannel)) {
			if ("2".equals(isSipApp)) {
				replyFilteredUserList(null); // 启动手动登陆，返回空结果
			} else {
				replyFilteredUserList(UserStore.getUserInfoJson(context)); // 传递给平台，过滤数据
			}
		}
	}

	// 判定sim卡是否变更
	private void checkSimChanged() {
		// Compares the subscriber id with the one last stored under "IMSI". A missing id is stored
		// as "nosimcard". The first run only stores the id. A different id clears all users for
		// the appid and stores the new id. If the id cannot be read, users are cleared and the
		// stored id is left as it was.
		LogUtil.logInfo("checkSimSame start.");
		String currentImsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			currentImsi = tm.getSubscriberId();
		} catch (Exception e) {
			LogUtil.logError("WARN: read phone state privilidge not granted, clearing cache...");
			e.printStackTrace();

			UserStore.clearAllUsers(this.context,
					requestBundle.getString("appid"));

			return;
		}
		if (TextUtils.isEmpty(currentImsi)) {
			currentImsi = "nosimcard";
		}
		String oldImei = ConfigStore.getString(context, "IMSI", null);

		LogUtil.logInfo("old imsi: " + oldImei);
		if (TextUtils.isEmpty(oldImei)) {
			ConfigStore.putString(context, "IMSI", currentImsi);
			return;
		}

		if (!currentImsi.equals(oldImei)) {
			LogUtil.logInfo("local simcard is changed, imei [" + oldImei + "] to [ "
					+ currentImsi + " ].");
			UserStore.clearAllUsers(this.context,
					requestBundle.getString("appid"));
			ConfigStore.putString(context, "IMSI", currentImsi);
		}
	}

	/**
	 * Matches the caller's "logintype" string by substring, with the connection type taking
	 * priority. Example: connection "wap" with logintype "wap|mannal" gives "wap". With
	 * "datasms|mannal" it gives "datasms". With "mannal" alone it gives "mannal". Connection "gba"
	 * gives "gba" for any non-empty logintype. Anything unmatched, or an empty input, gives
	 * "disabled".
	 */
	private String resolveLoginChannel(String connectionType) {
		String usetype = requestBundle.getString("logintype");
		LogUtil.logInfo("loginChannel is " + usetype);
		if (TextUtils.isEmpty(connectionType) || TextUtils.isEmpty(usetype)) {
			return "disabled";
		}
		if (usetype.indexOf(connectionType) != -1) {
			return connectionType;
		}

		if ("gba".equals(connectionType)) {
			return "gba";
		} else if ("wap".equals(connectionType)) {
			if (usetype.indexOf("datasms") != -1) {
				return "datasms";
			} else if (usetype.indexOf("mannal") != -1) {
				return "mannal";
			}
		} else if ("datasms".equals(connectionType)) {
			if (usetype.indexOf("mannal") != -1) {
				return "mannal";
			}
		}
		return "disabled";
	}

	/**
	 * Needs cached app info, a stored user record and a non-zero sqn, and rejects flag "2" apps
	 * with 102207. Only a null result from updateKsIfStale gives 102206; any other string, even
	 * empty, is sent as the token with the incremented sqn saved.
	 */
	private void procGetTokenBySelected() {
		LogUtil.logInfo("procGetTokenBySelected start");
		String appid = requestBundle.getString("appid");
		String username = requestBundle.getString("username");
		String[] appinfo = AppInfoStore.queryAppInfo(context, appid);
		JSONObject userInfo = UserStore.findUser(context, username, appid);
		long readSqn = UserStore.getSqnByUser(context, username, appid);
		if (appinfo == null || userInfo == null || readSqn == 0) {
			LogUtil.logInfo("appinfo is null or sqn is 0 or username is no exist.");
			replyResultCode(102299);
			return;
		}

		if ("2".equals(appinfo[1])) {
			LogUtil.logInfo("sip app not support selected login type.");
			replyResultCode(102207);
			return;
		}
		readSqn += 1;

		String logintype = userInfo.optString("logintype");
		String token = updateKsIfStale(context, appid, username, readSqn,
				appinfo[0], appinfo[1], logintype);
		if ("updateKsResult".equals(token)) {
			return;
		}
		if (token != null) {
			UserStore.setSqnByUser(context, username, appid, readSqn);
			UserStore.setLastUsername(context, username, appid);
			onAuthSuccess(username, null, userInfo.optString("passid"), token);
		} else {
			// 没有密码
			replyResultCode(102206);
		}
	}

	/**
	 * Flag "usertypeforuplogin" goes through as options, and "useandup" switches an extra mode on
	 * the request. The "mannal" channel means retryWithChannel has no fallback, so a failure code
	 * is sent straight back.
	 */
	private void procGetTokenByPassword() {
		LogUtil.logInfo("procGetTokenByPassword start");
		String appid = requestBundle.getString("appid");
		String username = requestBundle.getString("username");
		String password = requestBundle.getString("password");
		String issipapp = requestBundle.getString("issipapp");
		String options = requestBundle.getString("usertypeforuplogin");

		String[] appinfo = AppInfoStore.queryAppInfo(context, appid);
		if (appinfo == null) {
			LogUtil.logInfo("appinfo is null.");
			replyResultCode(102299);
			return;
		}
		boolean useAndUp = requestBundle.getBoolean("useandup");
		PasswordAuthRequest paRequest = new PasswordAuthRequest(context,
				username, password, appinfo[1], options,
				requestBundle.getString("appid"));
		paRequest.setUpAndEnabled(useAndUp);
		paRequest.start(new HandshakeCallback(appinfo[0], issipapp, username,
				"mannal"));
	}

	/**
	 * The SMS code from "validcode" is sent in the password position of DupAuthRequest.
	 */
	private void procGetTokenBySmsCode() {
		LogUtil.logInfo("procGetTokenBySmsCode start");
		String appid = requestBundle.getString("appid");
		String username = requestBundle.getString("username");
		String password = requestBundle.getString("validcode");
		String issipapp = requestBundle.getString("issipapp");

		String[] appinfo = AppInfoStore.queryAppInfo(context, appid);
		if (appinfo == null) {
			LogUtil.logInfo("appinfo is null.");
			replyResultCode(102299);
			return;
		}

		new DupAuthRequest(context, username, password, appinfo[1],
				requestBundle.getString("appid")).start(new HandshakeCallback(
				appinfo[0], issipapp, username, "mannal"));
	}

	/**
	 * The channel name "servicepassword" makes HandshakeCallback reply with any failure code
	 * directly instead of trying another channel.
	 */
	private void procGetTokenByServicePassword() {
		LogUtil.logInfo("procGetTokenByServicePassword start");
		String appid = requestBundle.getString("appid");
		String username = requestBundle.getString("username");
		String servicepassword = requestBundle
				.getString("servicepassword");
		String province = requestBundle.getString("province");

		String issipapp = requestBundle.getString("issipapp");

		String[] appinfo = AppInfoStore.queryAppInfo(context, appid);
		if (appinfo == null) {
			LogUtil.logInfo("appinfo is null.");
			replyResultCode(102299);
			return;
		}

		new SupplementRequest(context, username, servicepassword, province,
				appinfo[1], appid).start(new HandshakeCallback(appinfo[0],
				issipapp, username, "servicepassword"));

	}

	/**
	 * Same flow as procGetTokenByPassword but with the "andpassword" value and without setting the
	 * extra mode.
	 */
	private void procGetTokenByAndPassword() {
		LogUtil.logInfo("procGetTokenByAndPassword start");
		String appid = requestBundle.getString("appid");
		String username = requestBundle.getString("username");
		String andpassword = requestBundle.getString("andpassword");

		String issipapp = requestBundle.getString("issipapp");
		String options = requestBundle.getString("usertypeforuplogin");
		String[] appinfo = AppInfoStore.queryAppInfo(context, appid);
		if (appinfo == null) {
			LogUtil.logInfo("appinfo is null.");
			replyResultCode(102299);
			return;
		}

		new PasswordAuthRequest(context, username, andpassword, appinfo[1],
				options, requestBundle.getString("appid"))
				.start(new HandshakeCallback(appinfo[0], issipapp, username,
						"mannal"));
	}

	private void procGetTokenByMiguPassword() {
		LogUtil.logInfo("procGetTokenByMiguPassword start");
		String appid = requestBundle.getString("appid");
		String username = requestBundle.getString("username");
		String migupassword = requestBundle.getString("migupassword");
		String issipapp = requestBundle.getString("issipapp");
		String options = requestBundle.getString("usertypeforuplogin");
		String[] appinfo = AppInfoStore.queryAppInfo(context, appid);
		if (appinfo == null) {
			LogUtil.logInfo("appinfo is null.");
			replyResultCode(102299);
			return;
		}

		new PasswordAuthRequest(context, username, migupassword, appinfo[1],
				options, requestBundle.getString("appid"))
				.start(new HandshakeCallback(appinfo[0], issipapp, username,
						"mannal"));
	}

	/**
	 * An empty passid is answered with success at once. Otherwise the user is removed locally
	 * first, and the first 11 characters of the returned key are taken as the user name; a shorter
	 * or null key throws, which run answers with 102299. After the query, codes starting with
	 * "2102" are passed back; every other outcome replies 102000.
	 */
	private void procCleanSso() {
		String appid = requestBundle.getString("appid");
		String passid = requestBundle.getString("passid");
		if (TextUtils.isEmpty(passid)) {
			// 接受KS值可能为空
			replyResultCode(102000); // 返回成功
			return;
		}
		String kskey = UserStore.removeUser(context, passid);
		String muname = kskey.substring(0, 11);
		LogUtil.logDebug("startCleanSSO, appid = " + appid
				+ "    mUname=" + muname);
		new QueryKsRequest(context, muname, passid, appid)
				.start(new AuthRequest.Callback() {
					@Override
					public void onResult(final Bundle result) {
						if (result != null) {
							int ret = result.getInt("resultCode");
							// Compares the decimal text, so 210201 is passed back as is, while
							// 103000 or any other code falls through.
							if (("" + ret).startsWith("2102")) {
								replyResultCode(ret);
								return;
							}
							// A failed server check also resets the stored sqn for this passid, so
							// the next login cannot use the old local key.
							if (ret != 103000) {
								UserStore
										.resetSqnByUser(context, passid,
												requestBundle
														.getString("appid"));
							}
						}
						// 其他情况，均返回成功
						replyResultCode(102000);
						return;
					}
				});
	}

	// 拉取服务密码或者校验码
	private void procGetSmsCode() {
		String bindphone = requestBundle.getString("username");
		String businesstype = requestBundle.getString("busitype");
		if (!Md5Util.isPhoneNumber(bindphone)) {
			replyResultCode(103106);
			return;
		}
		new VerifyCodeRequest(context, bindphone, businesstype,
				requestBundle.getString("appid"))
				.start(new AuthRequest.Callback() {
					@Override
					public void onResult(Bundle result) {
						int ret = result.getInt("resultCode");
						if (103000 == ret) {
							ret = 102000;
						}
						replyResultCode(ret);
					}
				});
	}

	/**
	 * There is no phone-number check here. On success the server's "cert" is written into the
	 * request bundle, and since replies are sent as that bundle, the caller receives the cert with
	 * 102000.
	 */
	private void procVerifyCertCode() {
		String bindphone = requestBundle.getString("username");
		String validatecode = requestBundle.getString("validcode");
		String businesstype = requestBundle.getString("busitype");
		new CheckSmsRequest(context, bindphone, validatecode, businesstype,
				requestBundle.getString("appid"))
				.start(new AuthRequest.Callback() {
					@Override
					public void onResult(Bundle result) {
						int ret = result.getInt("resultCode");
						if (103000 == ret) {
							ret = 102000;
							requestBundle.putString("cert",
									result.getString("cert"));
						}
						replyResultCode(ret);
					}
				});
	}

	/**
	 * "validcode" goes into the cert position of RegisterRequest; procRegisterForRandom passes it
	 * in the next position instead, as a random code.
	 */
	private void procRegisterUser() {
		String bindphone = requestBundle.getString("username");
		String password = requestBundle.getString("password");
		String cert = requestBundle.getString("validcode");
		if (!Md5Util.isPhoneNumber(bindphone)) {
			replyResultCode(103106);
			return;
		}
		new RegisterRequest(context, bindphone, password, cert, null,
				requestBundle.getString("appid"))
				.start(new AuthRequest.Callback() {
					@Override
					public void onResult(Bundle result) {
						int ret = result.getInt("resultCode");
						if (103000 == ret) {
							ret = 102000;
						}
						replyResultCode(ret);
					}
				});
	}

	private void procRegisterForRandom() {
		String bindphone = requestBundle.getString("username");
		String password = requestBundle.getString("password");
		String validatecode = requestBundle.getString("validcode");
		if (!Md5Util.isPhoneNumber(bindphone)) {
			replyResultCode(103106);
			return;
		}
		new RegisterRequest(context, bindphone, password, null, validatecode,
				requestBundle.getString("appid"))
				.start(new AuthRequest.Callback() {
					@Override
					public void onResult(Bundle result) {
						int ret = result.getInt("resultCode");
						if (103000 == ret) {
							ret = 102000;
						}
						replyResultCode(ret);
					}
				});
	}

	/**
	 * Like procRegisterUser, "validcode" is sent as the cert; procResetPwdForRandom sends it in
	 * the random-code position.
	 */
	private void procResetPassword() {
		String bindphone = requestBundle.getString("username");
		String password = requestBundle.getString("password");
		String cert = requestBundle.getString("validcode");
		if (!Md5Util.isPhoneNumber(bindphone)) {
			replyResultCode(103106);
			return;
		}
		new ResetPasswordRequest(context, bindphone, password, cert, null,
				requestBundle.getString("appid"))
				.start(new AuthRequest.Callback() {
					@Override
					public void onResult(Bundle result) {
						int ret = result.getInt("resultCode");
						if (103000 == ret) {
							ret = 102000;
						}
						replyResultCode(ret);
					}
				});
	}

	private void procResetPwdForRandom() {
		String bindphone = requestBundle.getString("username");
		String password = requestBundle.getString("password");
		String validatecode = requestBundle.getString("validcode");
		if (!Md5Util.isPhoneNumber(bindphone)) {
			replyResultCode(103106);
			return;
		}
		new ResetPasswordRequest(context, bindphone, password, null,
				validatecode, requestBundle.getString("appid"))
				.start(new AuthRequest.Callback() {
					@Override
					public void onResult(Bundle result) {
						int ret = result.getInt("resultCode");
						if (103000 == ret) {
							ret = 102000;
						}
						replyResultCode(ret);
					}
				});
	}

	private void procChangePassword() {
		String username = requestBundle.getString("username");
		String oldpassword = requestBundle.getString("password");
		String newpassword = requestBundle.getString("newpassword");
		if (!Md5Util.isPhoneNumber(username)) {
			replyResultCode(103106);
			return;
		}
		new ChangePasswordRequest(context, username, oldpassword, newpassword,
				requestBundle.getString("appid"))
				.start(new AuthRequest.Callback() {
					@Override
					public void onResult(Bundle result) {
						int ret = result.getInt("resultCode");
						if (103000 == ret) {
							ret = 102000;
						}
						replyResultCode(ret);
					}
				});
	}

	/**
	 * With a name given whose key (built from appid and name) appears in the stored JSON, the list
	 * is rebuilt. It keeps entries whose key ends with the MD5 hex of the cached host and is not
	 * the caller's own key. An empty result becomes "", so no "userlist" is sent. Without a name,
	 * or if that name's key is not found, the full stored list is returned. A JSON error also
	 * leaves the full list.
	 */
	private void procGetUserList() {

		String userinfo = UserStore.getUserInfoJson(context);
		String appid = requestBundle.getString("appid");
		String mUname = requestBundle.getString("username");
		String mKey = KeyHandlerNative.makeUserKey(appid, mUname);
		if (!TextUtils.isEmpty(userinfo)) {
			if (!TextUtils.isEmpty(mUname)) {
				// 进行用户过滤
				if (userinfo.indexOf(mKey) != -1) {
					try {
						JSONArray mJA = new JSONArray();
						JSONArray jarray = new JSONArray(userinfo);
						JSONObject jo = null;
						for (int i = 0; i < jarray.length(); i++) {
							jo = jarray.getJSONObject(i);
							String ho = Md5Util
									.md5Hex(AuthConfig.getCachedHost(context, appid));
							String key = jo.optString("username", "");
							if (key.endsWith(ho) && !key.equals(mKey)) {
								mJA.put(jo);
							}
						}
						if (mJA.length() > 0) {
							userinfo = mJA.toString();
						} else {
							userinfo = "";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		replyResult(102000, userinfo, 0);
	}

	/**
	 * Writes the token, user, passid, an app secret derived with "hmac_sha256" and a password into
	 * the request bundle, then sends that bundle. The "password" key the caller sent is
	 * overwritten, with null or "" when no password was fetched.
	 */
	private void onAuthSuccess(String mUname, String password, String passid,
			String token) {
		requestBundle.putInt("resultCode", 102000);
		requestBundle.putString("username", mUname);
		requestBundle.putString("passid", passid);
		requestBundle.putString("token", token);
		String appSecret = KeyHandlerNative.getAppSecret(
				requestBundle.getString("appid"), "hmac_sha256",
				passid);
		requestBundle.putString("appsecret", appSecret);
		requestBundle.putString("password", password);
		sendReply(requestBundle);
	}

	/**
	 * Sends result 102000 with user name and secret only; no token or passid keys are written.
	 */
	private void replyWithAppSecret(String mUname, String secret) {
		requestBundle.putInt("resultCode", 102000);
		requestBundle.putString("username", mUname);
		requestBundle.putString("appsecret", secret);
		sendReply(requestBundle);
	}

	/**
	 * Always answers 102201. Each entry is kept only if its key ends with the MD5 hex of the
	 * cached host and decodes to a non-empty name, and that decoded name replaces the key. A null
	 * or empty input sends no "userlist". If parsing fails, the exception is ignored and the input
	 * string is sent unchanged.
	 */
	private void replyFilteredUserList(String jsonList) {
		String appid = requestBundle.getString("appid");
		JSONArray result = new JSONArray();
		if (!TextUtils.isEmpty(jsonList)) {
			try {
				JSONArray jArray = new JSONArray(jsonList);
				JSONObject jo = null;
				for (int i = 0; i < jArray.length(); i++) {
					jo = jArray.getJSONObject(i);
					String user = jo.getString("username");

					String hostSuffix = Md5Util.md5Hex(AuthConfig
							.getCachedHost(context, appid));
					if (user.endsWith(hostSuffix)) {
						// 进行解析
						String muname = KeyHandlerNative
								.getUsernameFromKsKey(user);
						if (!TextUtils.isEmpty(muname)) {
							jo.put("username", muname);
							result.put(jo);
						}
					}
				}
				jsonList = result.toString();
			} catch (Exception e) {
			}
		}

		replyResult(102201, jsonList, 0);
	}

	private void replyResultCode(int resultCode) {
		replyResult(resultCode, null, 0);
	}

	/**
	 * Adds "resultString" only for codes other than 102000, "userlist" only when non-empty, and
	 * "randomsso" only when positive; each caller in this file passes 0. Keys written earlier into
	 * the same bundle stay in the reply.
	 */
	public void replyResult(int resultCode, String userinfo, long randomSso) {
		requestBundle.putInt("resultCode", resultCode);
		if (102000 != resultCode) {
			requestBundle.putString("resultString",
					AuthErrorMessages.getErrorMessage(resultCode));
		}
		if (!TextUtils.isEmpty(userinfo)) {
			requestBundle.putString("userlist", userinfo);
		}
		if (randomSso > 0) {
			requestBundle.putLong("randomsso", randomSso);
		}
		sendReply(requestBundle);
	}

	/**
	 * A RemoteException, thrown when the calling process is gone, is only logged; the worker goes
	 * on to the next packet.
	 */
	private void sendReply(Bundle bundle) {
		if (null != replyCallback) {
			try {
				replyCallback.onResult(bundle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the app key, flag, typed user name and channel of one handshake, so that a failure can
	 * be retried on the next channel with the same inputs.
	 */
	private class HandshakeCallback implements AuthRequest.Callback {
		private String appKey;
		private String issipapp;
		private String loginChannel;
		private String requestedUsername;

		public HandshakeCallback(String appkey, String issipapp,
				String oriUname, String loginChannel) {
			this.appKey = appkey;
			this.issipapp = issipapp;
			this.requestedUsername = oriUname;
			this.loginChannel = loginChannel;
		}

		@Override
		public void onResult(Bundle result) {
			int ret = result.getInt("resultCode");
			// The flag is read from the request bundle, not from the issipapp field, so the "2"
			// default written in startGetToken applies here.
			String isSipApp = requestBundle.getString("issipapp");
			String msisdn = result.getString("msisdn");
			String email = result.getString("email");

			if (103000 == ret) {
				String mUname = result.getString("username");
				LogUtil.logDebug("request username =  " + requestedUsername
						+ ",return  username =  " + mUname);
				// Success without a user name is handled like a failure with 102223 and may still
				// try the next channel.
				if (TextUtils.isEmpty(mUname)) {
					retryWithChannel(loginChannel, 102223);
					return;
				}

				String passid = result.getString("passid");
				// 保存ks更新时间
				UserStore.setLastUpdateKsTime(context, passid);
				// 返回的用户与请求的用户不一致
				if (!TextUtils.isEmpty(requestedUsername)
						&& !mUname.equals(requestedUsername)) {
					String logintype = requestBundle
							.getString("logintype");
					if (!TextUtils.isEmpty(logintype)
							&& logintype.indexOf("mannal") != -1) {
						if ("2".equals(isSipApp)) {
							replyFilteredUserList(null); // 启动手动登陆，返回空结果
						} else {
							replyFilteredUserList(UserStore
									.getUserInfoJson(context)); // 传递给平台，过滤数据
						}
					} else {
						replyResultCode(102210);
					}
					return;
				}

				String password = "";
				if ("2".equals(isSipApp)) {
					password = result.getString("password");
				}

				// The server sqn is incremented before use, and the same value is saved for the
				// main name and for the msisdn and email aliases when they are set, not the text
				// "null", and not the main name. Example: server sqn 9 gives a token built with
				// 10, and 10 is stored for each name. The last setLastUsername call wins, so the
				// email alias becomes the last user when present.
				long sqn = result.getLong("sqn");
				sqn += 1;
				boolean isWapOrData = UserStore.isDataOrWap(loginChannel);
				String appid = requestBundle.getString("appid");
				UserStore.saveUser(context, mUname, passid, appid, isWapOrData,
						loginChannel);
				UserStore.setLastUsername(context, mUname, appid);
				UserStore.setSqnByUser(context, mUname, appid, sqn);
				if (!TextUtils.isEmpty(msisdn)
						&& !"null".equalsIgnoreCase(msisdn)
						&& !msisdn.equals(mUname)) {
					UserStore.saveUser(context, msisdn, passid, appid,
							isWapOrData, loginChannel);
					UserStore.setLastUsername(context, msisdn, appid);
					UserStore.setSqnByUser(context, msisdn, appid, sqn);
				}
				if (!TextUtils.isEmpty(email) && !"null".equalsIgnoreCase(email)
						&& !email.equals(mUname)) {
					UserStore.saveUser(context, email, passid, appid,
							isWapOrData, loginChannel);
					UserStore.setLastUsername(context, email, appid);
					UserStore.setSqnByUser(context, email, appid, sqn);
				}
				String token = KeyHandlerNative.generateToken(context,
						requestBundle.getString("appid"), mUname,
						appKey, sqn);
				if (TextUtils.isEmpty(token)) {
					replyResultCode(102299);
					return;
				}
				onAuthSuccess(mUname, password, passid, token);
				// 记录令牌有效性
				ConfigStore.putLong(context, "validate", 0);
				return;
			}

			int commandid = requestBundle.getInt("commandid");
			// Code 103200 from a key update is treated as success without new data. The user comes
			// from the master record for command 3, and from the requested name otherwise; the
			// token is then rebuilt locally with the stored sqn plus one.
			if (ret == 103200) {
				LogUtil.logInfo("in HandShakeCallback, updateks return : " + ret);
				String appid = requestBundle.getString("appid");
				String mUname = null;
				String userPassword = null;
				JSONObject userInfo = null;
				if (3 == commandid) {
					JSONObject mJo = UserStore.getMasterUser(context);
					if (mJo == null) {
						replyResultCode(102299);
						return;
					}
					userPassword = mJo.optString("passid");
					String ksKey = mJo.optString("username");
					mUname = KeyHandlerNative
							.getUsernameFromKsKey(ksKey);
				} else {
					mUname = requestBundle.getString("username");

					userInfo = UserStore.findUser(context, mUname, appid);
					if (userInfo == null) {
						replyResultCode(102299);
						return;
					}
					LogUtil.logInfo("in HandShakeCallback , getUserInfo： " + userInfo);
					userPassword = userInfo.optString("passid");
				}
				LogUtil.logInfo("uname :" + mUname);
				long sqn = UserStore.getSqnByUser(context, mUname, appid);
				sqn++;

				boolean isWapOrData = UserStore.isDataOrWap(loginChannel);
				UserStore.saveUser(context, mUname, userPassword, appid,
						isWapOrData, loginChannel);
				UserStore.setLastUsername(context, mUname, appid);
				UserStore.setSqnByUser(context, mUname, appid, sqn);
				LogUtil.logInfo("set UserInfo before generate token ");
				String token = KeyHandlerNative.generateToken(context,
						appid, mUname, appKey, sqn);
				LogUtil.logInfo("local ks generate token, empty: "
						+ TextUtils.isEmpty(token));
				if (TextUtils.isEmpty(token)) {
					replyResultCode(102299);
					return;
				}
				onAuthSuccess(mUname, "", userPassword, token);
				// 记录令牌有效性
				ConfigStore.putLong(context, "validate", 0);
				return;
			}

			if (5 == commandid || 6 == commandid || 36 == commandid) {
				// manual login failed, count it.
				long validate = ConfigStore.getLong(context, "validate", 0);
				validate++;
				ConfigStore.putLong(context, "validate", validate);
			}

			// No network (102101) and service-password failures are answered directly; every other
			// failure goes through retryWithChannel.
			if (102101 == ret || "servicepassword".equals(loginChannel)) {
				replyResultCode(ret);
			} else {
				retryWithChannel(loginChannel, ret);
			}
		}

		/**
		 * Falls back from wap to datasms and then to manual, and from datasms to manual, each only
		 * if allowed by the caller's "logintype". Example: wap fails with logintype "wap|mannal":
		 * resolveLoginChannel("datasms") finds no "datasms" but finds "mannal", so the user list
		 * is sent. Manual or other channels reply with the failure code.
		 */
		private void retryWithChannel(String loginChannel, int resultCode) {
			if ("wap".equals(loginChannel)) {
				String connCode = resolveLoginChannel("datasms");
				if (!"disabled".equals(connCode)) {
					handshakeByChannel(appKey, issipapp, requestedUsername,
							connCode);
					return;
				}
				connCode = resolveLoginChannel("mannal");
				if (!"disabled".equals(connCode)) {
					handshakeByChannel(appKey, issipapp, requestedUsername,
							connCode);
					return;
				}
			} else if ("datasms".equals(loginChannel)) {
				String connCode = resolveLoginChannel("mannal");
				if (!"disabled".equals(connCode)) {
					handshakeByChannel(appKey, issipapp, requestedUsername,
							connCode);
					return;
				}
			}

			replyResultCode(resultCode);
		}
	}

	/**
	 * Used only by procAutoLogin. On success it stores the user, last username and sqn plus one,
	 * and sends no reply in any case; the value read back by getStoredSqn is not used.
	 */
	private class AutoHandshakeCallback implements AuthRequest.Callback {
		private String loginChannel;

		public AutoHandshakeCallback(String loginChannel) {
			this.loginChannel = loginChannel;
		}

		@Override
		public void onResult(Bundle result) {
			int ret = result.getInt("resultCode");
			String username = result.getString("username");
			if (103000 == ret && !TextUtils.isEmpty(username)) {
				String passid = result.getString("passid");

				long sqn = result.getLong("sqn");
				sqn++;
				LogUtil.logInfo("In AutoHandshakeCallback =================== sqn from platform values :"
						+ sqn);
				String appid = requestBundle.getString("appid");

				UserStore.saveUser(context, username, passid, appid,
						UserStore.isDataOrWap(loginChannel), loginChannel);
				UserStore.setLastUsername(context, username, appid);
				UserStore.setSqnByUser(context, username, appid, sqn);
				UserStore.getStoredSqn(context, username, appid);
				LogUtil.logInfo("In AutoHandshakeCallback =================== readSqn :"
						+ sqn);
			}
		}
	}

}
