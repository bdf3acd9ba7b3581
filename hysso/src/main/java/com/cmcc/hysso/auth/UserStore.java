package com.cmcc.hysso.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.hysso.util.ConfigStore;
import com.cmcc.hysso.util.DeviceInfo;
import com.cmcc.hysso.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户存储<br/>
 * 
 * <p> 所有用户信息以JSON数组存储到{@link ConfigStore}，支持多用户，每项包含<br/>
 * <pre>username, passid, isMasterPhone, logintype</pre>
 * 主用户只能有一个，mannal表示手动登陆，其他登陆方式datasms/wap。<p>
 * 取密钥、计数器以{@link #getStoredBtid(Context, String, String)},
 * {@link #getStoredSqn(Context, String, String)} ...<br/>
 * 所有此类方法参数有且仅有：{@code Context, String userName, String appId}。
 * 
 *
 */
public class UserStore {
    
    /**
     * Gets the connection type.
     *
     * @param context the context
     * @return the connection type
     */
    public static String getConnectionType(Context context) {
        // The order matters: network types 1 and 3 win over SIM state, and only other types fall
        // through to the SIM check.
        int type = DeviceInfo.getNetworkType(context);
        String result;
        if (1 == type) {
            // 失败
        	LogUtil.logInfo("network disabled.");
            result = "disabled";
        } else if (3 == type) {
        	LogUtil.logInfo("wap type.");
            result = "wap";
        } else if (DeviceInfo.isSimReady(context)) {
            // 有移动网络
            	LogUtil.logInfo("smshttp type.");
            	result = "datasms";
        } else {
            // 没有移动网络
        	LogUtil.logInfo("UP type.");
        	// Callers compare these strings literally (isDataOrWap for one), so keep the spelling
        	// as it stands.
        	result = "mannal";
        }
        return result;
    }

    /**
     * 是否数据流或wap。
     * @param loginType 登录方式
     * @return 是否为datasms或wap
     */
    public static boolean isDataOrWap(String loginType) {
        return "datasms".equals(loginType) || "wap".equals(loginType);
    }


	
	/**
     * Gets the master user.
     *
     * @param context the context
     * @return the master user
     */
    public static JSONObject getMasterUser(Context context) {
    	
        JSONObject result = null;
        try {
            String ids = getUserInfoJson(context);
            if (TextUtils.isEmpty(ids)) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(ids);
            // Returns the first entry whose isMasterPhone is true; a missing flag counts as false.
            // Returns null on an empty store, when no entry is flagged, or on unparsable JSON.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJsonObject = jsonArray.getJSONObject(i);
                if(tempJsonObject.optBoolean("isMasterPhone",false)){
                	result = tempJsonObject;
                	LogUtil.logInfo("getMasterUser , USER INFO: "+ result);
                	return result;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns user info in json format.
     *
     * @param context the context
     * @return the user info json
     */
    public static String getUserInfoJson(Context context) {
        // Every user lives in one JSON array string under the key "username". It is null when
        // never set and "" once emptied by removeUser or clearAllUsers.
        return ConfigStore.getString(context, "username", null);
    }

    /**
     * Find user.
     *
     * @param context the context
     * @param userName the user name
     * @return the jSON object
     */
    public static JSONObject findUser(Context context, String userName,String appId) {
        JSONObject result = null;
        try {
            String ids = getUserInfoJson(context);
            if (TextUtils.isEmpty(ids)) {
                return null;
            }
            // Entries store makeUserKey(appId, userName), not the raw name, so a lookup only
            // matches with the same appId used when saving. The first match wins.
            String keyName = KeyHandlerNative.makeUserKey(appId,userName);
            JSONArray jsonArray = new JSONArray(ids);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJsonObject = jsonArray.getJSONObject(i);
                if (tempJsonObject.optString("username").equals(keyName)) {
                    result = tempJsonObject;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Save user.
     *
     * @param context the context
     * @param userName the user name
     * @param passid the passid
     * @param isMasterUser the is master user
     * @param loginType the login type
     */
    public static void saveUser(Context context, String userName, String passid, String appId, boolean isMasterUser, String loginType) {
        try {
            // 现有的用户列表
        	String ids = getUserInfoJson(context);
            // The stored name is the app-scoped key, so one phone number saved under two appIds
            // gives two entries.
            String tempUser = KeyHandlerNative.makeUserKey(appId,userName);
            if (TextUtils.isEmpty(ids)) {
                // no ids
            	JSONObject user = new JSONObject();
            	user.put("username", tempUser);
                user.put("passid", passid);
                // Saving a master does not clear isMasterPhone on other entries; getMasterUser
                // takes the first flagged entry.
                user.put("isMasterPhone", isMasterUser);
                user.put("logintype", loginType);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(user);
                ConfigStore.putString(context, "username", jsonArray.toString());
            } else {
                //User对象已存在首先判断该user是否唯一
            	if(ids.indexOf(tempUser) == -1){
            		JSONArray jsonArray = new JSONArray(ids);
                	JSONObject user = new JSONObject();
                	user.put("username", tempUser);
                    user.put("passid", passid);
                    user.put("isMasterPhone", isMasterUser);
                    user.put("logintype", loginType);
                    jsonArray.put(user);
                    ConfigStore.putString(context, "username", jsonArray.toString());
            	}else{
            		//CONTAINS  username already exist
            		JSONArray jsonArray = new JSONArray(ids);
            	    for (int i = 0; i < jsonArray.length(); i++) {
            	    	JSONObject tempJsonObject = jsonArray.getJSONObject(i);
            	    	if (tempJsonObject.optString("username").equals(tempUser)) {
	                        tempJsonObject.put("username", tempUser);
	                        tempJsonObject.put("passid", passid);
	                        tempJsonObject.put("isMasterPhone", isMasterUser);
	                        tempJsonObject.put("logintype", loginType);
                        }
	            	}
            	    LogUtil.logDebug("AFTER UPDATE USER INFO: " + jsonArray.toString());
            	    ConfigStore.putString(context, "username", jsonArray.toString());
            	}
            }
            
        } catch (JSONException e) {
        	e.printStackTrace();
        }
    }

    /**
     * Gets the passid.
     *
     * @param context the context
     * @param userName the user name
     * @return the passid
     */
    public static String getPassid(Context context, String userName,String appId) {
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        JSONObject user = findUser(context, userName,appId);
        if (user == null) {
            return null;
        }
        // Returns null for an empty name or unknown user, and "" if the entry has no passid field.
        return user.optString("passid");
    }

    /**
     * Removes the user by passid and returns userName.
     *
     * @param context the context
     * @param passid the passid
     * @return the username
     */
    public static String removeUser(Context context, String passid) {
        String username = null;
        try {
            String ids = getUserInfoJson(context);
            // A cheap substring pre-check, then an exact passid match. Every matching entry is
            // dropped, and the username of the last one dropped is returned; that is the stored
            // app-scoped key.
            if (TextUtils.isEmpty(ids) || ids.indexOf(passid) == -1) {
                return username;
            }
            JSONArray remaining = new JSONArray();
            JSONArray jsonArray = new JSONArray(ids);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject user = jsonArray.getJSONObject(i);
                if (passid.equals(user.optString("passid"))) {
                    username = user.optString("username");
                    continue;
                }
                remaining.put(user);
            }
            LogUtil.logInfo(ids);
            String str = "";
            // An empty list is saved as "" rather than "[]", so readers using TextUtils.isEmpty
            // see an empty store.
            if (remaining.length() > 0) {
                str = remaining.toString();
            }
            // 保存到config中
            ConfigStore.putString(context, "username", str);
            LogUtil.logInfo(str);
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        return username;
    }

    /**
     * 保存最后登录用户.
     *
     * @param context the context
     * @param username the username
     */
    public static void setLastUsername(Context context, String username, String appId) {
        // The last-user record is kept per appId, under "lastusername" + appId.
        ConfigStore.putString(context, "lastusername" + appId, username);
    }

    /**
     * 最后登录用户.
     *
     * @param context the context
     * @return the last user
     */
    public static JSONObject getLastUser(Context context, String appId) {
        JSONObject result = null;
        try {
            String ids = getUserInfoJson(context);
            if (TextUtils.isEmpty(ids)) {
            	// With no users at all, this clears this app's last-user record.
            	ConfigStore.putString(context, "lastusername"+appId, "");
                return null;
            }
            String lastUser = ConfigStore.getString(context, "lastusername"+appId, null);
            if (!TextUtils.isEmpty(lastUser)) {
                // findUser applies makeUserKey itself, so the stored last-user value must be the
                // raw name.
                result = findUser(context, lastUser,appId);
            }
            if (result == null) {
                JSONArray jsonArray = new JSONArray(ids);
                // Falls back to the first entry. On "[]" this throws JSONException, which is
                // caught, and null is returned.
                result = jsonArray.getJSONObject(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存sqn.
     *
     * @param context the context
     * @param userName the user name
     * @param sqn the sqn
     */
    public static void setSqnByUser(Context context, String userName, String appId,long sqn) {
    	
        // A master user's BTID/SQN record sits under the null-user key, which getBtidSqnKey maps
        // to the default key. Others use their passid.
        if(isMasterUser(context,userName,appId)){
        	// getStoredBtid returns the text before the separator, which updateBtidSqn writes as
        	// btid. So this keeps the stored prefix and replaces only the trailing number with
        	// sqn.
        	updateBtidSqn(context, null ,getStoredBtid(context, null, appId), sqn, appId);
        } else{
        	updateBtidSqn(context, userName, getStoredBtid(context,userName,appId), sqn, appId);
        }
        
        // A second copy of sqn is kept as a long under makeUserKey(appId, passid); getSqnByUser
        // reads this copy.
        String storeSqnKey = KeyHandlerNative.makeUserKey(appId,getPassid(context, userName, appId));
        LogUtil.logDebug("setSqnByUser() ---storeSqnKey  =   " + storeSqnKey + ", store SQN = " + sqn);
        ConfigStore.putLong(context, storeSqnKey, sqn);
    }
    
    public static boolean isMasterUser(Context context, String userName,String appId){
    	JSONObject masterUser = UserStore.getMasterUser(context);
        String keyName = KeyHandlerNative.makeUserKey(appId,userName);
        // A null userName always gives false. Otherwise the app-scoped key must equal the master
        // entry's username field.
        if (masterUser != null //存在主用户
                && userName != null
                && keyName.equals(masterUser.optString("username"))) {
            return true;
        }else {
        	return false;	
        }
    }

    /**
     * 取sqn.
     *
     * @param context the context
     * @param userName the user name
     * @return the sqn by user
     */
    public static long getSqnByUser(Context context, String userName,String appId) {
        String storeSqnKey = KeyHandlerNative.makeUserKey(appId,getPassid(context, userName, appId));
        LogUtil.logInfo("in getSqnByUser(),storeSqnKey = " + storeSqnKey + ", get SQN =  " + ConfigStore.getLong(context, storeSqnKey, 0L));
        // Returns 0 when nothing is stored.
        return ConfigStore.getLong(context, storeSqnKey, 0L);
    }

    /**
     * Clear all users.
     *
     * @param context the context
     */
    public static void clearAllUsers(Context context,String appId) {
        try {
            String ids = getUserInfoJson(context);
            if (TextUtils.isEmpty(ids)) {
                return;
            }
            JSONArray jsonArray = new JSONArray(ids);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject user = jsonArray.getJSONObject(i);
                // Zeroing runs while the user list still exists, because setSqnByUser resolves
                // passids through it. Wiping the list first would leave nothing to look up. The
                // stored name is app-scoped, and setSqnByUser scopes the raw name itself.
                setSqnByUser(context, KeyHandlerNative.getUsernameFromKsKey(user.optString("username")),appId, 0);
            }
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        // The list and this app's "lastusername" are cleared only after every sqn reset above,
        // and native keys are released last.
        ConfigStore.putString(context, "lastusername" + appId, "");
        ConfigStore.putString(context, "username", "");
        // release
        KeyHandlerNative.releaseKeys();
    }

    /**
     * 重置最后一个用户，取决于参数.<br/>
     * <p>appId 必须传！
     */
    public static void resetLastUser(Context context, String pasId,String appId) {
        // Reads this app's "lastusername" record, as setLastUsername keeps it.
        String lastUser = ConfigStore.getString(context, "lastusername" + appId, "");
        String ids = getUserInfoJson(context);
        if (!TextUtils.isEmpty(pasId)) {
            // 前向登出
            String name = KeyHandlerNative.getUsernameFromKsKey(removeUser(context, pasId));
            // If no user was removed, or the removed one was the last user, the last-user record
            // is cleared. Otherwise the removed user's name becomes the target of the sqn reset
            // below.
            if (TextUtils.isEmpty(name) || name.equals(lastUser)) {
                // 清空
                ConfigStore.putString(context, "lastusername" + appId, "");
            } else {
                lastUser = name;
            }
        }
        // The local lastUser can still hold a name after the stored record was cleared, so the
        // reset still runs for that user.
        if (!TextUtils.isEmpty(lastUser)) {
            // 清空对应sqn. A removed user's passid is looked up in the list as it stood before.
        	LogUtil.logInfo("user SQN is set to 0");
            String users = getUserInfoJson(context);
            ConfigStore.putString(context, "username", ids);
            resetSqnByUser(context, lastUser,appId);
            KeyHandlerNative.deleteUserInfo(context,appId,lastUser);
            ConfigStore.putString(context, "username", users);
        }
    }

    public static void resetSqnByUser(Context context, String userName,String appId) {
    	//清空SQN
        setSqnByUser(context, userName,appId, 0L);
    }

    /**
     * 取存放key.
     */
    public static String getBtidSqnKey(Context context, String userName,String appId) {
        String key;
        //先取passid
        String passid = getPassid(context, userName,appId);
      	String hashedValue = KeyHandlerNative.hashKsName(appId);
        // Without a passid (null or unknown user), all callers share one default record per appId.
        // Otherwise the key is "BTID_" + passid + hashKsName(appId).
        if (TextUtils.isEmpty(passid)) {
           // 无passid时使用默认key
           key = "BTID_" + "auto______login______accout______btid______key_____";
           key = key + hashedValue;
        } else{
        	key = "BTID_" + passid;
        	key = key+hashedValue ;
        }
        LogUtil.logInfo("In getBtidSqnKey, use BTIDSQN KEY:   "+ key );
        return key;
    }

    /**
     * Empties the BTID/SQN record stored under key, as getBtidSqnKey gives it for userName.
     */
    public static void clear(Context context, String key, String userName) {
        LogUtil.logInfo("clear BTID/SQN record of " + userName + " under " + key);
        ConfigStore.putString(context, key, "");
    }

    /**
     * Update btid sqn.
     *
     * @param context the context
     * @param userName the user name
     * @param btid the btid
     * @param sqn the sqn
     */
    public static void updateBtidSqn(Context context, String userName, String btid, long sqn,String appId) {
        LogUtil.logDebug("In updateBtidSqn,to store BTID, SQN: " + btid + ", " + sqn + "      use BTIDSQN KEY : " + getBtidSqnKey(context, userName,appId));
        // The value format is "<btid>______<sqn>", with a six-underscore separator; getStoredSqn
        // skips those 6 characters.
        ConfigStore.putString(context, getBtidSqnKey(context, userName,appId), btid + "______" + sqn);
    }

    private static String readBtidSqnValue(Context context, String userName,String appId) {
        String v = ConfigStore.getString(context, getBtidSqnKey(context, userName,appId), null);
        return v;
    }

    /**
     * 取本地存放值中分隔符之前的部分.
     *
     * @param context the context
     * @param userName the user name
     * @return the stored btid
     */
    public static String getStoredBtid(Context context, String userName,String appId) {
        String v = readBtidSqnValue(context, userName,appId);
        String result = null;
        // lastIndexOf splits at the final separator, and > 0 requires a non-empty leading part.
        // Example: "abc______5" gives "abc" here and "5" from getStoredSqn, while "______5" gives
        // null from both.
        if (v != null && v.lastIndexOf("______") > 0) {
            result = v.substring(0, v.lastIndexOf("______"));
        }
        return result;
    }

    /**
     * 取本地存放值中分隔符之后的部分.
     *
     * @param context the context
     * @param userName the user name
     * @return the stored sqn
     */
    public static String getStoredSqn(Context context, String userName,String appId) {
        String v = readBtidSqnValue(context, userName,appId);
        String result = null;
        if (v != null && v.lastIndexOf("______") > 0) {
            result = v.substring(v.lastIndexOf("______") + 6);
        }
        return result;
    }
    
    
    /**
     * 获取最后一次更新Ks的时间
     * 
     * @param context Context
     * @return 最后一次更新Ks的时间
     */
    public static long getLastUpdateKsTime (Context context,String passid) {
        // Kept per passid; -1 means no successful update was ever recorded.
        return ConfigStore.getLong(context, "lastUpdateKsTime"+passid, -1L);
    }
    
    /**
     * 设置最后一次成功更新Ks的时间为当前时间
     * 
     * @param context Context
     */
    public static void setLastUpdateKsTime (Context context,String passid) {
        // Stores wall-clock epoch milliseconds.
        ConfigStore.putLong(context, "lastUpdateKsTime"+passid, System.currentTimeMillis());
    }
}
