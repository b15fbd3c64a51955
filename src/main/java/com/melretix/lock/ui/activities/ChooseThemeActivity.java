/*
 * Builds a three-column grid of lock themes and opens ShowThemeActivity for the tapped one. The
 * grid holds up to two digital and two pattern themes, taken in alternating order. The tapped
 * theme's tier, id and thumbnail resource go along as extras. Views are looked up once through
 * findCachedView and kept in a per-activity map. When the screen is destroyed it posts a
 * SessionKeys event on the default EventBus.
 */
package com.melretix.lock.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.ViewIds;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.paths.SessionKeys;
import com.melretix.lock.model.DigitalTheme;
import com.melretix.lock.model.LockItem;
import com.melretix.lock.model.PatternTheme;
import com.melretix.lock.adapter.ThemeAdapter;

import app.ui.base.ItemClickAdapter;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主题选择器
 */
public final class ChooseThemeActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_theme;
    }

    private final ArrayList<LockItem> themes = new ArrayList<>();

    /**
     * Built at field initialisation with the themes list, which is still empty here and is filled
     * in onCreate; the notifyDataSetChanged call after the fill tells the adapter its contents
     * changed.
     */
    private final ThemeAdapter themeAdapter = new ThemeAdapter(this, themes);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tv_it_title = (TextView) findCachedView(ViewIds.tv_it_title);
        tv_it_title.setText(getResources().getString(R.string.title_theme));

        RecyclerView rv_act_themes = (RecyclerView) findCachedView(ViewIds.rv_act_themes);
        // Three columns: with four themes that gives a full row of three and a second row holding
        // one.
        rv_act_themes.setLayoutManager(new GridLayoutManager(this, 3));
        rv_act_themes.setAdapter(themeAdapter);

        ArrayList<? extends LockItem> digitalList = DigitalTheme.Companion.getThemes();
        List<? extends LockItem> patternList = PatternTheme.Companion.getThemes();

        // 数字和图形锁各只取前两个
        for (int i = 0; i <= 1; i++) {
            // The size checks skip absent entries: with three digital themes and one pattern theme
            // the list ends up as digital 0, pattern 0, digital 1.
            if (digitalList.size() > i) {
                themes.add(digitalList.get(i));
            }
            if (patternList.size() > i) {
                themes.add(patternList.get(i));
            }
        }

        themeAdapter.notifyDataSetChanged();

        themeAdapter.setItemClickListener(new ItemClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Position indexes themes, so the extras describe the tapped item.
                // THEME_THUMB_KEY carries getThumbRes().
                AnkoInternals.internalStartActivity(ChooseThemeActivity.this, ShowThemeActivity.class, new Pair[]{
                        TuplesKt.to("THEME_TYPE_KEY", themes.get(position).getTier()),
                        TuplesKt.to("THEME_ID_KEY", themes.get(position).getItemId()),
                        TuplesKt.to("THEME_THUMB_KEY", themes.get(position).getThumbRes())
                });
                AnalyticsLogger.logEvent("theme_choose");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy(), so subscribers hear of it each time this screen is
        // destroyed.
        EventBus.getDefault().post(new SessionKeys());
    }

    private HashMap viewCache;

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A stored null reads back the same as a missing key, so an id with no view is looked up
        // again on every call.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final ArrayList<LockItem> getThemes() {
        return this.themes;
    }
}
