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

        // The whole root view is clickable, so a tap anywhere closes the guide.
        findCachedView(ViewIds.rl_ag_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private HashMap _$_findViewCache;

    @Override
    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

}
