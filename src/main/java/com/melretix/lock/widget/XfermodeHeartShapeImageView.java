/*
 * Draws two stroked curves over a dark gray fill: a red cubic curve and a blue curve of two
 * quadratic segments. Both cross the view from the middle of its left edge to the middle of its
 * right edge. onSizeChanged rebuilds both paths for the new size, and onDraw only strokes them.
 * onDraw does not call the superclass, so the ImageView's own drawable is not drawn.
 */
package com.melretix.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class XfermodeHeartShapeImageView extends AppCompatImageView {

    private Paint redPaint;

    private Paint bluePaint;
    private Path redPath;
    private Path bluePath;

    private int viewWidth;
    private int viewHeight;

    public XfermodeHeartShapeImageView(Context context) {
        this(context,null);
    }

    public XfermodeHeartShapeImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initPaths();
    }

    private void initPaths(){
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        redPath = new Path();
        bluePath = new Path();
        redPaint = new Paint();
        bluePaint = new Paint();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.DKGRAY);
        // The paints exist from construction, so a view drawn before any size change draws too.
        redPaint.setStrokeWidth(10);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setAntiAlias(true);
        bluePaint.setStrokeWidth(10);
        bluePaint.setStyle(Paint.Style.STROKE);
        bluePaint.setAntiAlias(true);
        redPaint.setColor(Color.RED);
        canvas.drawPath(redPath,redPaint);
        bluePaint.setColor(Color.BLUE);
        canvas.drawPath(bluePath,bluePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w ;
        viewHeight = h ;
        int viewSize = Math.min(viewWidth, viewHeight);

        // Quarter steps of the width and height; for a 400 by 200 view eWidth is 100 and eHeight
        // is 50, so both curves run from (0, 100) to (400, 100), bending toward y = 0 in the left
        // half and toward y = 200 in the right.
        float eWidth = viewWidth / 4.0f;
        float eHeight = viewHeight / 4.0f;
        // The paths start empty on each size change, so only the curves for the new size remain.
        redPath.reset();
        bluePath.reset();
        redPath.moveTo(0, eHeight *2);
        redPath.cubicTo(eWidth, 0,
                eWidth*3, eHeight*4,
                eWidth*4, eHeight*2);
        bluePath.moveTo(0, eHeight *2);
        // In the 400 by 200 example the blue curve's two segments meet at (200, 100), which is
        // also the red cubic's halfway point.
        bluePath.quadTo(eWidth, 0,
                eWidth*2,eHeight*2);
        bluePath.quadTo(eWidth*3,eHeight*4,
                eWidth*4,eHeight*2);
        // Switches the view to a software layer each time the size changes.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);

    }
}
