/*
 * Full-screen photo viewer that closes on a vertical drag. The path arrives as the PATH_KEY extra
 * and Glide loads it. onTouchEvent records the touch-down point, then moves, shrinks and fades the
 * photo with the finger. On release it either closes the screen or animates the photo back.
 * maxVertical, recomputed from screen height, sets the fade and shrink rates and the distance
 * needed to close.
 */
package com.melretix.lock.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.ViewIds;
import com.melretix.lock.base.BaseActivity;

import app.util.Logger;

import kotlin.ranges.RangesKt;

import java.util.HashMap;

public final class ShowPhotoActivity extends BaseActivity {

    public static final class ShowPhotoCompanion {
        private ShowPhotoCompanion() {

        }
    }

    static {
        new ShowPhotoCompanion();
    }

    private HashMap<Integer, View> viewCache;
    /**
     * Field defaults give dragThreshold 1536 / 1000 = 1.536 until onCreate replaces both values.
     */
    private float maxVertical = 1536f;
    private float dragThreshold = maxVertical / 1000f;

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Window.requestFeature only takes effect before the content view is set; the content
        // transitions it enables are what finishAfterTransition plays on release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a 2000 px screen, maxVertical = 1600 and dragThreshold = 1.6, so a release needs
        // more than 160 px of vertical travel to close.
        maxVertical = getScreenHeight() * .8f;
        dragThreshold = maxVertical / 1000f;
        Logger.log(" maxVertical = " + maxVertical);
        String path = getIntent().getStringExtra("PATH_KEY");
        if (!TextUtils.isEmpty(path)) {
            Glide.with(this).load(path).into((ImageView) findCachedView(ViewIds.iv_asp_photo));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_photo;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setDownX(event.getX());
                setDownY(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setTouchX(event.getX());
                setTouchY(event.getY());
                // Both offsets are measured from the touch-down point, not from the previous move
                // event.
                updatePhotoPosition(getTouchY() - getDownY(), getTouchX() - getDownX());
                break;
            case MotionEvent.ACTION_UP:
                setTouchX(event.getX());
                setTouchY(event.getY());
                // Only vertical distance decides; horizontal movement is followed on screen but
                // ignored here.
                if (isDraggedFarEnough()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAfterTransition();
                    } else {
                        finish();
                    }
                } else {
                    resetPhotoPosition();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void updatePhotoPosition(float vertical, float horizontal) {
        // Scale depends only on the vertical offset, so both axes shrink equally; the photo moves
        // 80% of the vertical drag and the full horizontal drag.
        findCachedView(ViewIds.iv_asp_photo).setScaleY(calcScale(vertical));
        findCachedView(ViewIds.iv_asp_photo).setScaleX(calcScale(vertical));
        findCachedView(ViewIds.iv_asp_photo).setTranslationY(vertical * .8f);
        findCachedView(ViewIds.iv_asp_photo).setTranslationX(horizontal);
        findCachedView(ViewIds.rl_asp_root).setAlpha(calcAlpha(vertical));
    }

    private float calcAlpha(float vertical) {
        // With maxVertical 1600 and a 400 px drag, alpha is (1 - 0.25) * 1.1 = 0.825; at zero drag
        // it is 1.1, and it never falls below 0.5, reached near 873 px.
        float alpha = (1 - (vertical < 0 ? -vertical : vertical) / maxVertical) * 1.1f;
        return RangesKt.coerceAtLeast(alpha, .5f);
    }

    private float calcScale(float vertical) {
        // With maxVertical 1600, a 400 px drag gives 0.75; the 0.5 floor applies from 800 px in
        // either direction.
        float scale = 1 - (vertical < 0 ? -vertical : vertical) / maxVertical;
        return RangesKt.coerceAtLeast(scale, .5f);
    }

    private boolean isDraggedFarEnough(){
        return Math.abs(getTouchY() - getDownY())>100 * dragThreshold;
    }

    private void resetPhotoPosition(){
        // Animates scale, translation and background alpha back to their resting values over 500
        // ms.
        findCachedView(ViewIds.iv_asp_photo).animate().scaleX(1f).scaleY(1f).setDuration(500);
        findCachedView(ViewIds.iv_asp_photo).animate().translationY(0f).setDuration(500);
        findCachedView(ViewIds.iv_asp_photo).animate().translationX(0f).setDuration(500);
        findCachedView(ViewIds.rl_asp_root).animate().alpha(1f).setDuration(500);
    }
}
