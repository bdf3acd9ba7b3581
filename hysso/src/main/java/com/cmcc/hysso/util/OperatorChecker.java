/*
 * Classifies an IMSI by its first five digits, the country and network code, into one of three
 * operator groups, each a fixed prefix list. hasChinaMobileSim reads the current IMSI from
 * TelephonyManager and applies the first test; the other tests take an IMSI from the caller.
 */
package com.cmcc.hysso.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class OperatorChecker {

    private Context context;
    private Integer firstValue = 0;
    private Integer secondValue = 1;
    private String cachedImsi = "";
    private String cachedOperator = "";
    private String cachedCarrier = "";
    private String cachedNetwork = "";

    public OperatorChecker(Context context) {
        this.context = context;
    }


    /**
     * 判断是否有中国移动的卡 根据IMSI判断
     * @return
     */
    public boolean hasChinaMobileSim() {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = tm.getSubscriberId();
        LogUtil.logInfo("imsi : " + IMSI);
        // A null or empty IMSI, as with no SIM, gives false; this guard must stay ahead of
        // isChinaMobileCode, which has no empty check of its own and throws on null.
        if (!TextUtils.isEmpty(IMSI)) {
            if (isChinaMobileCode(IMSI)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断是否是中国移动的IMSI
     * @param IMSI
     * @return
     */
    public boolean isChinaMobileCode(String IMSI) {
        // IMSI头五位 46000,46002,46007,46020
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")
                || IMSI.startsWith("46020")) {
            return true;
        }
        return false;
    }


    /**
     * 判断联通的卡
     * @param IMSI
     * @return
     */
    public boolean isChinaUnicomCode(String IMSI) {
        // After this check startsWith compares raw text, so "460010..." matches 46001, while an
        // IMSI shorter than five characters matches nothing.
        if (TextUtils.isEmpty(IMSI)) {
            return false;
        }
        // IMSI头五位 46001, 46006,46009
        if (IMSI.startsWith("46001") || IMSI.startsWith("46006") || IMSI.startsWith("46009")) {
            return true;
        }
        return false;
    }


    /**
     * 判断 电信的卡
     * @param IMSI
     * @return
     */
    public boolean isChinaTelecomCode(String IMSI) {
        if (TextUtils.isEmpty(IMSI)) {
            return false;
        }
        // IMSI头五位 46003, 46005,46011
        if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
            return true;
        }
        return false;
    }


}
