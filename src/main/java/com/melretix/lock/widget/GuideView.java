/*
 * Dimming overlay that paints the mask color over its area and cuts a transparent circle out of it
 * to spotlight one spot. It starts hidden. showAt makes it visible, stores the circle's center and
 * radius, and requests a redraw; highlight works out those two values from another view's
 * on-screen bounds. onDraw draws into an offscreen layer so that the DST_OUT circle erases only
 * the mask, then composites that layer back. The shared Paint is created lazily, and its color and
 * transfer mode are switched during each draw.
 */
package com.melretix.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.util.Dimens;
import app.lib.common.util.ui.BaseView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.apps.DisplayUtils;

public final class GuideView extends BaseView {
    private int maskColor;
    private Point center;
    private float radius;
    private Paint paint;
    /**
     * DST_OUT removes destination pixels wherever the source is opaque, so a circle drawn in this
     * mode becomes a hole in the mask.
     */
    private final PorterDuffXfermode clearMode;

    private void initPaint() {
        if (this.paint == null) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        Paint current = this.paint;
        if (current != null) {
            current.setColor(this.maskColor);
        }

        current = this.paint;
        if (current != null) {
            current.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        current = this.paint;
        if (current != null) {
            current.setAntiAlias(true);
        }

    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // The view stays hidden until showAt is called, so no mask covers anything by default.
        this.setVisibility(GONE);
        this.initPaint();
    }

    public final void showAt(Point p, float radius) {
        this.setVisibility(VISIBLE);
        this.center = p;
        this.radius = radius;
        this.invalidate();
    }

    /**
     * For example, a 80 x 40 view at (100, 400) on screen, this view at (0, 0) and offset 10 give
     * center (140, 420) and radius 50: the view's centre, taken relative to this view.
     */
    public final void highlight(View view, int offset) {
        // Before the target has been laid out, its width and height are 0, so the radius is just
        // the offset and the center is the target's top-left corner.
        int halfSide = Math.max(view.getWidth(), view.getHeight()) / 2;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int[] own = new int[2];
        getLocationOnScreen(own);
        // Subtracting this view's own screen position converts screen coordinates into the
        // coordinates that onDraw uses.
        int x = location[0] - own[0] + view.getWidth() / 2;
        int y = location[1] - own[1] + view.getHeight() / 2;
        this.showAt(new Point(x, y), (float) halfSide + offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask color is reapplied every frame because drawing the hole leaves the paint set to
        // white.
        this.initPaint();
        int saveCount = 0;
        // The saveLayer overload that takes only bounds and a paint exists from API 21; older
        // versions need the variant that also takes save flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            saveCount = canvas.saveLayer(0.0F, 0.0F, this.getWidth(), this.getHeight(), null);
        } else {
            saveCount = canvas.saveLayer(0.0F, 0.0F, this.getWidth(), this.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }

        float left = 0.0F;
        float top = 0.0F;
        float right = this.getRight();
        float bottom = this.getBottom();
        // Fills the layer with the mask color up to this view's right and bottom values.
        canvas.drawRect(left, top, right, bottom, this.paint);
        Paint current = this.paint;
        if (current != null) {
            current.setXfermode(this.clearMode);
        }

        current = this.paint;
        if (current != null) {
            // Any opaque color works here, because with DST_OUT only the source alpha matters, and
            // full alpha clears the mask completely inside the circle.
            current.setColor(Color.WHITE);
        }

        float centerX = this.center.x;
        float centerY = this.center.y;
        float circleRadius = this.radius;
        canvas.drawCircle(centerX, centerY, circleRadius, this.paint);
        current = this.paint;
        if (current != null) {
            // Clearing the mode makes later fills with this paint draw normally again.
            current.setXfermode(null);
        }

        // Restoring composites the layer, with its hole, onto the canvas underneath.
        canvas.restoreToCount(saveCount);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.maskColor = DisplayUtils.getColor(getContext(), R.color.grey_deep_tran);
        int centerX = Dimens.dpToPx(180);
        // The default circle has a 50 dp radius and sits at (180 dp, 180 dp); it is drawn until
        // showAt supplies other values.
        this.center = new Point(centerX, Dimens.dpToPx(180));
        this.radius = Dimens.dpToPx(50);
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    public GuideView(Context context) {
        super(context);
        this.maskColor = DisplayUtils.getColor(getContext(), R.color.grey_deep_tran);
        int centerX = Dimens.dpToPx(180);
        this.center = new Point(centerX, Dimens.dpToPx(180));
        this.radius = Dimens.dpToPx(50);
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maskColor = DisplayUtils.getColor(getContext(), R.color.grey_deep_tran);
        int centerX = Dimens.dpToPx(180);
        this.center = new Point(centerX, Dimens.dpToPx(180));
        this.radius = Dimens.dpToPx(50);
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }
}
