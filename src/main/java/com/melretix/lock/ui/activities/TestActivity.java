/*
 * Test screen for the GuideView highlight. Two text views each ask the guide view to highlight
 * themselves, and a third view hides the guide view. onCreate wires these listeners and then asks
 * AppUtils to open the app with the package name com.example.sender.
 */
package com.melretix.lock.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.AppUtils;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.widget.GuideView;

import app.util.Dimens;

import java.util.HashMap;

public final class TestActivity extends BaseActivity {
    private HashMap viewCache;

    /**
     * Same lazy id-to-view cache as the other activities; each click looks up the guide view and
     * its target through it.
     */
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findCachedView(ViewIds.tv_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideView guideView = (GuideView) TestActivity.this.findCachedView(ViewIds.gv_at);
                TextView target = (TextView) TestActivity.this.findCachedView(ViewIds.tv_hide);
                // Highlights the tapped text view, passing 5 dp converted to pixels for the
                // current screen.
                guideView.highlight(target, Dimens.dpToPx(5));
            }
        });
        findCachedView(ViewIds.tv_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideView guideView = (GuideView) TestActivity.this.findCachedView(ViewIds.gv_at);
                TextView target = (TextView) TestActivity.this.findCachedView(ViewIds.tv_show);
                guideView.highlight(target, Dimens.dpToPx(5));
            }
        });
        findCachedView(ViewIds.heart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View guideView = TestActivity.this.findCachedView(ViewIds.gv_at);
                // GONE removes the guide view from the layout as well as hiding it.
                guideView.setVisibility(View.GONE);
            }
        });
        AppUtils.Companion.openApp("com.example.sender", this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public boolean isSwipeEnabled() {
        // Unlike the splash and verify screens, this screen returns true for the base class swipe
        // flag.
        return true;
    }
}
