/*
 * Holds the Bundle and JSON key names, type codes and command IDs that the SDK uses to label
 * fields and tell requests apart. Because they are interface fields, all of them are implicitly
 * public, static and final, so these compile-time constants are inlined into the classes that use
 * them, and those classes must be recompiled after any change. Several groups reuse the same small
 * values ("1", "2", 1, 2), so a value only has meaning when read against its own group.
 */
package com.cmcc.hysso.sdk.util;

/**
 * sso 常量
 */
public interface SsoSdkConstants {

	/**
	 * 1、 Intent中bundle的字段
	 */
	public static final String VALUES_KEY_RESULT_CODE = "resultCode";
	/**
	 * AuthnResult writes the JSON keys resultCode, resultString and userlist as separate literals,
	 * so renaming a constant here does not rename those JSON keys.
	 */
	public static final String VALUES_KEY_RESULT_STRING = "resultString";
	public static final String VALUES_KEY_USERLIST = "userlist";
	public static final String VALUES_KEY_TOKEN = "token";
	public static final String VALUES_KEY_PASSID = "passid";
	public static final String VALUES_KEY_SQN = "sqn";
	public static final String VALUES_KEY_SOURCEID = "sourceid";
	public static final String VALUES_KEY_EPACKAGE = "epackage";
	public static final String VALUES_KEY_ESIGN = "esign";
	public static final String VALUES_KEY_ISSIPAPP = "issipapp";
	public static final String VALUES_KEY_USERNAME = "username";
	public static final String VALUES_KEY_SHOW_UNAME = "showuname";
	public static final String VALUES_KEY_LASTUSERNAME = "lastusername";
	/**
	 * In AuthnResult.getResultForToken, a non-empty value under this key is what makes both
	 * username and password appear in the token JSON.
	 */
	public static final String VALUES_KEY_PASSWORD = "password";
	public static final String VALUES_KEY_NEWPASSWORD = "newpassword";
	public static final String VALUES_KEY_VALIDCODE = "validcode";
	public static final String VALUES_KEY_SERVICEPASSWORD = "servicepassword";
	public static final String VALUES_KEY_ANDPASSWORD = "andpassword";
	public static final String VALUES_KEY_MIGUPASSWORD = "migupassword"; // 咪咕密码
	public static final String VALUES_KEY_PROVINCE = "province";
	public static final String VALUES_KEY_CERT = "cert";
	public static final String VALUES_KEY_AUTHNTYPE = "authntype";
	public static final String VALUES_KEY_BUSITYPE = "busitype";
	public static final String VALUES_KEY_VALIDATE = "validate";
	public static final String VALUES_KEY_SESSIONID = "sessionid";
	public static final String VALUES_KEY_APPID = "appid";
	public static final String VALUES_KEY_APPKEY = "appkey";
	public static final String VALUES_KEY_PACKAGENAME = "packagename";
	public static final String VALUES_KEY_LOGINTYPE = "logintype";
	public static final String VALUES_KEY_SECRETTYPE = "secrettype";
	/**
	 * Read by both getResultForAppSecret and getResultForToken in AuthnResult, which copy it to
	 * the JSON key appsecret.
	 */
	public static final String VALUES_KEY_APP_SECRET = "appsecret";
	public static final String VALUES_KEY_ISTEST = "istest";
	public static final String VALUES_KEY_ISDEFAULT = "isdefault";
	public static final String VALUES_KEY_COMMANDID = "commandid";
	public static final String VALUES_KEY_NEXTCOMMANDID = "nextcommandid";
	/**
	 * Keys are case-sensitive. These few are camel-cased while most keys are lower case, so they
	 * must be spelled exactly as shown.
	 */
	public static final String VALUES_KEY_ISMASTERPHONE = "isMasterPhone";
	public static final String VALUES_KEY_CONNECTURL = "connectUrl";
	public static final String VALUES_KEY_CONNECTSMSPORT = "connectSmsPort";
	public static final String PHONE_IMSI = "IMSI";
	public static final String VALUES_KEY_MANUFACTURER = "manufacturer";
	public static final String VALUES_KEY_ISDOULSIM = "isDoubleSim";
	public static final String VALUES_KEY_SIMNO = "simno";
	public static final String VALUES_KEY_RANDOMSSO = "randomsso"; // 是否是随机SSO
	public static final String VALUES_KEY_SDKVERSION = "sdkVersion"; // sdk版本int
	public static final String VALUES_KEY_THIRDCOMMANDID = "thirdcommandid"; // 第三方来源的应用id

	/**
	 * Has the same text as the JSON key that AuthnResult.callbackForUri writes as a literal.
	 */
	public static final String VALUES_KEY_APKURI = "apkUrl";// apkurl
	public static final String VALUES_KEY_USE_AND_UP = "useandup";
	public static final String VALUES_KEY_USERTYPE = "usertypeforuplogin";
	
	public static final String VALUES_KEY_LOGENABLED = "logEnabled";//日志是否打印
	public static final String VALUES_KEY_PLATFORMFORKS = "platformForKs";

	/**
	 * 2、 短信验证码获取验证码类型
	 */
	public static final String GET_SMSCODE_REGISTER = "0"; // 注册验证码
	/**
	 * SMS code types are strings, and "99" is the catch-all for an unknown purpose. Here "1" means
	 * reset password, while BUSI_TYPE "1" means register, so values must not be compared across
	 * the two groups.
	 */
	public static final String GET_SMSCODE_RESETPASSWORD = "1"; // 重置密码验证码
	public static final String GET_SMSCODE_LOGIN = "2"; // 登陆验证码
	public static final String GET_SMSCODE_OTHER = "99"; // 未知用途验证码

	/**
	 * 3、 获取token的类型
	 */
	public static final short AUTHN_ACCOUNT_SELECTED = 1; // 无密码操作（选择用户）
	/**
	 * Token types run from 1 through 6 without gaps, one per way of supplying credentials.
	 */
	public static final short AUTHN_ACCOUNT_PASSWORD = 2; // 密码操作（输入密码）
	public static final short AUTHN_ACCOUNT_SMSCODE = 3; // 密码操作（输入验证码）
	public static final short AUTHN_ACCOUNT_SERVICEPASSWORD = 4; // 密码操作（输入业务密码）
	public static final short AUTHN_ACCOUNT_ANDPASSWORD = 5; // andsso密码
	public static final short AUTHN_ACCOUNT_MIGUPASSWORD = 6; // 咪咕密码


	/**
	 * 方便查询和分辨对应的登录类别
	 */
	public static final String LOGIN_TYPE_DEFAULT = "default";
	/**
	 * Login types are strings, so they have to be compared with equals and not ==.
	 */
	public static final String LOGIN_TYPE_GBA = "gba";
	public static final String LOGIN_TYPE_WAP = "wap";
	public static final String LOGIN_TYPE_DATASMS = "datasms";
	public static final String LOGIN_TYPE_MANNAL = "mannal";

	/**
	 * 4、 异步接口回调命令ID
	 */
	public static final int SERVICE_AUTOLOGIN = 0x0001;
	/**
	 * IDs 0x0001 to 0x0009 are written in hex and then continue in decimal from 10 to 19, giving
	 * an unbroken range from 1 to 19.
	 */
	public static final int SERVICE_CHECKAPPSIGN = 0x0002;
	public static final int SERVICE_GETTOKEN = 0x0003;
	public static final int SERVICE_GETTOKENBYSELECTED = 0x0004;
	public static final int SERVICE_GETTOKENBYPWD = 0x0005;
	public static final int SERVICE_GETTOKENBYSMSCODE = 0x0006;
	public static final int SERVICE_GETACCOUNTLIST = 0x0007;
	public static final int SERVICE_CHANGEACCOUNT = 0x0008;
	public static final int SERVICE_CLEANSSO = 0x0009;
	public static final int SERVICE_REGISTERUSER = 10;
	public static final int SERVICE_RESETPASSWORD = 11;
	public static final int SERVICE_CHANGEPASSWORD = 12;
	public static final int SERVICE_GETSMSCODE = 13;
	public static final int SERVICE_CANCELLOGIN = 14;
	public static final int SERVICE_VALIDATECODE = 15;
	public static final int SERVICE_DATASMSFORSELECT = 16;
	public static final int SERVICE_CHECKSMSCODE = 17;
	public static final int SERVICE_REGISTERFORRANDOM = 18;
	public static final int SERVICE_RESETPWDFORRANDOM = 19;


	/**
	 * This block starts at 0x0021, which is 33, and runs to 0x0026, which is 38, so it does not
	 * overlap the range from 1 to 19 above.
	 */
	public static final int SERVICE_SETCONNECTURL = 0x0021;
	public static final int SERVICE_CHECKCOMPATIBILITY = 0x0022;
	public static final int SERVICE_GETAPPSECRET = 0x0023;
	public static final int SERVICE_GETTOKENBYSERVICEPASSWORD = 0x0024; // 服务密码登录
	public static final int SERVICE_GETTOKENBYANDPASSWORD = 0x0025; // AND密码登录
	public static final int SERVICE_GETTOKENBYMIGUPASSWORD = 0x0026; // 咪咕密码登录

	/**
	 * 5、 sso客户端sso服务回调
	 */
	public static final String VALUES_ISSIPAPP_FALSE = "1";
	/**
	 * These flags are strings and not booleans, with "1" for false and "2" for true, so checking
	 * them needs String.equals.
	 */
	public static final String VALUES_ISSIPAPP_TRUE = "2";

	/**
	 * 6、 busitype
	 * 
	 * --> 1：注册 2：重置密码 3：短信登录
	 */
	public static final String BUSI_TYPE_REGISTER = "1";
	/**
	 * Busi types use "1" for register, "2" for reset password and "3" for SMS login, which differs
	 * from the GET_SMSCODE mapping above for the same strings.
	 */
	public static final String BUSI_TYPE_RESETPWD = "2";
	public static final String BUSI_TYPE_SMSLOGIN = "3";

	/**
	 * 
	 * 9、 进度对话框消息
	 */
	public static final int MESSAGE_PROGRESS_SHOW = 1;
	/**
	 * Message codes 1 to 3 are distinct only within this group; SELECT_SIM and the token types
	 * reuse the same numbers.
	 */
	public static final int MESSAGE_PROGRESS_CANCEL = 2;
	public static final int MESSAGE_DIALOG_SHOW = 3;
	

	/**
	 * 10 、手机品牌
	 * 
	 */
	public static final String PHONE_HUAWEI="huawei"; // 华为手机
	/**
	 * Brand names are stored in lower case, so a comparison has to lower-case its input or ignore
	 * case.
	 */
	public static final String PHONE_SANXING="samsung"; // 三星手机
	public static final String PHONE_HTC=""; // 未定义
	public static final String PHONE_TIANYU=""; // 未定义
	public static final String PHONE_YULONG=""; // 未定义
	
	
	/**
	 * 11 、双卡选择 
	 */
	public static final int SELECT_SIM_1 = 1;
	/**
	 * SIM slots are numbered from 1, not 0.
	 */
	public static final int SELECT_SIM_2 = 2;

}
