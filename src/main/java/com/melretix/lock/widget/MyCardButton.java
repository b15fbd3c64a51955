/*
 * Compound button made of a CardView with a TextView inside, inflated from a layout into this
 * RelativeLayout. Every constructor first sets sentinel defaults (-1 for the colors and the size,
 * empty text) and then runs init. init finds the two child views and, when XML attributes are
 * given, reads the background color, text color, text size and text into those fields. It then
 * applies each value that differs from its sentinel. The public setters change the same properties
 * later, and each does nothing if its child view was not found.
 */
package com.melretix.lock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.util.Logger;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.AttrStyleables;

public final class MyCardButton extends RelativeLayout {
    private CardView cardView;
    private TextView contentView;
    private int bgColor;
    private int contentColor;
    private float contentSize;
    private String contentText;

    private void setContentSizePX(float px) {
        if (this.contentView != null) {
            this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }

    }

    public final void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflating with this view as root attaches the layout as its children, so the returned
        // root is this layout itself.
        View root = LayoutInflater.from(context).inflate(R.layout.view_my_card_button, this);
        this.cardView = (CardView) root.findViewById(R.id.cv_vmcb_card);
        this.contentView = (TextView) root.findViewById(R.id.tv_vmcb_content);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, AttrStyleables.MyCardButton);
            // -1 marks an unset attribute. As an ARGB int, -1 is also opaque white, so an
            // attribute set to white is treated as unset and the layout's own color stays.
            this.bgColor = array.getColor(0, -1);
            this.contentColor = array.getColor(1, -1);
            // getDimension returns pixels already converted from the unit written in XML, which is
            // why the size is applied through setContentSizePX.
            this.contentSize = array.getDimension(2, -1.0F);
            this.contentText = array.getString(3);
            Logger.log("  contentSize = " + this.contentSize + "   contentText = " + this.contentText);
            if (this.bgColor != -1) {
                this.setBgColor(this.bgColor);
            }

            if (this.contentColor != -1) {
                this.setContentColor(this.contentColor);
            }

            // getString returns null for an absent attribute, and isEmpty treats that the same as
            // empty text.
            if (!TextUtils.isEmpty(this.contentText)) {
                this.setContentText(this.contentText);
            }

            if (this.contentSize != -1.0F) {
                this.setContentSizePX(this.contentSize);
            }

            array.recycle();
        }

    }

    public final void setBgColor(int color) {
        if (this.cardView != null) {
            this.cardView.setCardBackgroundColor(color);
        }

    }

    public final void setContentColor(int color) {
        if (this.contentView != null) {
            this.contentView.setTextColor(color);
        }

    }

    public final void setContentSize(float size) {
        if (this.contentView != null) {
            // Unlike the XML path, this single-argument setTextSize reads the value as scaled
            // pixels (sp).
            this.contentView.setTextSize(size);
        }

    }

    public final void setContentText(String text) {
        if (this.contentView != null) {
            this.contentView.setText(text);
        }

    }

    public MyCardButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.bgColor = -1;
        this.contentColor = -1;
        this.contentText = "";
        this.contentSize = -1.0F;
        this.init(context, attrs, defStyle);
    }

    // Bits 2 and 4 of the mask replace attrs and defStyle with their defaults
    public static void initDefaults(MyCardButton button, Context context, AttributeSet attrs, int defStyle, int mask, Object marker) {
        if ((mask & 2) != 0) {
            attrs = null;
        }

        if ((mask & 4) != 0) {
            defStyle = 0;
        }

        button.init(context, attrs, defStyle);
    }

    public MyCardButton(Context context) {
        super(context);
        this.bgColor = -1;
        this.contentColor = -1;
        this.contentText = "";
        this.contentSize = -1.0F;
        initDefaults(this, context, null, 0, 6, null);
    }

    public MyCardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bgColor = -1;
        this.contentColor = -1;
        this.contentText = "";
        this.contentSize = -1.0F;
        initDefaults(this, context, attrs, 0, 4, null);
    }
}
