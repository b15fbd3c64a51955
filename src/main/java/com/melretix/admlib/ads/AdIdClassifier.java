/*
 * Maps an ad id to a numeric category. It returns 1 for three fixed placement ids that share one
 * prefix, and 4 for every other id.
 */
package com.melretix.admlib.ads;

public class AdIdClassifier {
    private static final String GROUP_ID = "000000000000000";

    private static final String NAVIGATION_AD = GROUP_ID + "_000000000000001";
    private static final String NEWAPP_AD = GROUP_ID + "_000000000000002";
    private static final String BOOST_AD = GROUP_ID + "_000000000000003";

    /**
     * Returns 1 for the known placement ids and 4 for any other id.
     */
    public static int classifyAdId(String adId) {
        // A null adId makes this string switch throw NullPointerException.
        switch (adId) {
            case NAVIGATION_AD:
            case BOOST_AD:
            case NEWAPP_AD:
                return 1;
            default:
                return 4;
        }
    }


}
