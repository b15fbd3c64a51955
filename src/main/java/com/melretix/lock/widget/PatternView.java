/*
 * Draws a 3x3 unlock-pattern grid and turns a finger drag across its buttons into a string of
 * digits, which is either handed to a set listener or compared with an expected string. Touch
 * events drive everything: ACTION_DOWN clears state and may select a first button, ACTION_MOVE
 * selects more buttons through getPointIndex and highlightPoint, and ACTION_UP dispatches the
 * result. movePoint, touchedPoint and patternPwd hold the selection together, and onDraw reads
 * them with temX and temY to draw the line and the unselected buttons. Button centres come from
 * initPoints, which needs a measured size, so onSizeChanged reruns it. After an UP a timer clears
 * the grid.
 */
package com.melretix.lock.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.model.PatternTheme;

import app.util.Callback;
import app.util.Dimens;
import app.util.Logger;
import app.util.TimerUtils;
import app.util.VibratorHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class PatternView extends RelativeLayout {
    /**
     * Unselected button image, decoded from the theme's default resource in init and drawn by
     * drawPoint.
     */
    private Bitmap btnBitmap;
    /**
     * Half the side of both the drawn button square and its square hit box, 20dp by default.
     */
    private int btnRadius;
    private OnPatternCheckListener checkPwdCallback;
    /**
     * Compared by string equality with patternPwd on ACTION_UP when in check mode.
     */
    private String expectedPwd;
    /**
     * Pixel inset from each view edge before the grid cells start, 50dp by default.
     */
    private int margin;
    /**
     * Selected button indices mapped to true; it blocks reselecting a button and tells onDraw
     * which bitmaps to skip.
     */
    private HashMap<Integer, Boolean> movePoint;
    private Paint paintBitmap;
    private Paint paintLine;
    private Path pathLine;
    private PatternTheme patternDefaultTheme;
    /**
     * Digits 1 to 9 appended in selection order, so dragging along the top row from left to right
     * gives "123".
     */
    private String patternPwd;
    private Point point;
    /**
     * The nine centres in row-major order; index i stands for digit i + 1.
     */
    private ArrayList<Point> points;
    /**
     * Pending timer that clears the grid after an UP; ACTION_DOWN disposes it so an old reset
     * cannot wipe a new drag.
     */
    private Disposable rxDelay;
    /**
     * True means setting mode (report the drawn string); false means check mode (compare it).
     */
    private boolean setPwd;
    private OnPatternSetListener setPwdCallback;
    /**
     * Free end of the drawn line: the finger position while dragging, or the last selected centre
     * after snapping.
     */
    private float temX;
    private float temY;
    /**
     * Selected centres in order; onDraw joins them into the polyline.
     */
    private ArrayList<Point> touchedPoint;

    public interface OnPatternCheckListener {
        void onError();

        void onSuccess();
    }

    public interface OnPatternSetListener {
        void onPatternSet(String pattern);
    }

    public final Bitmap getBtnBitmap() {
        return this.btnBitmap;
    }

    public final void setBtnBitmap(Bitmap bitmap) {
        this.btnBitmap = bitmap;
    }

    public final int getBtnRadius() {
        return this.btnRadius;
    }

    public final void setBtnRadius(int radius) {
        this.btnRadius = radius;
    }

    public final OnPatternCheckListener getCheckPwdCallback() {
        return this.checkPwdCallback;
    }

    public final void setCheckPwdCallback(OnPatternCheckListener onPatternCheckListener) {
        this.checkPwdCallback = onPatternCheckListener;
    }

    public final int getMargin() {
        return this.margin;
    }

    public final void setMargin(int margin) {
        this.margin = margin;
    }

    public final HashMap<Integer, Boolean> getMovePoint() {
        return this.movePoint;
    }

    public final void setMovePoint(HashMap<Integer, Boolean> hashMap) {
        this.movePoint = hashMap;
    }

    public final Paint getPaintBitmap() {
        return this.paintBitmap;
    }

    public final void setPaintBitmap(Paint paint) {
        this.paintBitmap = paint;
    }

    public final Paint getPaintLine() {
        return this.paintLine;
    }

    public final void setPaintLine(Paint paint) {
        this.paintLine = paint;
    }

    public final Path getPathLine() {
        return this.pathLine;
    }

    public final void setPathLine(Path path) {
        this.pathLine = path;
    }

    public final PatternTheme getPatternDefaultTheme() {
        return this.patternDefaultTheme;
    }

    public final void setPatternDefaultTheme(PatternTheme patternTheme) {
        this.patternDefaultTheme = patternTheme;
    }

    public final String getPatternPwd() {
        return this.patternPwd;
    }

    public final void setPatternPwd(String pwd) {
        this.patternPwd = pwd;
    }

    public final Point getPoint() {
        return this.point;
    }

    public final void setPoint(Point point) {
        this.point = point;
    }

    public final ArrayList<Point> getPoints() {
        return this.points;
    }

    public final void setPoints(ArrayList<Point> arrayList) {
        this.points = arrayList;
    }

    public final Disposable getRxDelay() {
        return this.rxDelay;
    }

    public final void setRxDelay(Disposable delay) {
        this.rxDelay = delay;
    }

    public final boolean getSetPwd() {
        return this.setPwd;
    }

    public final void setSetPwd(boolean setPwd) {
        this.setPwd = setPwd;
    }

    public final OnPatternSetListener getSetPwdCallback() {
        return this.setPwdCallback;
    }

    public final void setSetPwdCallback(OnPatternSetListener onPatternSetListener) {
        this.setPwdCallback = onPatternSetListener;
    }

    public final float getTemX() {
        return this.temX;
    }

    public final void setTemX(float temX) {
        this.temX = temX;
    }

    public final float getTemY() {
        return this.temY;
    }

    public final void setTemY(float temY) {
        this.temY = temY;
    }

    public final ArrayList<Point> getTouchedPoint() {
        return this.touchedPoint;
    }

    public final void setTouchedPoint(ArrayList<Point> arrayList) {
        this.touchedPoint = arrayList;
    }

    /**
     * Switches to setting mode, so ACTION_UP reports patternPwd instead of comparing it.
     */
    public final void setPwdCallback(OnPatternSetListener onPatternSetListener) {
        this.setPwdCallback = onPatternSetListener;
        this.setPwd = true;
    }

    /**
     * Switches to check mode against the given string.
     */
    public final void setCheckPattern(String pattern, OnPatternCheckListener onPatternCheckListener) {
        this.checkPwdCallback = onPatternCheckListener;
        this.expectedPwd = pattern;
        this.setPwd = false;
    }

    /**
     * initPaint restores the theme's line colour, undoing setErrorState, and removeAllViews drops
     * the pressed-button ImageViews that highlightPoint added. temX and temY are left as they are,
     * but onDraw draws no path while touchedPoint is empty.
     */
    public final void reset() {
        this.movePoint.clear();
        this.touchedPoint.clear();
        initPaint();
        removeAllViews();
        this.patternPwd = "";
        invalidate();
    }

    /**
     * init decodes the new button bitmap, replaces the selection collections and recomputes
     * centres from the current measured size.
     */
    public final void setTheme(PatternTheme patternTheme) {
        this.patternDefaultTheme = patternTheme;
        init();
        invalidate();
    }

    public PatternView(Context context) {
        super(context);
        // Theme, radius and margin are set before initDefaults because init reads the theme and
        // initPoints reads the margin.
        this.patternDefaultTheme = new PatternTheme(0L, 0, 0, 0, null, 0, 63, null);
        this.btnRadius = Dimens.dpToPx(20);
        this.margin = Dimens.dpToPx(50);
        this.expectedPwd = "";
        this.patternPwd = "";
        this.pathLine = new Path();
        // Mask 6 sets both bits, so initView gets a null attribute set and style 0.
        initDefaults(this, context, null, 0, 6, null);
    }

    public PatternView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.patternDefaultTheme = new PatternTheme(0L, 0, 0, 0, null, 0, 63, null);
        this.btnRadius = Dimens.dpToPx(20);
        this.margin = Dimens.dpToPx(50);
        this.expectedPwd = "";
        this.patternPwd = "";
        this.pathLine = new Path();
        // Mask 4 keeps the given attribute set and forces style 0.
        initDefaults(this, context, attributeSet, 0, 4, null);
    }

    public PatternView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.patternDefaultTheme = new PatternTheme(0L, 0, 0, 0, null, 0, 63, null);
        this.btnRadius = Dimens.dpToPx(20);
        this.margin = Dimens.dpToPx(50);
        this.expectedPwd = "";
        this.patternPwd = "";
        this.pathLine = new Path();
        initView(context, attributeSet, defStyleAttr);
    }

    // Bits 2 and 4 of the mask select the default value for the attribute set and the style.
    public static void initDefaults(PatternView patternView, Context context, AttributeSet attributeSet, int defStyleAttr, int mask, Object marker) {
        if ((mask & 2) != 0) {
            attributeSet = null;
        }
        if ((mask & 4) != 0) {
            defStyleAttr = 0;
        }
        patternView.initView(context, attributeSet, defStyleAttr);
    }

    public final void initView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        log(" Pattern2View22  initView ");
        LayoutInflater.from(context).inflate(R.layout.view_pattern, this);
        // A ViewGroup skips onDraw by default; without this the line and button bitmaps would
        // never be drawn.
        setWillNotDraw(false);
        // Inside a constructor the measured size is still 0, so the centres computed here are
        // replaced once onSizeChanged runs.
        init();
    }

    /**
     * Square test with inclusive edges: for centre (100,100) and radius 60, touch (160,40) hits
     * while (161,100) misses.
     */
    public final boolean isHit(float touchX, float touchY, Point target) {
        int x = target.x;
        int radius = this.btnRadius;
        int y = target.y;
        return touchX >= ((float) (x - radius)) && touchX <= ((float) (x + radius)) && touchY >= ((float) (y - radius)) && touchY <= ((float) (y + radius));
    }

    /**
     * Repeat visits to a selected button return early, so each digit appears at most once.
     * Otherwise it vibrates if enabled, overlays a pressed-image ImageView, animates it from 0.8
     * to 1.1 scale over 200ms, and records index 4 as digit "5".
     */
    public final void highlightPoint(int index) {
        HashMap<Integer, Boolean> hashMap = this.movePoint;
        if (hashMap.containsKey(index) && hashMap.get(index)) {
            return;
        }
        if (AppPrefs.Companion.isVibrate()) {
            VibratorHelper.VibrationCompanion.vibrate(getContext(), 10L);
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(this.patternDefaultTheme.getPressedBtnRes());
        int radius = this.btnRadius;
        // LayoutParams resolves to RelativeLayout's nested class; the margins place the 2r square
        // so its centre sits on the button centre.
        LayoutParams layoutParams = new LayoutParams(radius * 2, radius * 2);
        layoutParams.leftMargin = this.points.get(index).x - this.btnRadius;
        layoutParams.topMargin = this.points.get(index).y - this.btnRadius;
        addView(imageView, layoutParams);
        imageView.setScaleX(0.8f);
        imageView.setScaleY(0.8f);
        imageView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200L);
        this.movePoint.put(index, true);
        this.touchedPoint.add(this.points.get(index));
        this.patternPwd = this.patternPwd + (index + 1);
    }

    /**
     * Draws the bitmap's top-left 180x180 pixel region scaled into the 2r square centred on the
     * target.
     */
    public final void drawPoint(Point target, Canvas canvas) {
        Rect rect = new Rect(0, 0, 180, 180);
        int x = target.x;
        int radius = this.btnRadius;
        int y = target.y;
        Rect destRect = new Rect(x - radius, y - radius, x + radius, y + radius);
        canvas.drawBitmap(this.btnBitmap, rect, destRect, this.paintBitmap);
    }

    /**
     * Called after UP in setting mode so the line ends at the last button instead of pointing at
     * where the finger lifted.
     */
    public final void moveToLastTouched() {
        int size = this.touchedPoint.size();
        // A single selected button pins the segment too; with none, temX and temY stay.
        if (size > 0) {
            this.temX = (float) this.touchedPoint.get(size - 1).x;
            this.temY = (float) this.touchedPoint.get(size - 1).y;
        }
        invalidate();
    }

    public final void setTemPosition(float x, float y) {
        this.temX = x;
        this.temY = y;
        invalidate();
    }

    /**
     * The error colour stays on paintLine until reset runs initPaint again.
     */
    public final void setErrorState() {
        Paint paint = this.paintLine;
        if (paint != null) {
            paint.setColor(Color.parseColor("#ff616c"));
        }
        int size = this.touchedPoint.size();
        if (size > 0) {
            this.temX = (float) this.touchedPoint.get(size - 1).x;
            this.temY = (float) this.touchedPoint.get(size - 1).y;
        }
        invalidate();
    }

    protected void log(String msg) {
        Logger.log("viewGroupTag", msg);
    }

    /**
     * Linear scan in row-major order returning the first hit; if hit boxes overlap the lower index
     * wins, and a touch in the gaps returns -1.
     */
    public final int getPointIndex(float x, float y) {
        int index = 0;
        for (Point candidate : this.points) {
            if (isHit(x, y, candidate)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Fresh collections each call, so lists or maps obtained earlier through the getters no longer
     * track the view.
     */
    public final void init() {
        this.btnBitmap = BitmapFactory.decodeResource(getResources(), this.patternDefaultTheme.getDefBtnRes());
        this.movePoint = new HashMap<>();
        this.touchedPoint = new ArrayList<>();
        this.points = new ArrayList<>();
        initPaint();
        initPoints();
    }

    /**
     * Paints are created once and then reconfigured; Color.parseColor throws
     * IllegalArgumentException if the theme's colour string cannot be parsed.
     */
    public final void initPaint() {
        if (this.paintLine == null) {
            this.paintLine = new Paint();
        }
        if (this.paintBitmap == null) {
            this.paintBitmap = new Paint();
        }
        Paint paint = this.paintLine;
        if (paint != null) {
            paint.setColor(Color.parseColor(this.patternDefaultTheme.getLineColor()));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) Dimens.dpToPx(3));
            paint.setAntiAlias(true);
        }
        Paint bitmapPaint = this.paintBitmap;
        if (bitmapPaint != null) {
            bitmapPaint.setStyle(Paint.Style.STROKE);
        }
    }

    // Lays out a 3x3 grid of button centres inside the margins.
    public final void initPoints() {
        // With a measured width of 600 and margin 150 px, cellWidth is (600 - 300) / 3 = 100 and
        // startX is 200, giving columns at 200, 300 and 400.
        this.points.clear();
        int cellWidth = (getMeasuredWidth() - (this.margin * 2)) / 3;
        int cellHeight = (getMeasuredHeight() - (this.margin * 2)) / 3;
        int row = 0;
        int startX = this.margin + (cellWidth / 2);
        int startY = this.margin + (cellHeight / 2);
        while (row < 3) {
            int column = 0;
            while (column < 3) {
                int x = startX + (column * cellWidth);
                int y = startY + (row * cellHeight);
                log(" initPoints x=" + x + "  y=" + y);
                this.points.add(new Point(x, y));
                column++;
            }
            row++;
        }
        this.point = new Point(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        log("pv  onDraw");
        // The path is rebuilt from touchedPoint on every frame rather than extended incrementally.
        this.pathLine.reset();
        int index = 0;
        int pathIndex = 0;
        for (Point touched : this.touchedPoint) {
            if (pathIndex == 0) {
                this.pathLine.moveTo((float) touched.x, (float) touched.y);
            } else {
                this.pathLine.lineTo((float) touched.x, (float) touched.y);
            }
            pathIndex++;
        }
        // Adds the trailing segment from the last centre to temX, temY.
        this.pathLine.lineTo(this.temX, this.temY);
        if (this.touchedPoint.size() > 0) {
            canvas.drawPath(this.pathLine, this.paintLine);
        }
        if (this.btnBitmap != null) {
            if (this.points.size() > 0) {
                for (Point buttonPoint : this.points) {
                    HashMap<Integer, Boolean> hashMap = this.movePoint;
                    // Selected buttons are covered by their ImageView child, so only indices
                    // absent from movePoint or mapped to false get the default bitmap; index keeps
                    // pace with points to match movePoint keys.
                    if (hashMap.containsKey(index)) {
                        if (!hashMap.get(index)) {
                            drawPoint(buttonPoint, canvas);
                        }
                    } else {
                        drawPoint(buttonPoint, canvas);
                    }
                    index++;
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        log("pv  onSizeChanged");
        // Centres are recomputed for the new size; centres already copied into touchedPoint keep
        // their old coordinates.
        initPoints();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null) {
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        // Reset and timer disposal come first so a reset scheduled by the previous
                        // UP cannot clear this drag. It returns true even when no button is hit,
                        // so MOVE and UP keep arriving.
                        reset();
                        Disposable pendingDelay = this.rxDelay;
                        if (pendingDelay != null) {
                            pendingDelay.dispose();
                        }
                        this.rxDelay = null;
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        int pointIndex = getPointIndex(x, y);
                        if (pointIndex >= 0) {
                            this.temX = x;
                            this.temY = y;
                            log("down num=" + pointIndex);
                            highlightPoint(pointIndex);
                        }
                        return true;
                    }
                } else {
                    // Once a button is selected the line's free end follows the finger; reaching
                    // another button selects it and consumes the event, while other moves fall
                    // through to super.
                    float moveX = motionEvent.getX();
                    float moveY = motionEvent.getY();
                    int movePointIndex = getPointIndex(moveX, moveY);
                    if (this.touchedPoint.size() > 0) {
                        setTemPosition(moveX, moveY);
                    }
                    if (movePointIndex >= 0) {
                        this.temX = moveX;
                        this.temY = moveY;
                        highlightPoint(movePointIndex);
                        return true;
                    }
                }
            } else if (!this.setPwd) {
                // Equality is tested first, so an empty expectedPwd matches a drag that selected
                // no button.
                if (Objects.equals(this.patternPwd, this.expectedPwd)) {
                    OnPatternCheckListener onPatternCheckListener = this.checkPwdCallback;
                    if (onPatternCheckListener != null) {
                        onPatternCheckListener.onSuccess();
                    }
                    reset();
                } else if (this.patternPwd.length() > 0) {
                    OnPatternCheckListener errorListener = this.checkPwdCallback;
                    if (errorListener != null) {
                        errorListener.onError();
                    }
                    setErrorState();
                    this.rxDelay = TimerUtils.timer(1000L, true, new Callback() {
                        @Override
                        public void call() {
                            // Clearing rxDelay before reset means a later DOWN has nothing left to
                            // dispose.
                            PatternView.this.setRxDelay(null);
                            PatternView.this.reset();
                        }
                    });
                } else {
                    reset();
                }
            } else {
                // Setting mode reports patternPwd even when it is empty, snaps the line to the
                // last button and clears the grid after 500ms.
                OnPatternSetListener onPatternSetListener = this.setPwdCallback;
                if (onPatternSetListener != null) {
                    onPatternSetListener.onPatternSet(this.patternPwd);
                }
                moveToLastTouched();
                this.rxDelay = TimerUtils.timer(500L, true, new Callback() {
                    @Override
                    public void call() {
                        PatternView.this.setRxDelay(null);
                        PatternView.this.reset();
                    }
                });
            }
        }
        // UP events and MOVE events that miss every button end here.
        return super.onTouchEvent(motionEvent);
    }
}
