package com.melretix.admlib;

import com.clean.wonderlock.app213.booster.R;

/**
 * The ad library's layouts, each under the name of its R value.
 */
public class LayoutRes {
    public static final int view_amd_ad = R.layout.view_amd_ad;
    public static final int ad_ad_view = R.layout.ad_ad_view;
    public static final int ad_ad_view_admob_native = R.layout.ad_ad_view_admob_native;
}
