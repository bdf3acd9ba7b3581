package com.cmcc.hysso.sdk.util;

/**
 * 服务相关工具类
 */
public class ServiceUtils {

    /** SsoService服务名 */
    public static final String NAME_SSOSERVICE = "com.cmcc.hysso.service.SsoService";

}
