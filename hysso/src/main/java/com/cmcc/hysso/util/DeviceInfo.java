/*
 * Reads device, SIM, network and location facts through Android system services, Settings and the
 * /proc and /sys file systems, each as a standalone static call with no shared state. Network and
 * carrier answers lean on OperatorChecker, which classifies IMSI prefixes, and getSimCarrier turns
 * those classes into small numbers. Several getters return null, an empty string or a fixed
 * fallback when data is absent, while the telephony, Wi-Fi and location calls are made directly,
 * so callers need the matching runtime permissions.
 */
package com.cmcc.hysso.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Locale;

public class DeviceInfo {
    /**
     * 获取当前网络类型
     *
     * @param context
     * @return 1：没有网络 2：其他网络 3：中国移动卡的移动网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one reported as not available, gives 1 before the type is looked
        // at.
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return NET_STATE_NONE;
        } else {
            String extraInfo;
            // 判断网络类型
            int nType = activeNetInfo.getType();
            // Only a mobile link with non-empty extra info is checked against the SIM; Wi-Fi,
            // Ethernet or a mobile link without extra info all fall through to 2.
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                extraInfo = activeNetInfo.getExtraInfo();
                if (!TextUtils.isEmpty(extraInfo)) {
                    // A mobile link yields 3 only when hasChinaMobileSim matches the current IMSI;
                    // any other available network gives 2.
                    OperatorChecker checker = new OperatorChecker(context);
                    if (checker.hasChinaMobileSim()) {
                        return NET_STATE_MOBILE;
                    } else {
                        return NET_STATE_OTHER;
                    }
                }
            }
            return NET_STATE_OTHER;
        }
    }

    /**
     * These values are the result of getNetworkType itself, matching the documented 1, 2 and 3, so
     * changing them changes what callers receive.
     */
    private static final int NET_STATE_NONE = 1;

    private static final int NET_STATE_OTHER = 2;

    private static final int NET_STATE_MOBILE = 3;

    /**
     * 判断是否有网络可用
     * <p>
     * return true/false
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager conn = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // Any active, available network counts, whatever its type; only a missing or unavailable
        // one gives false and a log line.
        if (info != null && info.isAvailable()) {
            return true;
        }
        LogUtil.logInfo("network is inavailabe");
        return false;
    }

    /**
     * 判断SIM卡状态 （简单方式）
     *
     * @param context
     *
     * @return
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simstate = tm.getSimState();
        // True needs both a ready SIM and airplane mode off; any other SIM state, such as absent
        // or locked, gives false before the setting is read.
        if (simstate == TelephonyManager.SIM_STATE_READY) {
            if (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取AndroidId
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isChinese() {
        String language = Locale.getDefault().getLanguage();
        // Only the language part of the default locale is checked, so zh_CN and zh_TW both give
        // true and the region never matters.
        return language.endsWith("zh");
    }

    /**
     * 获取CPU序列号
     *
     * @return CPU序列号 读取失败为"0000000000000000"
     */
    public static String getCpuSerial() {
        // cpuAddress keeps its fallback value when no Serial line is found or the read fails with
        // an IOException.
        String str = "", strCPU = "", cpuAddress = "0000000000000000";

        try {
            // Scans at most 99 lines (i runs 1 to 99) and stops early at end of output; the first
            // line containing "Serial" wins.
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    if (str.indexOf("Serial") > -1) {
                        // Takes the text after the first colon, trimmed: "Serial\t: 1234abcd"
                        // gives "1234abcd". With no colon indexOf returns -1, so the whole line is
                        // kept.
                        strCPU = str.substring(str.indexOf(":") + 1, str.length());
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    break;
                }

            }
            input.close();
            pp.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return cpuAddress;
    }

    /**
     * 获取设备识别码
     *
     * @return IMEI
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The platform value is returned as is, possibly null; there is no fallback, unlike
        // getSubscriberId.
        String imei = tm.getDeviceId();
        return imei;
    }

    /**
     * 获取Mac
     *
     * @param context
     * @return MAC地址 读取失败返回null
     */
    public static String getWlanMac(Context context) {
        String macAddress = null, str = "";
        try {
            // Only the first line of the interface address file is used, trimmed; null comes back
            // if the file yields no line or an IOException occurs.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            while (null != str) {
                str = input.readLine();
                if (str != null) {
                    macAddress = str.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macAddress;
    }

    /**
     * 获取手机系统SDK版本
     *
     * @return 如API 17 则返回 "17"
     */
    public static String getSdkVersion() {
        return android.os.Build.VERSION.SDK;
    }

    /**
     * 获取SIM卡的唯一标识 IMSI
     *
     * @param context
     * @return
     */
    public static String getSubscriberId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = tm.getSubscriberId();
        // A null or empty IMSI becomes the marker "nosimcard", so this method never returns null
        // or an empty string.
        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = "nosimcard";
        }
        return subscriberId;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getSimSerial(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Passed through unchanged; a missing serial reaches the caller as whatever
        // TelephonyManager returned.
        String simSerialNumber = tm.getSimSerialNumber();
        return simSerialNumber;
    }

    /**
     * 获取基站cellId
     *
     * @param context
     * @return
     */
    public static String getCellId(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only a GSM cell location has a cell id; with none, or another kind, this gives null.
        CellLocation location = mTelephonyManager.getCellLocation();
        GsmCellLocation gcl = location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
        if (gcl == null) {
            LogUtil.logWarnTag("ERROR", "获取基站信息失败");
            return null;
        }
        // getCid() is an int, so the result is its decimal text, e.g. 12345 becomes "12345";
        // getLac below works the same way.
        String cellId = gcl.getCid() + "";
        return cellId;
    }

    /**
     * 获取基站lac
     *
     * @param context
     * @return
     */
    public static String getLac(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation location = mTelephonyManager.getCellLocation();
        GsmCellLocation gcl = location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
        if (gcl == null) {
            LogUtil.logWarnTag("ERROR", "获取基站信息失败");
            return null;
        }

        String lac = gcl.getLac() + "";
        return lac;
    }

    /**
     * 获取基站mnc
     *
     * @param context
     * @return
     */
    public static String getOperatorCode(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator gives the MCC followed by the MNC, e.g. "46000"; the GSM location is
        // checked only for presence, its fields are not used.
        String operator = mTelephonyManager.getNetworkOperator();

        CellLocation location = mTelephonyManager.getCellLocation();
        GsmCellLocation gcl = location instanceof GsmCellLocation ? (GsmCellLocation) location : null;

        if (gcl == null || operator == null || operator.length() < 3) {
            LogUtil.logWarnTag("ERROR", "获取基站信息失败");
            return null;
        }
        // Drops the three-digit MCC: "46000" gives "00". An operator of exactly three characters
        // yields an empty string, fewer gives null above.
        String mncStr = operator.substring(3);
        return mncStr;
    }

    /**
     * 获取wifi名称
     *
     * @param context
     * @return
     */
    public static String getWifiSsid(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // The SSID is returned exactly as the platform reports it, so any surrounding quotes stay
        // in place.
        String wifiName = wifiInfo.getSSID();
        return wifiName;
    }

    /**
     * 获取Mac地址
     *
     * @param context
     * @return
     */
    public static String getWifiBssid(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // Gives the BSSID of the access point currently connected, as reported by WifiInfo, not an
        // address of this device.
        String macGress = wifiInfo.getBSSID();
        return macGress;
    }

    public static String getGpsLocation(Context context) {
        // need permission: android.permission.ACCESS_FINE_LOCATION

        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String loc = "";

        // GPS is preferred whenever it is enabled; if it has no last fix the result stays empty
        // and the network provider is not tried.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                LogUtil.logDebug("GPS latitude: " + location.getLatitude());
                LogUtil.logDebug("GPS longitude: " + location.getLongitude());
                // Result format is "latitude,longitude", e.g. "12.5,34.25"; an empty string means
                // no provider enabled or no cached fix. Only last-known fixes are read, no new
                // location is requested.
                loc += location.getLatitude() + ",";
                loc += location.getLongitude();
            }
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Location location =
                    locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location != null) {
                LogUtil.logDebug("NETWORK latitude: " + location.getLatitude());
                LogUtil.logDebug("NETWORK longitude: " + location.getLongitude());
                loc += location.getLatitude() + ",";
                loc += location.getLongitude();
            }
        }

        return loc;
    }

    /**
     * 获取sim卡运营商标识
     *
     * @param context
     * @param index
     * @return
     */
    public static int getSimCarrier(Context context, int index) {
        int simCarrier = -1;
        try {
            // index counts from 1 among comma-separated values; with a single IMSI only index 1
            // can match.
            String imsis = getSubscriberId(context);

            if (TextUtils.isEmpty(imsis)) {
                return simCarrier;
            }
            String[] infos = imsis.split(",");

            // An index past the list gives -1; an index of 0 or below throws on infos[index - 1],
            // which the catch also turns into -1. For one IMSI starting 46001, index 1 gives 2 and
            // index 2 gives -1.
            if (infos.length < index) {
                return simCarrier;
            }

            OperatorChecker checker = new OperatorChecker(context);
            // 1, 2 and 3 follow the order of the three OperatorChecker tests; a prefix matching
            // none of them, or the "nosimcard" marker, leaves -1.
            if (checker.isChinaMobileCode(infos[index - 1])) {
                simCarrier = 1;
            } else if (checker.isChinaUnicomCode(infos[index - 1])) {
                simCarrier = 2;
            } else if (checker.isChinaTelecomCode(infos[index - 1])) {
                simCarrier = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return simCarrier;
    }
}
