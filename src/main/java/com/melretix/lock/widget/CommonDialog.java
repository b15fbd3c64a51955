package com.melretix.lock.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clean.wonderlock.app213.booster.R;

/**
 * The app's message dialog: a full-screen backdrop around an icon, a title, up to three lines of text,
 * an OK button and an optional cancel button.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_common);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setIcon(int resId) {
        ((ImageView) findViewById(R.id.iv_dc_icon)).setImageResource(resId);
    }

    public void setTitleText(String text) {
        ((TextView) findViewById(R.id.tv_dc_title)).setText(text);
    }

    public void setContentLine1(String text) {
        ((TextView) findViewById(R.id.tv_dc_content_1)).setText(text);
    }

    public void setContentLine2(String text) {
        ((TextView) findViewById(R.id.tv_dc_content_2)).setText(text);
    }

    public void setContentLine3(String text) {
        ((TextView) findViewById(R.id.tv_dc_content_3)).setText(text);
    }

    public MyCardButton getOkButton() {
        return (MyCardButton) findViewById(R.id.mcb_dc_ok);
    }

    /** The cancel button, shown once a caller asks for it. */
    public RelativeLayout getCancelLayout() {
        RelativeLayout cancel = (RelativeLayout) findViewById(R.id.rl_dc_cancel);
        cancel.setVisibility(View.VISIBLE);
        return cancel;
    }

    public RelativeLayout getRootLayout() {
        return (RelativeLayout) findViewById(R.id.rl_dc_root);
    }
}
