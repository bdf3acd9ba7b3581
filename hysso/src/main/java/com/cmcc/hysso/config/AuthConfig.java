/*
 * Resolves server endpoints and SMS destinations from three sources: the config.properties
 * resource, which loadConfig reads into static fields; values cached through ConfigStore; and a
 * configuration request sent over the network. Per-app hosts are cached as "hosturl,hostname"
 * under "local_host" plus the first six characters of the app id. resolveHost reads that cache and
 * falls back to fetchHostFromNetwork, which fills it. Most request methods only pick a path and
 * let resolveHost append it before returning a Bundle through the callback. The static fields are
 * shared by all callers, and several methods read them without loading the properties first.
 */
package com.cmcc.hysso.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.hysso.auth.AuthRequest.Callback;
import com.cmcc.hysso.auth.ConfigRequest;
import com.cmcc.hysso.util.ConfigStore;
import com.cmcc.hysso.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AuthConfig {
	
	//配置key
	private static String LOCAL_HOST_PREFIXKEY = "local_host";
	
	private static String HY_CONFIG_KEY = "cache_config_server_url_hy";
	
	private static String NF_CONFIG_KEY = "cache_config_server_url_nf";
	
	private static String DATA_SMS_KEY = "data_sms_dest";
	
	private static String CM_LOCAL_SMS = "cache_cm_local_sms";
	
	private static String CM_SMS = "cache_cm_sms";
	
	private static String CU_SMS = "cache_cu_sms";
	
	private static String CT_SMS = "cache_ct_sms";
	
	
	
	//config.properties配置
	private static String HTTPS_READ_CONFIG_HY;

	private static String HTTPS_READ_CONFIG_NF;
		
	private static String HTTP_NAME_SOUTH;
	
	private static String HTTPS_NAME_SOUTH;
	
	private static String HTTPS_NAME_HY;

	private static String HTTP_NAME_HY;
	
	private static String HTTP_IP_HY;	//直接使用ip的地址(替代dns解析)
	
	private static String HTTPS_NAME_ALI;
	
	private static String HTTP_NAME_ALI;
	
	private static String DATA_SMS_DESTINATION;
	
	public static String ENVIRONMENT;
	
	public static String VERSION = "HYIDMP-ANDROIDV1.9.1.0";
	
	private static short PORT = 2000;
		
	
	/**
	 * Loads the properties as a side effect; loadConfig never assigns VERSION itself.
	 */
	public static String loadVersion(Context context) {
		loadConfig(context);//加载配置
		return VERSION;
	}
	
	public static void loadConfig(Context context) {
		// Every call re-reads the resource and overwrites the fields. On IOException the method
		// returns before assigning anything, so the earlier values remain.
		InputStream inStream = AuthConfig.class.getClassLoader().getResourceAsStream("config.properties");
		Properties prop = new Properties();    
        try {
			prop.load(inStream);
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
        //读取配置文件信息
        HTTPS_READ_CONFIG_HY = prop.getProperty("HTTPS_READ_CONFIG_HY");
        HTTPS_READ_CONFIG_NF = prop.getProperty("HTTPS_READ_CONFIG_NF");        
        HTTP_NAME_SOUTH = prop.getProperty("HTTP_NAME_SOUTH");
        HTTPS_NAME_SOUTH = prop.getProperty("HTTPS_NAME_SOUTH");
        HTTP_IP_HY = prop.getProperty("HTTP_IP_HY");

        HTTP_NAME_HY = prop.getProperty("HTTP_NAME_HY");
        HTTPS_NAME_HY = prop.getProperty("HTTPS_NAME_HY");
        HTTPS_NAME_ALI = prop.getProperty("HTTPS_NAME_HY");
        HTTP_NAME_ALI = prop.getProperty("HTTP_NAME_HY");
        DATA_SMS_DESTINATION = prop.getProperty("DATA_SMS_DESTINATION_ADDRESS");
        ENVIRONMENT = prop.getProperty("ENVIRONMENT");
	}
	
	
	/**
	 * The sourceid is the first six characters of appid, and the cache key is LOCAL_HOST_PREFIXKEY
	 * + sourceid; for example, appid "123456789" gives key "local_host123456". A null argument
	 * returns without calling callback; an appid shorter than six characters calls it with null.
	 */
	public static void resolveHost(final Context context, final String appid, final Callback callback,
			final String path) {
		if(context==null||appid==null||callback==null) {
			LogUtil.logError("Either of the context ,appid ,callback in getHostIP is null");
			return;
		}
		String sourceid = null;
		try {
			sourceid = appid.substring(0,6);
		}
		catch(Exception e) {
			e.printStackTrace();
			LogUtil.logError("get sourceId error.");
			callback.onResult(null);
			return;
		}
		
		//从缓存读取
		String key =LOCAL_HOST_PREFIXKEY + sourceid;
		// An empty cached string counts as missing, which is how clearCachedHost sends the next
		// lookup back to the network.
		String cacheConfig  = ConfigStore.getString(context, key,null);
		LogUtil.logDebug("In getHostIp ,cache config =  " +  cacheConfig);
		if(TextUtils.isEmpty(cacheConfig)) {
			fetchHostFromNetwork(context,appid,callback,path);
		}
		else {
			readCachedHost(context, appid, callback, path);
		}
	}
	
	
	//read host from cache
	public static void readCachedHost(Context context, String appid, Callback callback, String path){
		// Expects a non-empty cache entry, which resolveHost checks before calling. A record that
		// splits into fewer than two parts is reported as null.
		if(TextUtils.isEmpty(appid) || appid.length() < 6) {
			callback.onResult(null);
			return;
		}
		String sourceid = appid.substring(0,6);
		String key = LOCAL_HOST_PREFIXKEY + sourceid;
		String config  = ConfigStore.getString(context, key, null);
		String[] con = config.split(",");
		
		if( con == null || con.length < 2) {
			LogUtil.logDebug("cache host format error");
			callback.onResult(null);
			return;
		}
		
		String host = con[0];
		String hosturi = con[1];
		
		LogUtil.logDebug("read from cache: sourceid  =  " + sourceid 
				+ ",   host  =  " + host);
		if(TextUtils.isEmpty(sourceid) || TextUtils.isEmpty(host)||TextUtils.isEmpty(hosturi)) {
			callback.onResult(null);
			return;
		}
		Bundle data = new Bundle();
		data.putString("sourceid", sourceid);
		// With a cached "H,N" and path "/client/ckRequest", the Bundle holds the sourceid cut from
		// the app id, hosturl "H/client/ckRequest" and hostname "N".
		data.putString("hosturl", host + path);
		data.putString("hostname", hosturi);
		callback.onResult(data);
	}

	//read host from net
	public static void fetchHostFromNetwork(final Context context, final String appid, final Callback callback,
			final String path) {
		// ConfigRequest answers through its callback. Anything other than resultCode 103000 with
		// non-empty sourceid, hosturl and hostname gives the caller null.
		ConfigRequest request = new ConfigRequest( context,appid );
		request.start(new Callback() {

			@Override
			public void onResult( Bundle data ) {
				LogUtil.logDebug("GetLocalUrlHttp callback");
				if( data == null ) {
					callback.onResult(null);
					return;
				}

				int resultCode = data.getInt("resultCode");
				if( 103000 != resultCode ) {
					callback.onResult(null);
					return;
				}

				String sourceid = data.getString("sourceid");
				String host = data.getString("hosturl");
				String hosturi = data.getString("hostname");
				String config_sms = data.getString("config_sms");
				LogUtil.logDebug("read from net: sourceid=  " +  sourceid 
						+ ",    host  =   " + host 
						+ ",   config_sms =    " + config_sms);
				if(TextUtils.isEmpty(sourceid) || TextUtils.isEmpty(host) || TextUtils.isEmpty(hosturi)) {
					callback.onResult(null);
					return;
				}
				
				// Caches under the sourceid the server returned, not one cut from appid, and does
				// so before the path is appended, so the cache keeps the bare host. The caller
				// then receives the same Bundle, including resultCode and config_sms.
				cacheHost(context, sourceid, host, hosturi);
				//拼接URL
				data.putString("hosturl", host + path);

				//转交调用者
				callback.onResult(data);
			}
		});		
	}
	
	
	public static void cacheHost(Context context, String sourceId, String hosturl, String hostname) {
		String key = LOCAL_HOST_PREFIXKEY + sourceId;
		// A host that contains a comma would split into extra parts when read back, and
		// readCachedHost uses only the first two.
		String config = hosturl + "," + hostname;
		ConfigStore.putString(context, key, config);
	}
	
	public static String getCachedHost(Context context, String appId) {
		// Returns the raw "hosturl,hostname" text, or null for an app id shorter than six
		// characters or with no entry. KeyHandlerNative hashes this string to name its key stores.
		if(TextUtils.isEmpty(appId) || appId.length() < 6) {
			return null;
		}
		String sourceid = appId.substring(0,6);
		String key = LOCAL_HOST_PREFIXKEY + sourceid;
		return ConfigStore.getString(context, key, null);
	}
	
	public static void clearCachedHost(Context context, String appId) {
		String key = LOCAL_HOST_PREFIXKEY + appId.substring(0,6);
		// Stores an empty string instead of removing the key, so getCachedHost returns "" and
		// resolveHost treats the host as absent. appId must have at least six characters, or
		// substring throws StringIndexOutOfBoundsException.
		ConfigStore.putString(context, key, "");
	}
	

	/**
	 * Builds the configuration server URL without network access and returns it through the
	 * callback before this method ends; bInCmGate chooses between the NF and HY hosts.
	 */
	public static void requestConfigUrl(Context _context, boolean bInCmGate, final Callback callback) {
		loadConfig(_context);
		
		if( callback==null)	{
			LogUtil.logError( "callback is null" );
			return;
		}

		String host = null;
		final Bundle data = new Bundle();
		if(bInCmGate) {
			host = getNfConfigHost(_context);
			// A cached NF host that is empty or uses plain http: is replaced by the properties
			// value; the HY branch falls back only when its cached host is empty.
			if( TextUtils.isEmpty(host) || host.startsWith("http:")) {
				LogUtil.logInfo( "cache NF config server is empty,read from properties." );
				host = HTTPS_READ_CONFIG_NF;
			}
		}
		else {
			host = getHyConfigHost(_context);
			if( TextUtils.isEmpty(host)) {
				LogUtil.logDebug( "cache HY config server is empty,read from properties." );
				host = HTTPS_READ_CONFIG_HY;
			}
		}
		
		String path = "/client/configsRequest"; 
		
		// If neither the cache nor the properties gave a host, the URL starts with the text
		// "null".
		data.putString( "hosturl", host + path );
		//返回给上层
		callback.onResult( data );
		
	}
	//get ck
	public static void requestCk(Context context, String appid, final Callback callback){
		String path = "/client/ckRequest";
		// Each request helper passes its own path to resolveHost. When the host is cached, the
		// callback can run before this method returns.
		resolveHost( context, appid, callback, path );
	}
	
	
	public static void requestAuthByIp(Context _context, final Callback callback)
	{
		// Reloading here overwrites any host set by setHosts, so unless the read fails the URL
		// uses the properties value.
		loadConfig(_context);
		Bundle data = new Bundle();
		
		data.putString("hosturl",HTTP_IP_HY + "/client/authRequest");
		
		// 返回给上层
		callback.onResult( data );		
	}
	
	public static void requestAuthByEnv(Context _context, final Callback callback)
	{
		loadConfig(_context);
		Bundle data = new Bundle();
		// Only the exact ENVIRONMENT value "RELEASE" selects the fixed gateway address; anything
		// else, including a missing key, uses HTTP_NAME_SOUTH.
		if("RELEASE".equals(ENVIRONMENT)){
			data.putString("hosturl","http://www.authgate.example/openapi/NorthForwardServlet");
		}else{
			data.putString("hosturl",HTTP_NAME_SOUTH + "/client/authRequest");
		}
		
		// 返回给上层
		callback.onResult( data );		
	}
	
    public static void requestAuthHttps(Context _context, final Callback callback)
    {
    	loadConfig(_context);
    	Bundle data = new Bundle();
    	
    	data.putString("hosturl",HTTPS_NAME_HY + "/client/authRequest");
    	
    	// 返回给上层
    	callback.onResult( data );
    }
    
    public static void requestAuth(final Context context, final String appid,final Callback callback) {
		String path = "/client/authRequest";		
		resolveHost(context, appid, callback, path);
	}
    
    /**
     * Reads HTTPS_NAME_HY without loading the properties, so loadConfig or setHosts must have run
     * first; otherwise the result begins with "null".
     */
    public static String updateKsUrl(){
    	return HTTPS_NAME_HY + "/client/updateKs";
    }
    
    
    public static void requestUpdateKs(final Context context, final String appid, final Callback callback) {    	
    	String path = "/client/updateKs";		
    	
    	resolveHost( context, appid, callback, path );
	}
    
    //user management request
  	 public static void requestUserManage(final Context context, final String appid, final Callback callback) {
		String path = "/client/userManage";
		resolveHost( context, appid, callback, path );
	}
    
    //cache HY config host
  	public static void saveHyConfigHost(Context context, String ip) {
  		// The HY and NF config hosts each live under one fixed key shared by all apps, unlike the
  		// SMS numbers, whose keys end with the app id.
  		String key = HY_CONFIG_KEY;
  		LogUtil.logDebug("cache config host ip: " + ip);
  		ConfigStore.putString(context, key, ip);
  	}
  	
  	public static String getHyConfigHost(Context context) {
  		String key = HY_CONFIG_KEY;
  		return ConfigStore.getString(context, key, null);
  	}
  	
  	//cache NF config host
  	public static void saveNfConfigHost(Context context, String ip) {
  		String key = NF_CONFIG_KEY;
  		LogUtil.logDebug("cache config host ip: " + ip);
  		ConfigStore.putString(context, key, ip);
  	}
  	
  	public static String getNfConfigHost(Context context) {
  		String key = NF_CONFIG_KEY;
  		return ConfigStore.getString(context, key, null);
  	}
  	
  	//cache data sms dest
  	public static void saveDataSmsDest(Context context, String sms) {
  		String key = DATA_SMS_KEY;
  		LogUtil.logInfo("cache data sms dest: " + sms);
  		ConfigStore.putString(context, key, sms);
  	}
  	
  	public static String getDataSmsDest(Context context) {
  		String key = DATA_SMS_KEY;
  		LogUtil.logInfo("get cache data sms dest.");
  		return ConfigStore.getString(context, key, null);
  	}
  	
  	//appid 作为key
  	public static void saveCmLocalSms(Context context, String local_sms,String appid) {
  		String key = CM_LOCAL_SMS + appid;
  		LogUtil.logInfo("cache cm_local_sms = " + local_sms);
  		ConfigStore.putString(context, key, local_sms);
  	}
  	
  	public static void saveCmSms(Context context, String cm_sms,String appid) {
  		// Keys append the full app id, not its first six characters: app id "12345678" is stored
  		// under "cache_cm_sms12345678".
  		String key = CM_SMS + appid;
  		LogUtil.logInfo("cache cm_sms = " + cm_sms);
  		ConfigStore.putString(context, key, cm_sms);
  	}
  	
  	public static String getCmSms(Context context, String appid) {
  		String key = CM_SMS + appid;
  		LogUtil.logInfo("get cache cm_sms.");
  		return ConfigStore.getString(context, key, null);
  	}

  	public static void saveCuSms(Context context, String cu_sms,String appid) {
  		String key = CU_SMS + appid;
  		LogUtil.logInfo("cache cu_sms = " + cu_sms);
  		ConfigStore.putString(context, key, cu_sms);
  	}
  	
  	public static String getCuSms(Context context, String appid) {
  		String key = CU_SMS +  appid;
  		LogUtil.logInfo("get cache cu_sms.");
  		return ConfigStore.getString(context, key, null);
  	}

  	public static void saveCtSms(Context context, String ct_sms,String appid) {
  		String key = CT_SMS + appid;
  		LogUtil.logInfo("cache ct_sms = " + ct_sms);
  		ConfigStore.putString(context, key, ct_sms);
  	}
  	
  	public static String getCtSms(Context context, String appid) {
  		String key = CT_SMS + appid;
  		LogUtil.logInfo("get cache ct_sms.");
  		return ConfigStore.getString(context, key, null);
  	}
  
  	/**
  	 * Has the same precondition as updateKsUrl, but reads HTTP_NAME_HY, which setHosts does not
  	 * set.
  	 */
  	public static String synLifeTimeUrl(){
  		return HTTP_NAME_HY + "/client/synLifeTime";
  	}
  	
  	public static void requestSynLifeTime(final Context context, final String appid, final Callback callback)	{
  		String path = "/client/synLifeTime";
  		resolveHost( context, appid, callback, path );
  	}
  	
  	
  	public static void requestQueryAppPsd(final Context context, final String appid, final Callback callback)	{
  		String path = "/client/queryAppPsd";
  		resolveHost( context, appid, callback, path );
  	}
  	

  	/**
  	 * Operator codes 1, 2 and 3 each try the cached per-app number for that operator first, then
  	 * the cached data SMS destination, then a value loaded from the properties. Any other code
  	 * returns the cached data SMS destination, or null.
  	 */
  	public static String chooseSmsDest(Context context, int operatorType, String appid){
  		loadConfig(context);
    	String dest = null;
    	String dataSmsDest = AuthConfig.getDataSmsDest(context);

    	if (operatorType == 3)
    	{ // CT
    		dest = AuthConfig.getCtSms(context, appid);
    		if(TextUtils.isEmpty(dest)) {
    			dest = TextUtils.isEmpty(dataSmsDest) ? DATA_SMS_DESTINATION : dataSmsDest;
    		}
    	}
    	else if (operatorType == 2)
    	{ // CU
    		dest =AuthConfig.getCuSms(context, appid);
    		if(TextUtils.isEmpty(dest)) {	
    			dest = TextUtils.isEmpty(dataSmsDest)?HTTP_NAME_ALI: dataSmsDest;
    		}

    	}
    	else if (operatorType == 1)
    	{ // CM
    		dest=AuthConfig.getCmSms(context, appid);
    		if(TextUtils.isEmpty(dest)) {
    			dest = TextUtils.isEmpty(dataSmsDest)?HTTPS_NAME_ALI:dataSmsDest;
    		}

    	}
    	else {
    		dest =AuthConfig.getDataSmsDest(context);
    		if(TextUtils.isEmpty(dest))
    			dest=null;
    	}
    	
    	return dest;
    }
	  	
	  /**
	   * Nothing here changes PORT, so this returns 2000.
	   */
	  public static short getPort() {
		  return PORT;
	  }	
	  
	  public static void setHosts(String ipHy, String httpsNameHy, String httpsAli) {
		  HTTP_IP_HY = "http://" + ipHy;
		  HTTPS_NAME_HY = "https://" + httpsNameHy;
		  HTTPS_NAME_ALI = httpsAli;
	  }
  	  	
}
