/*
 * Full-screen guide page that closes as soon as its root view is tapped, with views looked up
 * through a small per-activity cache.
 */
package com.melretix.lock.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.ViewIds;
import com.melretix.lock.base.BaseActivity;

import java.util.HashMap;

/**
 * 引导页，点击任意处关闭
 */
public final class GuideActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener sits on the root layout, so a tap anywhere on the page that no child view
        // consumes finishes the activity.
        findCachedView(ViewIds.rl_ag_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private HashMap viewCache;

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Misses, including ids with no view, fall through to findViewById each time.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

}
