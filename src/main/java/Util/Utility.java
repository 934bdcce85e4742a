package Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Small helpers for screens and request parameters.
 */
public class Utility {
    public static int convertDpToPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Joins ids with commas for one request parameter: [3, 7] becomes "3,7"; null becomes "".
     */
    public static String listToParamsString(List<Integer> ids) {
        return ids == null ? "" : TextUtils.join(",", ids);
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
