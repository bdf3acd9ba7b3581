/*
 * Asks the server about the stored key's lifetime for one user and app, under auth type "LT" with
 * the URL from AuthConfig.synLifeTimeUrl(). The constructor reads the btid and sqn saved by
 * UserStore. prepareParams sends them with the appid, and handleResponse turns the resultCode into
 * one notifyResult call. No credentials are stored.
 */
package com.cmcc.hysso.auth;

import android.content.Context;

import com.cmcc.hysso.config.AuthConfig;
import com.cmcc.hysso.util.LogUtil;

import java.util.Map;

/**
 * 查询key的有效期
 * 
 *
 */
public class QueryKsRequest extends AuthRequest {

    private String passid;
    private String sqn;
    private String btid;
    /**
     * Kept per request: prepareParams sends this request's value.
     */
    public String appId;
    /**
     * Instantiates a new query ks http.
     *
     * @param context the context
     * @param userName the user name
     * @param passid the passid
     */
    public QueryKsRequest(Context context, String userName, String passid,String appId) {
        super(context, "LT", AuthConfig.synLifeTimeUrl(),"query",appId);
        this.userName = userName;
        this.passid = passid;
        this.appId = appId;
        
        LogUtil.logDebug("mUname = " + this.userName + ", mPassid = " + this.passid);
        // Read once here, so a btid or sqn updated after construction is not sent. Either is null
        // when the stored value has no non-empty part before the six-underscore separator.
        sqn = UserStore.getStoredSqn(context,this.userName ,appId);
        LogUtil.logInfo("In QueryKsHttp =================== readSqn :" + sqn);
        btid = UserStore.getStoredBtid(context,this.userName,appId); 
        LogUtil.logInfo("In QueryKsHttp =================== readBtid :"+btid);
    }

    @Override
    protected void prepareParams() {
       params.put("BTID",btid);
       params.put("sqn",sqn);
       params.put("appid",appId);
    }

    @Override
    protected void handleResponse(Map<String, String> rspParams) {
       
        // A reply without resultCode reports 102222. Otherwise 103000 is success, and any other
        // code is passed on unchanged.
        if (!rspParams.containsKey("resultCode")) {
            notifyResult(102222);
            return;
        }
        // 错误码
        int errCode = Integer.parseInt(rspParams.get("resultCode"));
        LogUtil.logInfo("resultCode=" + errCode);
        if (103000 != errCode) {
            // 有错误
            notifyResult(errCode);
            return;
        }
        notifyResult(103000);
    }

    @Override
    protected void handleRawResponse(String rawRspStr) {
        
    }

    @Override
    protected boolean saveCredentials(String passid, String nonce,
            long lifetime, String btid, String expiretime, long sqn, String wwwAuthHeader,
            String mac) {
        return false;
    }
}
