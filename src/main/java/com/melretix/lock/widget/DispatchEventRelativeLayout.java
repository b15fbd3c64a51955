/*
 * Root layout that turns back-key presses and posted ServerKeys bus events into calls on a single
 * KeyListener. Every constructor registers the instance on the default EventBus, so clickHome runs
 * on the main thread whenever a ServerKeys event is posted, and the layout stays registered until
 * unregister is called. Key events are logged and then passed on to the normal RelativeLayout
 * dispatch. Only the back key's up action and the bus event reach the listener, and both do
 * nothing while no listener is set.
 */
package com.melretix.lock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import app.util.Logger;

import com.melretix.lock.paths.ServerKeys;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DispatchEventRelativeLayout extends RelativeLayout {
    /**
     * The owner must call this when the layout is discarded, because the constructors register it
     * and no other code here unregisters it.
     */
    public final void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The bus chooses this method by its parameter type, so it receives only ServerKeys events
     * posted to the default bus, and they are delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void clickHome(ServerKeys event) {
        Logger.log("  MyRelativeLayout  clickHome  ");
        if (this.listener != null) {
            this.listener.onHome();
        }

    }

    /**
     * This runs for both the down and the up event of a press; onBack fires on the up event only,
     * once per back press. Every key still reaches super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        String log = null;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
                log = "  MyRelativeLayout  KEYCODE_HOME  ";
                break;
            case KeyEvent.KEYCODE_BACK:
                Logger.log("  MyRelativeLayout  KEYCODE_BACK  ");
                if (this.listener != null && event.getAction() == KeyEvent.ACTION_UP) {
                    this.listener.onBack();
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                log = "  MyRelativeLayout  KEYCODE_MENU  ";
                break;
            default:
                log = "  MyRelativeLayout  default  getKeyCode = " + event.getKeyCode();
                break;
        }

        // The back key is already logged above
        if (log != null) {
            Logger.log(log);
        }
        return super.dispatchKeyEvent(event);
    }

    public final void setListener(KeyListener listener) {
        this.listener = listener;
    }

    public DispatchEventRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.register(context, attrs, defStyle);
    }

    /**
     * attrs and defStyle are accepted but not used; registering on the bus is the only setup.
     */
    private final void register(Context context, AttributeSet attrs, int defStyle) {
        EventBus.getDefault().register(this);
    }

    // Bits 2 and 4 of the mask replace attrs and defStyle with their defaults
    static void initDefaults(DispatchEventRelativeLayout layout, Context context, AttributeSet attrs, int defStyle,
            int mask, Object marker) {
        // The one-argument constructor passes mask 6 (both 2 and 4 set), so both values take their
        // defaults. The two-argument constructor passes 4, which keeps attrs and sets defStyle to
        // 0.
        layout.register(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    public DispatchEventRelativeLayout(Context context) {
        super(context);
        initDefaults(this, context, null, 0, 6, null);
    }


    public DispatchEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults(this, context, attrs, 0, 4, null);
    }

    private KeyListener listener;

    public interface KeyListener {
        void onHome();

        void onBack();
    }

}
