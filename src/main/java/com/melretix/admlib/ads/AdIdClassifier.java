package com.melretix.admlib.ads;

public class AdIdClassifier {
    /**
     * switch case labels must be compile-time constants, and static final String concatenation of
     * literals is one.
     */
    private static final String GROUP_ID = "YOUR_FB_APP_ID";

    private static final String NAVIGATION_AD = GROUP_ID + "_YOUR_PLACEMENT_ID_1";
    private static final String NEWAPP_AD = GROUP_ID + "_YOUR_PLACEMENT_ID_2";
    private static final String BOOST_AD = GROUP_ID + "_YOUR_PLACEMENT_ID_3";

    /**
     * Returns 1 for the known placement ids and 4 for any other id.
     */
    public static int classifyAdId(String adId) {
        // A null adId throws NullPointerException, because a String switch dereferences it.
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
