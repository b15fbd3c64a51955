package com.melretix.admlib;

import com.clean.wonderlock.app213.booster.R;

/**
 * The view ids AdmAdView looks up, each under the name of its R value.
 */
public class ViewIds {
    public static final int nal_vaa_fb = R.id.nal_vaa_fb;
    public static final int fl_vaa_admob = R.id.fl_vaa_admob;
    public static final int ad_choices_container = R.id.ad_choices_container;
    public static final int native_ad_icon = R.id.native_ad_icon;
    public static final int native_ad_title = R.id.native_ad_title;
    public static final int native_ad_media = R.id.native_ad_media;
    public static final int native_ad_body = R.id.native_ad_body;
    public static final int native_ad_call_to_action = R.id.native_ad_call_to_action;
    public static final int ll_aav_ = R.id.ll_aav_;
    public static final int ad_media = R.id.ad_media;
    public static final int ad_headline = R.id.ad_headline;
    public static final int ad_body = R.id.ad_body;
    public static final int ad_call_to_action = R.id.ad_call_to_action;
    public static final int ad_app_icon = R.id.ad_app_icon;
    public static final int ad_price = R.id.ad_price;
    public static final int ad_stars = R.id.ad_stars;
    public static final int ad_store = R.id.ad_store;
    public static final int ad_advertiser = R.id.ad_advertiser;
    public static final int ll_aavan_1 = R.id.ll_aavan_1;
    public static final int ll_aavan_2 = R.id.ll_aavan_2;
}
