/*
 * Converts between dp and pixels and reports screen size from the context's DisplayMetrics,
 * fetched afresh on each call so a density or size change is seen; every alias delegates to
 * dip2px, px2dip, getScreenWidth, getScreenHeight or getScreenWidthDp.
 */
package org.obvivex.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp / px conversion from the context's display metrics. The parts call the same
 * jobs by several names (dip2px / dpToPx / dp2px, getScreenWidth / screenWidth ...).
 */
public class ScreenInfoUtil {
    protected ScreenInfoUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getScreenWidthDp(Context context) {
        // The pixel width goes back through px2dip, so 1080 px at density 3.0 reads as 360 dp.
        return px2dip(context, getScreenWidth(context));
    }

    public static int screenWidthDp(Context context) {
        return getScreenWidthDp(context);
    }
}
