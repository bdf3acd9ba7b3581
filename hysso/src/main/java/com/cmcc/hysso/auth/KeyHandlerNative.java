/*
 * Wraps the native khhy library behind static helpers that derive per-user key store names and
 * produce tokens, secrets and MAC checks; the library is loaded when the class initializes. init
 * must run first. It keeps the Context in appContext, which every name derivation reads through
 * AuthConfig.getCachedHost, and it passes the files directory plus "/ks" to the native side. Key
 * store names come from the host string cached for an app id: hashKsName hashes that string alone,
 * and buildKeyedHash hashes it after the passid. A null or empty name from either makes the token
 * and delete paths return early.
 */
package com.cmcc.hysso.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.hysso.config.AuthConfig;
import com.cmcc.hysso.util.HexUtils;
import com.cmcc.hysso.util.LogUtil;
import com.cmcc.hysso.util.Md5Util;

public class KeyHandlerNative {
	
	/**
	 * Set by init and shared by every static call; it is null until init runs.
	 */
	private static Context appContext = null;	
	
	private static native void c(String path);
	
	private static native void y();
	
	private static native boolean d(String ksname);
	
	private static native String e(String ksName, String from, String to, long sqn);
	
	private static native String f(String ksname,short algorithm,String key);
	
	private static native boolean g(String ksName,String secret,String serverNonce,String clientNonce,long lifetime,String  btid,long sqn,String header,String mac);
	
	private static native boolean h(String ksName, String serverNonce, String clientNonce, long lifetime, String btid, long sqn, String header, String mac);
	
	private static native boolean j(String ksName, String serverNonce, String clientNonce, long lifetime, String btid, long sqn, String header, String mac);
	
	
	private static native String l();

	private static native String m();

	private static native String n();

	private static native String o();

	private static native String p();

	private static native String q();

	private static native String r();

	private static native String s();

	private static native String t();
	
	private static native String u();

	private static native String v();

	private static native String w();
	
    private static native String x();
    
	static{
		System.loadLibrary("khhy");
	}
	
	//初始化
	public static void init(Context context) {
		appContext = context;

		c(appContext.getFilesDir().getPath() +  "/ks");
	}


	/**
	 * Returns null when ksname is empty or has no cached host. Otherwise it hashes passid followed
	 * by the raw cached "hosturl,hostname" text, so the same passid gives a different name under
	 * another host.
	 */
	private static String buildKeyedHash(String ksname, String passid) {
		if( TextUtils.isEmpty(ksname))
		{
			LogUtil.logDebug("return empty ks name");
			return null;
		}

		String cachedHost = AuthConfig.getCachedHost(appContext, ksname);
		
		if( TextUtils.isEmpty(cachedHost))
		{
			LogUtil.logDebug("return empty ks name");
			return null;
		}
		return Md5Util.md5Hex( passid + cachedHost );		
	}
	
	//产生用于KS的一个索引		
	public static String makeUserKey(String appId, String userName) {
		// Joins the user name and the hashed host with "___": user "u1" gives "u1___" followed by
		// the hash. When hashKsName returns null, the key ends in the text "null".
		return userName + "___" + hashKsName( appId );		
	}
	
	public static String hashKsName(final String ksName) {
		if( TextUtils.isEmpty(ksName))
        {
            LogUtil.logDebug("return empty ks name");
            return null;
        }
		
		String cachedHost = AuthConfig.getCachedHost(appContext, ksName);
		
		if( TextUtils.isEmpty(cachedHost))
		{
			LogUtil.logDebug("return empty ks name");
			return null;
		}
		return Md5Util.md5Hex( cachedHost );
	}
	
	public static String getUsernameFromKsKey(String key) {
		LogUtil.logDebug("getUsernameFromKsKey(), Key: " + key);
		if( TextUtils.isEmpty( key ))
			return null;
		
		
		final String CUT_FLAG = "___";
		// lastIndexOf keeps names that contain the separator: "a___b___X" gives "a___b". A key
		// with no separator gives null.
		int i = key.lastIndexOf( CUT_FLAG );
		if( i < 0 )
			return null;
		else
			return key.substring( 0, i);
	}
	
	//释放缓存密钥
	public static void releaseKeys() {
		// Only forwards to the native side; appContext stays set, so init does not have to run
		// again.
		y();		
	}

	public static void deleteUserInfo(Context context, String ksName, String username)
	{
		// Nothing is deleted when the app id has no cached host, because ks is then empty.
		String passid = UserStore.getPassid( context, username, ksName );		
		String ks = buildKeyedHash( ksName, passid );
		if( TextUtils.isEmpty(ks) )
			return;
		
		LogUtil.logInfo("Start to deleteUserInfoNative.");
		d( ks );
	}	

	//token生成
	public static String generateToken(Context context, String appId, String userName,
            final String appKey, long sqn) {
		LogUtil.logInfo("uname[" + userName + "], sourceid[" + appKey + "], sqn[" + sqn + "].");
		String passid = UserStore.getPassid(context, userName, appId);
		LogUtil.logInfo("passid[" + passid + "]");
		
		String ks = buildKeyedHash( appId, passid );
		
		if( TextUtils.isEmpty(ks) )return null;

		String token = e( ks, passid, appKey, sqn);
		LogUtil.logInfo( "token[" + (TextUtils.isEmpty(token) ? token : "***") + "].");
		
		// Null, empty or the literal text "null" mean there is no token. Otherwise the final
		// character is dropped, so a 33-character native result returns 32 characters.
		if( TextUtils.isEmpty(token) || "null".equals(token))
			return null;
		return token.substring( 0, token.length()-1 );
	}
	
	

	public static String getAppSecret(final String appId, String encryType, String passId)
	{
		// Maps the algorithm name to a code: empty or hmac_md5 gives 1, hmac_sha1 2, hmac_sha256 3
		// and hmac_sha512 4; any other name keeps 1.
		int enctype_t = 1;
		LogUtil.logInfo("getting app secret, type:" + encryType );
		if( TextUtils.isEmpty( encryType))
		{
			enctype_t = 1;
		}
		else if("hmac_md5".equals(encryType))
		{
			enctype_t = 1;
		}
		else if ( "hmac_sha1".equals(encryType))
		{
			enctype_t = 2;
		}
		else if( "hmac_sha256".equals(encryType))
		{
			enctype_t = 3;
		}
		else if( "hmac_sha512".equals(encryType))
		{
			enctype_t = 4;
		}
		// ks is null when appId has no cached host, and it is passed to f as is, after appId
		// itself and the algorithm code.
		String ks = buildKeyedHash( appId, passId );
		String result = f(appId, (short)enctype_t, ks);
		
		LogUtil.logInfo( "secret[" + (TextUtils.isEmpty(result) ? result : "***") + "].");
		// Uses the same trimming rule as generateToken: null, empty or "null" give null, and
		// otherwise the last character is removed.
		if( TextUtils.isEmpty( result ) || "null".equals(result))
			return null;
		return result.substring( 0, result.length()-1 );
	}

	/**
	 * Each verify method recomputes the key store name from sourceId and passId and forwards the
	 * other arguments unchanged; this MD5 variant goes to j and the SHA-1 variant to h.
	 */
	public static boolean verifyHmacMd5(String sourceId, String passId, String serverNonce, String clientNonce, long lifetime,
			String btid, long sqn, String header, String mac) {
		return j( buildKeyedHash( sourceId, passId ), serverNonce, clientNonce, lifetime, btid, sqn, header, mac );
	}
	
	public static boolean verifyHmacSha1(String sourceId, String passId, String serverNonce, String clientNonce, long lifetime,
			String btid, long sqn, String header, String mac) {
		return h( buildKeyedHash( sourceId, passId ), serverNonce, clientNonce, lifetime, btid, sqn, header, mac );
	}
	
	
	/**
	 * Takes an extra secret argument, which is passed to g right after the key store name.
	 */
	public static boolean verifyHmacSha256(String sourceId, String passId, String secret, String serverNonce, String clientNonce,
            long lifetime, String btid, long sqn, String header, String mac) {
		return g( buildKeyedHash( sourceId, passId ), secret, serverNonce, clientNonce, lifetime, btid, sqn, header, mac );

	}
	
	public static boolean verifyHmacSha512(String sourceId, String passId, String secret, String serverNonce, String clientNonce,
            long lifetime, String btid, long sqn, String header, String mac) {
		return g( buildKeyedHash( sourceId, passId ), secret, serverNonce, clientNonce, lifetime, btid, sqn, header, mac );

	}

	/**
	 * Indexes 1 to 13 select a native value decoded by HexUtils.fromHex and converted with the
	 * default charset. Any other index or any exception returns null.
	 */
	public static String getKsItem( int index) {
		String item = null;
		try {
			switch(index)
			{
			case 1:
				item = new String( HexUtils.fromHex( l() ));
				break;
			case 2:
				item = new String( HexUtils.fromHex( m() ));
				break;
			case 3:
				item = new String( HexUtils.fromHex( n() ));
				break;
			case 4:
				item = new String( HexUtils.fromHex( o() ));
				break;
			case 5:
				item = new String( HexUtils.fromHex( p() ));
				break;
			case 6:
				item = new String( HexUtils.fromHex( q() ));
				break;
			case 7:
				item = new String( HexUtils.fromHex( r() ));
				break;
			case 8:
				item = new String( HexUtils.fromHex( s() ));
				break;
			case 9:
				item = new String( HexUtils.fromHex( t() ));
				break;
			case 10:
				item = new String( HexUtils.fromHex( u() ));
				break;
			case 11:
				item = new String( HexUtils.fromHex( v() ));
				break;
			case 12:
				item = new String( HexUtils.fromHex( w() ));
				break;
			case 13:
				item = new String( HexUtils.fromHex( x() ));
				break;
			default:
				item = null;
				break;
			}
		} catch (Exception e) {
			item = null;
		}
		return item;
	}
	
	
}
