package app.core.common.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View whose constructors all call the overridable initView hook.
 */
public class BaseView extends View {

    public BaseView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
    }
}
