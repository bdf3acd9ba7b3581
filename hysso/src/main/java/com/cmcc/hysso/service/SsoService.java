/*
 * An Android Service that exposes ISsoService to bound clients and hands each non-null packet to a
 * BusinessThread through SsoServiceDao. The worker is started in onCreate and started again in
 * onBind if it reports it is not alive. In onDestroy it is cancelled and sent a final packet
 * before the reference is cleared.
 */
package com.cmcc.hysso.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.cmcc.hysso.config.AuthConfig;
import com.cmcc.hysso.service.core.BusinessThread;

import java.util.Iterator;
import java.util.List;

public class SsoService extends Service{

	private final static String TAG = "CMCC_SSO";
	private final static String SSO_SERVICE_CORE = "com.cmcc.hysso.service.core.BusinessThread";
	private SsoServiceDao dao = null;
	
	private IBinder mIBinder = new ISsoService.Stub() {
		
		@Override
		public void addPacket(Bundle bundle, IPCCallback callback)
		{
			// Null packets stop here, so the worker only receives non-null bundles from clients.
			if (null == bundle) {
				return;
			}
			
			dao.addPacket(bundle, callback);
		}
	};
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		Log.i(TAG, "SsoService onCreate.");
		
		Log.i(TAG, "the version is not encode.");
		dao = new BusinessThread();
		dao.start(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		Log.i(TAG, "SsoService onBind, cmcc-sso.jar version[" + AuthConfig.loadVersion(this.getApplicationContext()) + "].");
		// Covers a worker that has ended while the service stayed up, so each bind returns a
		// binder backed by a worker reporting isAlive.
		if( null==dao || !dao.isAlive() )
		{
			dao = new BusinessThread();
			dao.start(this);
		}
		return mIBinder;
	}
	
	public ComponentName getRunningLogServiceInfo(Context context) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 100 running services. It returns the first one whose class name equals
		// the given string, or null when none matches.
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(100);
		for (Iterator<ActivityManager.RunningServiceInfo> itS = runningService
				.iterator(); itS.hasNext();) {
			ComponentName componentName = itS.next().service;
			if ("com.cmcc.sso.service.LogService"
					.equals(componentName.getClassName())) {
				return componentName;
			}
		}
		return null;
	}
	
	@Override
    public void onDestroy() 
	{
        super.onDestroy();
        if( null!=dao )
        {
        	Bundle data = new Bundle();
        	// The commandid -1 packet is queued after cancelThread. Its null callback means no
        	// result is sent back for it.
        	data.putInt("commandid", -1);
        	
        	dao.cancelThread();
        	dao.addPacket(data, null);
        	dao = null;
        }
    }
	
}
