/*
 * Worker contract SsoService uses to start, feed, check and cancel its packet handler.
 */
package com.cmcc.hysso.service;

import android.content.Context;
import android.os.Bundle;

public interface SsoServiceDao {

	public void start(Context context);
	
	public void addPacket(Bundle data, IPCCallback callback);
	
	public boolean isAlive();
	
	public void cancelThread();
}
