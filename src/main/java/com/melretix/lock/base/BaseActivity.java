/*
 * Base screen on SwipeBackActivity that caches view lookups by id and, once created, makes an
 * optional back row close the screen.
 */
package com.melretix.lock.base;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.base.SwipeBackActivity;

import com.melretix.lock.ViewIds;

import java.util.HashMap;

public abstract class BaseActivity extends SwipeBackActivity {
    /**
     * Maps Integer view ids to View objects; it is created on the first lookup.
     */
    private HashMap viewCache;

    /**
     * Home or recents was pressed while this screen is open: it closes with its task.
     */
    public void handleHomeClick() {
        finishCompat();
    }

    /**
     * A null result from findViewById is stored too, but because get then returns null again, the
     * lookup is retried on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RelativeLayout relativeLayout = (RelativeLayout) findCachedView(ViewIds.rl_it_back);
        // Screens without this back row skip the listener.
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BaseActivity.this.finish();
                }
            });
        }
    }
}
