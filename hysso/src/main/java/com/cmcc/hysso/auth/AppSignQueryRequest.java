/*
 * Asks the server for an app's registration and turns the reply into a callback Bundle.
 * handleResponse checks resultCode, pulls sourceId, isSipApp, epackage and esign out of the
 * Query-Result field, and hands them to notifyResult. This request saves no credentials and
 * ignores raw responses.
 */
package com.cmcc.hysso.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.hysso.util.LogUtil;

import java.util.Map;

//查询应用登记信息
public class AppSignQueryRequest extends AuthRequest {	

	
	public AppSignQueryRequest( Context context, String appid) {
		super(context, "CK", "query", appid);
		this.appId = appid;
	}

	@Override
	protected void prepareParams() {
		params.put( "appid", appId );
	}

	@Override
	protected void handleResponse(Map<String, String> nvps) {

		//取得结果码, 作为操作是否成功的标志
		if( !nvps.containsKey("resultCode") ) {
			notifyResult(102222);
			return ;
		}

		int resultCode = Integer.parseInt( nvps.get("resultCode") );
		LogUtil.logInfo("resultCode=" + resultCode);

		// Any code other than 103000 goes to the callback unchanged, and Query-Result is not
		// parsed.
		if( 103000 != resultCode ) {
			notifyResult( resultCode );
			return;
		}
		
		
		String sourceid = "";
		String issipapp = "";
      	String epackage = "";
      	String esign = "";		
      	
		Map<String, String> queryResult = parseAuthParams( nvps.get("Query-Result") );
			
		// Names other than the four below are skipped; a field absent from the reply keeps its
		// empty-string default.
		for( String name : queryResult.keySet() )  
	    {  
			String value = queryResult.get(name);
			LogUtil.logInfo("name:" + name);
			if("sourceId".equals(name)) {
				sourceid = value;
				continue;
			}
			
			if("isSipApp".equals(name)) {
				issipapp = value;
				continue;
			}
			
			if("epackage".equals(name)) {
				epackage = value;
				continue;
			}
			
			if("esign".equals(name)) {
				esign = value;
				continue;
			}
		    
	    }  
		
		// An absent or empty isSipApp is reported as "1".
		if( TextUtils.isEmpty(issipapp)) {
			issipapp = "1";
		}		
				
	
		LogUtil.logInfo("procAppSignCheck, resultCode = " + resultCode + ", sourceId = " + sourceid
				 + ", isSipApp = " + issipapp + ", epackage = " + epackage + ", esign = " + esign);

		notifyResult( 103000, sourceid, issipapp, epackage, esign);

	}

	/**
	 * The Bundle keys are lower-case (sourceid, issipapp) although the reply names are mixed-case;
	 * nothing is sent when callback is null.
	 */
	private void notifyResult(int resultCode, String sourceid, String issipapp, String epackage,
			String esign) {
		if( callback != null ) {
			Bundle data = new Bundle();
			data.putInt("resultCode", resultCode );
			data.putString("sourceid", sourceid);
			data.putString("issipapp", issipapp);
			data.putString("epackage", epackage);
			data.putString("esign", esign);
			
			callback.onResult( data );
		}
	}

	/**
	 * Returns false and stores nothing for this request type.
	 */
	@Override
	protected boolean saveCredentials(String passid, String nonce, long lifetime,
			String btid, String expiretime, long sqn, String wwwAuthHeader,
			String mac) {
		return false;
	}


	@Override
	protected void handleRawResponse(String raw) {
		//不进行处理
		return;
	}


}
