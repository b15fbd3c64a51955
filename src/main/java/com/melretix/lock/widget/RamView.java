/*
 * Draws a circular progress gauge: an outer filled disc, an inner disc at 88% of the radius, a
 * full track ring, and an arc starting at the top that sweeps clockwise by progress/max of a full
 * turn. progress is set directly by setProgress, or stepped from 0 to a target by startAnim, which
 * counts on an RxJava io thread and posts each step to the UI thread to redraw and notify an
 * OnProgressListener. One Paint serves every layer, so each layer sets colour, style and stroke
 * width before drawing. startAnim disposes any earlier count, and cancelAnim stops the current
 * one.
 */
package com.melretix.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.util.Dimens;
import app.util.Logger;
import app.core.common.util.view.BaseView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.ranges.IntRange;

public final class RamView extends BaseView {
    private final int color1 = Color.parseColor("#44358aff");
    private final int color2 = Color.parseColor("#358aff");
    private final int color3 = Color.parseColor("#11000000");
    private final int color4 = Color.parseColor("#ffffff");
    private final int color5 = Color.parseColor("#c0d6ff");
    private Disposable disposable;
    /**
     * With the default 360, progress maps one-to-one to degrees: progress 90 sweeps a quarter
     * turn.
     */
    private int max = 360;
    private Paint paint;
    private int progress;
    private RectF ringRect;
    /**
     * Ring stroke width; ring rectangles are inset by half of it so the stroke stays inside the
     * view.
     */
    private final float ringWidth = ((float) Dimens.dpToPx(6));

    public final int getColor1() {
        return this.color1;
    }

    public final int getColor2() {
        return this.color2;
    }

    public final int getColor3() {
        return this.color3;
    }

    public final int getColor4() {
        return this.color4;
    }

    public final int getColor5() {
        return this.color5;
    }

    public final Disposable getDisposable() {
        return this.disposable;
    }

    public final void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public final int getMMax() {
        return this.max;
    }

    public final void setMMax(int max) {
        this.max = max;
    }

    public final Paint getMPaint() {
        return this.paint;
    }

    public final void setMPaint(Paint paint) {
        this.paint = paint;
    }

    public final int getMProgress() {
        return this.progress;
    }

    /**
     * Unlike setProgress, this does not invalidate, so the change shows only on the next redraw.
     */
    public final void setMProgress(int progress) {
        this.progress = progress;
    }

    public final RectF getMRecf() {
        return this.ringRect;
    }

    public final void setMRecf(RectF rectF) {
        this.ringRect = rectF;
    }

    public final float getMRingWidth() {
        return this.ringWidth;
    }

    public RamView(Context context) {
        super(context);
    }

    public RamView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RamView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void initView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super.initView(context, attributeSet, defStyleAttr);
        initPaint();
        // onDraw rewrites all four edges of ringRect before drawing, so these values matter only
        // until the first frame.
        this.ringRect = new RectF(this.ringWidth / 2.0f, this.ringWidth / 2.0f, ((float) getWidth()) - (this.ringWidth / 2.0f), ((float) getWidth()) - (this.ringWidth / 2.0f));
    }

    private final void initPaint() {
        if (this.paint == null) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        }
        if (this.paint != null) {
            this.paint.setAntiAlias(true);
        }
        if (this.paint != null) {
            this.paint.setAlpha(1);
        }
        if (this.paint != null) {
            this.paint.setStrokeWidth(this.ringWidth);
        }
        if (this.paint != null) {
            this.paint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (this.paint != null) {
            this.paint.setTextAlign(Paint.Align.CENTER);
        }
        if (this.paint != null) {
            this.paint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (this.paint != null) {
            this.paint.setDither(true);
        }
        if (this.paint != null) {
            this.paint.setStrokeJoin(Paint.Join.ROUND);
        }
        if (this.paint != null) {
            this.paint.setSubpixelText(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius comes from the shorter side, and circles are centred at (radius, radius), so in a
        // non-square view they sit against the top-left corner.
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2;
        if (this.paint != null) {
            this.paint.setColor(this.color1);
        }
        if (this.paint != null) {
            this.paint.setStyle(Paint.Style.FILL);
        }
        if (canvas != null) {
            canvas.drawCircle(radius, radius, radius, this.paint);
        }
        float innerRadius = radius * 0.88f;
        if (this.paint != null) {
            this.paint.setColor(this.color2);
        }
        if (this.paint != null) {
            this.paint.setStyle(Paint.Style.FILL);
        }
        if (canvas != null) {
            canvas.drawCircle(radius, radius, innerRadius, this.paint);
        }
        // For a 200x200 view with an 18px ring: radius 100, inner 88, inset 12, so ringRect spans
        // 21 to 179 and the stroke covers 12 to 30 from the edge, its outer edge meeting the inner
        // disc's rim.
        float inset = radius - innerRadius;
        if (this.ringRect != null) {
            this.ringRect.top = (this.ringWidth / 2.0f) + inset;
        }
        if (this.ringRect != null) {
            this.ringRect.left = (this.ringWidth / 2.0f) + inset;
        }
        if (this.ringRect != null) {
            this.ringRect.right = (((float) getWidth()) - (this.ringWidth / 2.0f)) - inset;
        }
        if (this.ringRect != null) {
            this.ringRect.bottom = (((float) getHeight()) - (this.ringWidth / 2.0f)) - inset;
        }
        if (this.paint != null) {
            this.paint.setColor(this.color3);
        }
        if (this.paint != null) {
            this.paint.setStyle(Paint.Style.STROKE);
        }
        if (this.paint != null) {
            this.paint.setStrokeWidth(this.ringWidth);
        }
        if (canvas != null) {
            // Full 360-degree track from 270 degrees, the top of the circle in Canvas angles.
            canvas.drawArc(this.ringRect, 270.0f, 360.0f, false, this.paint);
        }
        if (this.paint != null) {
            this.paint.setColor(this.color4);
        }
        if (this.paint != null) {
            this.paint.setStyle(Paint.Style.STROKE);
        }
        if (this.paint != null) {
            this.paint.setStrokeWidth(this.ringWidth);
        }
        if (canvas != null) {
            // Progress 180 with max 360 sweeps 180 degrees; a progress above max sweeps past a
            // full turn.
            float sweep = (((float) this.progress) * 360.0f) / ((float) this.max);
            canvas.drawArc(this.ringRect, 270.0f, sweep, false, this.paint);
        }
    }

    public final void startAnim(int targetProgress, final OnProgressListener onProgressListener) {
        // progress is set to the target at once, but the first posted step sets it back to 0, so
        // the arc restarts from empty.
        this.progress = targetProgress;
        Disposable previous = this.disposable;
        if (previous != null) {
            previous.dispose();
        }
        // Counts from 0 up to the target off the main thread, pausing briefly between steps.
        this.disposable = Observable.fromIterable(new IntRange(0, this.progress)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Function() {
            @Override
            public Object apply(Object value) {
                showStep((Integer) value);
                return Unit.INSTANCE;
            }

            public final void showStep(final Integer value) {
                // The value is handed to the UI thread through post because setProgress
                // invalidates the view and the listener may touch views.
                RamView.this.post(new Runnable() {
                    @Override
                    public final void run() {
                        RamView.this.setProgress(value);
                        onProgressListener.onProgress(value);
                    }
                });
                try {
                    Thread.sleep(5L);
                } catch (Exception exception) {
                    Logger.error(" startAnim e = " + exception);
                }
            }
        }).subscribe();
    }

    /**
     * Disposal stops further emissions; progress keeps whatever value was last applied.
     */
    public final void cancelAnim() {
        Disposable current = this.disposable;
        if (current != null) {
            current.dispose();
        }
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }
}
