/*
 * Base activity with swipe-to-go-back. A touch that starts near the left edge drags the content
 * view sideways with the finger. Lifting it while moving right finishes the activity with a slide
 * animation; otherwise the content slides back. onCreate calls prepare, inflates getLayoutId and
 * measures the screen, and touch handling relies on the content view and the width it records.
 * Only touches that no child view consumed reach the activity's onTouchEvent.
 */
package app.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.R;

public abstract class SwipeBackActivity extends AppCompatActivity {

    private float touchX, touchY, downX, downY, prevTouchX;
    private boolean movingRight, swipeFromEdge;
    /**
     * Placeholder sizes until onCreate reads the display metrics.
     */
    private int screenWidth = 1080, screenHeight = 1080;

    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Stays null when swipe is disabled at creation, and each use checks for null.
     */
    private View rootView;

    private void resetRootPosition() {
        if (rootView != null) {
            // Animates the drag offset back to zero over 200 ms.
            ViewPropertyAnimator animator = rootView.animate().translationX(0);
            animator.setDuration(200);
        }
    }

    public void prepare() {
    }

    public abstract int getLayoutId();

    public void finishCompat() {
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prepare runs before setContentView, so a subclass can act before the layout is inflated.
        prepare();
        setContentView(getLayoutId());
        if (isSwipeEnabled()) {
            Window window = this.getWindow();
            // The content frame is moved rather than the decor view, so the window itself stays in
            // place while the page slides.
            this.rootView = window.getDecorView().findViewById(
                    android.R.id.content
            );
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = this.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(
                displayMetrics
        );
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isSwipeEnabled()) {
            // With integer division the edge on a 1080-pixel-wide screen is 1080 / 100 * 8 = 80
            // pixels, so a down at x = 50 can start a swipe and one at x = 100 cannot.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // A new touch starts with no direction, so a tap cannot reuse the last move's.
                    prevTouchX = downX;
                    movingRight = false;
                    // a swipe only counts when it starts within the left 8% of the screen
                    swipeFromEdge = downX < screenWidth / 100 * 8;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = event.getX();
                    touchY = event.getY();
                    // Direction comes from the last move event only, so a small leftward move at
                    // the end cancels the swipe even after a long rightward drag.
                    movingRight = touchX > prevTouchX;
                    prevTouchX = touchX;
                    if (swipeFromEdge && rootView != null) {
                        // The content follows the finger by its offset from the down point.
                        rootView.setTranslationX(touchX - downX);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchX = event.getX();
                    touchY = event.getY();
                    if (swipeFromEdge && movingRight) {
                        this.finish();
                        // Replaces the default exit transition with slide animations.
                        overridePendingTransition(R.anim.in_left, R.anim.out_right);
                        break;
                    }
                    if (swipeFromEdge) {
                        resetRootPosition();
                    }
            }
        }
        return super.onTouchEvent(event);
    }


    public SwipeBackActivity() {
    }

    public final float getTouchX() {
        return this.touchX;
    }

    public final void setTouchX(float touchX) {
        this.touchX = touchX;
    }

    public final float getTouchY() {
        return this.touchY;
    }

    public final void setTouchY(float touchY) {
        this.touchY = touchY;
    }

    public final float getDownX() {
        return this.downX;
    }

    public final void setDownX(float downX) {
        this.downX = downX;
    }

    public final float getDownY() {
        return this.downY;
    }

    public final void setDownY(float downY) {
        this.downY = downY;
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }

    /**
     * Replaces the view the drag moves; null turns off both dragging and the reset animation.
     */
    public final void setRootView(View
                                          rootView) {
        this.rootView = rootView;
    }


}
