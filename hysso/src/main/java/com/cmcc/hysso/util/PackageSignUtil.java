package com.cmcc.hysso.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the signing certificate of an installed package.
 */
public class PackageSignUtil {

    /**
     * The first signature's bytes, or null when the package or a signature is missing.
     */
    public static byte[] getSignature(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException, which the catch turns into null.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first signer is used; any further signatures are ignored.
            return info.signatures[0].toByteArray();
        } catch (Exception e) {
            LogUtil.logInfo("getSignature, no package " + packageName);
            return null;
        }
    }
}
