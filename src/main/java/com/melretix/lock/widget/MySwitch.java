/*
 * Image-based on/off switch. A click anywhere on the inflated root layout flips the checked flag,
 * swaps the drawable, and then tells the listener the new state. setChecked changes the state and
 * the image without notifying the listener, so only clicks produce callbacks. The state starts as
 * false, so the off image is shown after init.
 */
package com.melretix.lock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.clean.wonderlock.app213.booster.R;

public final class MySwitch extends RelativeLayout {
    private ImageView imageView;
    private boolean checked;
    private CheckChangedListener listener;

    /**
     * 根据开关状态切换图片
     */
    private void updateImage() {
        if (this.imageView != null) {
            this.imageView.setImageResource(this.checked ? R.drawable.disturb_btn_selected : R.drawable.disturb_btn_nor);
        }

    }

    public final void init(Context context, AttributeSet attrs, int defStyle) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_my_switch, this);
        this.imageView = (ImageView) root.findViewById(R.id.iv_vms_img);
        View rootLayout = root.findViewById(R.id.rl_vms_root);
        // The order is toggle, then redraw, then notify, so a listener that calls getChecked sees
        // the new value.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                MySwitch.this.checked = !MySwitch.this.checked;
                MySwitch.this.updateImage();
                if (MySwitch.this.listener != null) {
                    MySwitch.this.listener.onCheckedChanged(MySwitch.this.checked);
                }

            }
        });
        // Shows the image for the current state right after inflation; nothing else sets the image
        // before the first click or setChecked.
        this.updateImage();
    }

    /**
     * 返回开关状态
     */
    public final boolean getChecked() {
        return this.checked;
    }

    /**
     * 设置开关状态变化监听
     */
    public final void setCheckChangedListener(CheckChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置开关状态
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
        this.updateImage();
    }

    public MySwitch(Context context) {
        super(context);
        initDefaults(this, context, null, 0, 6, null);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults(this, context, attrs, 0, 4, null);
    }

    public MySwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs, defStyle);
    }

    // Bits 2 and 4 of the mask replace attrs and defStyle with their defaults
    public static void initDefaults(MySwitch view, Context context, AttributeSet attrs, int defStyle, int mask, Object marker) {
        if ((mask & 2) != 0) {
            attrs = null;
        }

        if ((mask & 4) != 0) {
            defStyle = 0;
        }

        // The one-argument constructor passes mask 6 and clears both values, and the two-argument
        // constructor passes 4 and keeps attrs. init ignores both, so every constructor ends with
        // the same setup.
        view.init(context, attrs, defStyle);
    }

    public interface CheckChangedListener {
        void onCheckedChanged(boolean checked);
    }
}
