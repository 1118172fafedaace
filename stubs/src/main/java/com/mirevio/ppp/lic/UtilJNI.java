/*
 * Stand-in for the native licence library (com.mirevio.ppp.lic.UtilJNI, a JNI facade that no
 * registry serves). It loads no native code, reads no LIC_DLL_DIR/LIC_FILE_DIR and always refuses:
 * no feature is defined, no count is given, no seat is taken.
 */
package com.mirevio.ppp.lic;

public class UtilJNI {

    /**
     * @return null: the feature is not defined.
     */
    public static String getFeature(String feature) {
        return null;
    }

    /**
     * @return null: the feature is not defined, so every count check refuses.
     */
    public static Integer getFeatureCount(String feature) {
        return null;
    }

    public static String getUserlist(String feature) {
        return null;
    }

    public static Long getExpireDays(String feature) {
        return null;
    }

    /**
     * @return "": no features.
     */
    public static String getFeatureList() {
        return "";
    }

    public static void checkOut(String feature) {
    }

    public static void checkIn(String feature) {
    }

    public static void checkInAll() {
    }
}
