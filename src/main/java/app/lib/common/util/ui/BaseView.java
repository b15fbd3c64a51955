package app.lib.common.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View whose constructors all call the overridable init hook.
 */
public class BaseView extends View {

    public BaseView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
    }
}
