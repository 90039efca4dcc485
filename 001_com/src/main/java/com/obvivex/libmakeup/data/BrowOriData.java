/*
 * Static, process-wide holder for four float arrays, with a check that all are set and a way to
 * clear them together.
 */
package com.obvivex.libmakeup.data;

public class BrowOriData {
    public static float[] origin_pos33;
    public static float[] origin_pos42;
    public static float[] origin_pos302;
    public static float[] origin_pos303;

    /**
     * Returns true when at least one of the four arrays is null, so a partly filled set counts as
     * empty.
     */
    public static boolean isNull() {
        if (origin_pos33 == null ||
                origin_pos42 == null ||
                origin_pos302 == null ||
                origin_pos303 == null) {
            return true;
        }

        return false;
    }

    public static void clearDataAll() {
        origin_pos33 = null;
        origin_pos42 = null;
        origin_pos302 = null;
        origin_pos303 = null;
    }
}
