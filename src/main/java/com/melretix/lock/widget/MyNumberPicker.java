/*
 * NumberPicker that restyles its input field and its selection divider. Each of the five addView
 * overloads forwards to the platform first. Then, if the added child is an EditText, it sets that
 * child's text color and a 23 sp size, so an input field added through any overload is styled.
 * init stops all children from taking focus, and it writes a color drawable and a 1 dp height into
 * the platform's private divider fields by reflection.
 */
package com.melretix.lock.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import app.util.Dimens;
import app.util.Logger;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.apps.DisplayUtils;

import java.lang.reflect.Field;

public final class MyNumberPicker extends NumberPicker {
    private void styleEditText(View child) {
        if (child instanceof EditText) {
            Logger.log("");
            ((EditText) child).setTextColor(Color.parseColor("#358aff"));
            ((EditText) child).setTextSize(23.0F);
        }

    }

    private void setDividerColor(int color) {
        try {
            // Looks up a private field of the platform NumberPicker by name; if the field is
            // missing, the lookup throws and the method ends.
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(this, new ColorDrawable(color));
        } catch (Exception e) {
            // reflection failure leaves the default divider in place
        }

    }

    private void setNumberPickerDivider(int dividerHeight) {
        try {
            // Scans the declared fields rather than asking for one by name, so a missing field
            // just ends the loop with no change instead of throwing.
            Field[] fields = NumberPicker.class.getDeclaredFields();
            int count = fields.length;

            for (int index = 0; index < count; ++index) {
                Field f = fields[index];
                if ("mSelectionDividerHeight".equals(f.getName())) {
                    f.setAccessible(true);
                    // The value is in pixels; init passes 1 dp converted by dpToPx.
                    f.set(this, dividerHeight);
                    break;
                }
            }
        } catch (Exception e) {
            // reflection failure leaves the default divider height in place
        }

    }

    public final void init(Context context, AttributeSet attrs, int defStyle) {
        // Children cannot receive focus, so the inner input field never takes focus.
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        this.setDividerColor(DisplayUtils.getColor(context, R.color.color_edecec));
        this.setNumberPickerDivider(Dimens.dpToPx(1));
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        this.styleEditText(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        this.styleEditText(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        this.styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        Logger.log("");
        this.styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        this.styleEditText(child);
    }

    // Bits 2 and 4 of the mask replace attrs and defStyle with their defaults
    public static void initDefaults(MyNumberPicker picker, Context context, AttributeSet attrs, int defStyle, int mask, Object marker) {
        if ((mask & 2) != 0) {
            attrs = null;
        }

        if ((mask & 4) != 0) {
            defStyle = 0;
        }

        picker.init(context, attrs, defStyle);
    }

    public MyNumberPicker(Context context) {
        super(context);
        initDefaults(this, context, null, 0, 6, null);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults(this, context, attrs, 0, 4, null);
    }

    public MyNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This constructor calls init directly, while the other two reach it through initDefaults;
        // init ignores attrs and defStyle either way.
        this.init(context, attrs, defStyle);
    }
}
