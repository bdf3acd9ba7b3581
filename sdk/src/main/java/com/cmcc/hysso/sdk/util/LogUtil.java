/*
 * Wraps android.util.Log behind one static level, LOG_LEVEL, which every method compares with its
 * own fixed threshold before printing; the overloads without a tag use DEFAULT_TAG. The level
 * starts at 0, so every call prints. disableLog raises it to 4, which silences verbose (below 2),
 * debug (below 3) and info (below 4), but warn (below 5) and error (below 6) still print.
 */
package com.cmcc.hysso.sdk.util;

import android.util.Log;

/**
 * 日志打印及管理
 */
public class LogUtil {
	
	/**
	 * This is the value that disableLog stores and isLogEnable checks. No other level is assigned
	 * here, so isLogEnable is true until disableLog runs.
	 */
	private static int LOG_LEVEL_DISABLE = 4;
	   
    /** 默认log打印级别 */
    private static int LOG_LEVEL = 0;
    
    /** 默认tag */
    private static final String DEFAULT_TAG = "CMCC_SSO_SDK" ;
    
    public static void verbose(String msg){
    	verbose(DEFAULT_TAG, msg) ;
    }
    
    public static void verbose(String tag, String msg){
    	if (LOG_LEVEL < 2) {
			Log.v(tag, msg) ;
		}
    }
    
    public static void debug(String msg){
    	debug(DEFAULT_TAG, msg) ;
    }
    
    public static void debug(String tag, String msg){
	    if(LOG_LEVEL < 3) {
			Log.d(tag, msg) ;
		}
    }
    
    public static void info(String msg){
    	info(DEFAULT_TAG, msg) ;
    }
    
    /**
     * Private, so outside code reaches it only through info(String), and info output from outside
     * always carries DEFAULT_TAG.
     */
    private static void info(String tag, String msg){
	    if(LOG_LEVEL < 4) {
			Log.i(tag, msg) ;
		}
    }
    
    /**
     * 打印警告
     */
    public static void warn(String msg){
    	warn(DEFAULT_TAG, msg) ;
    }
    
    public static void warn(String tag, String msg){
    	if (LOG_LEVEL < 5) {
    		 Log.w(tag, msg); 
		}
    }
    
    public static void warn(String tag, String msg, Throwable tr){
    	
    	if (LOG_LEVEL < 5) {
    		 Log.w(tag, msg, tr); 
		}
    }
    
    public static void warn(String msg, Throwable tr){ 
        if (LOG_LEVEL < 5) {
       			Log.w(DEFAULT_TAG, msg, tr); 
		}
    }
    
    public static void error( String msg) { 
    	error(DEFAULT_TAG, msg) ;
    }
    

    public static void error(String tag, String msg) { 
        if (LOG_LEVEL < 6) {
        	Log.e(tag, msg); 
		}       
    }
    
    public static void error(String tag, String msg, Throwable tr) { 
        if (LOG_LEVEL < 6 ) {
			Log.e(tag, msg, tr); 
		}
    }
    
    public static void error(String msg, Throwable tr) { 
        if (LOG_LEVEL < 6 ){
			 Log.e(DEFAULT_TAG, msg, tr); 
		}
    }
    
    public static void disableLog(){  
        // Runs before the level changes, and warn's threshold of 5 is above 4 anyway, so this
        // message prints.
        warn("set disableLog");  
        LOG_LEVEL = LOG_LEVEL_DISABLE;  
        
    }
    
    /**
     * 日志是否打印
     */
    public static boolean isLogEnable(){
    	return LOG_LEVEL != LOG_LEVEL_DISABLE ;
    }
}
