package com.melretix.admlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melretix.admlib.widget.AdmAdView;

/**
 * Shows the ad AdManager has cached under a key, outside the app, in an AdmAdView.
 */
public class AdmOutAdActivity extends Activity {
    public interface OutAdListener {
        void onImpression();

        void onClosed();
    }

    /** The listener for the next start; it cannot travel in the Intent. */
    private static OutAdListener pending;
    private OutAdListener listener;

    public static void showOutAd(Context context, String key, OutAdListener listener) {
        pending = listener;
        Intent intent = new Intent(context, AdmOutAdActivity.class);
        intent.putExtra("key", key);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdmAdView adView = new AdmAdView(this);
        setContentView(adView);
        if (adView.showAd("", getIntent().getStringExtra("key"), null)) {
            listener = pending;
            if (listener != null) {
                listener.onImpression();
            }
        } else {
            finish();
        }
        pending = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null && isFinishing()) {
            listener.onClosed();
        }
    }
}
