/*
 * Unlock screen shown for a locked app: it shows the app's icon, a pattern or digit-code check
 * chosen by the saved unlocking style, an optional fingerprint check and a lock-screen ad.
 * Construction inflates the layout, registers with EventBus and passes TimerUtils a callback that
 * loads the ad only when the network is available. bindPackage must follow, since it sets the
 * callback and package name the checks report to and decides fingerprintEnabled before building
 * the layout. Each check ends in triggerSuccess or triggerError, which forward to the
 * VerifyCallback, and records the unlocked package in AppPrefs. release undoes the EventBus
 * registration and cancels the manager started in bindPackage.
 */
package com.melretix.lock.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.admlib.ads.LockScreenAdManager;
import com.melretix.admlib.event.AdLoadedEvent;
import com.melretix.admlib.widget.AdmAdView;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.apps.AppUtils;
import com.melretix.lock.apps.LockSelector;
import com.melretix.lock.model.DigitalTheme;
import com.melretix.lock.model.LockItem;
import com.melretix.lock.model.PatternTheme;

import app.base.common.util.AdManager;
import app.util.Callback;
import app.util.DeviceStateKt;
import app.util.Logger;
import app.util.TimerUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Verify view
 */
public final class VerifyView extends RelativeLayout {

  /**
   * Package being unlocked; stored in AppPrefs as the unlocked package on success, and read when a
   * check ends rather than when its listener is made.
   */
  private String packageName = "";

  private VerifyCallback callback;

  private boolean adShowed;

  /**
   * Set by bindPackage; decides whether the fingerprint icon is shown in the pattern or digital
   * layout.
   */
  private boolean fingerprintEnabled;

  public VerifyView(Context context) {
    super(context);
    initView(context, null, 0);
  }

  public VerifyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs, 0);
  }

  public VerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr);
  }

  /**
   * init view
   *
   * @param context context
   * @param attrs attrs
   * @param defStyleAttr defStyleAttr
   */
  private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
    Logger.log("  VerifyView  initView   11111");
    LayoutInflater.from(context).inflate(R.layout.view_verify, this);

    // The registration stays until release, so release must be called when the view is dropped.
    EventBus.getDefault().register(this);

    TimerUtils.timer(50L, true, new Callback() {
      @Override
      public void call() {
        Logger.log("  VerifyView  initView ");
        AnalyticsLogger.logEvent("load_lock_screen");

        // Without a network the ad is not requested and only the no-internet event is logged.
        if(DeviceStateKt.isNetworkAvailable(context)){
          loadAd();
        }else{
          AnalyticsLogger.logEvent("load_lock_screen_Nointernet");
        }

        Logger.log("  VerifyView  initView  adShowed=" + adShowed);
      }
    });
  }

  /**
   * update layout of verify view
   */
  private void updateVerifyLayout() {
    // Both containers are hidden first, so only the one for the current style is shown; a style
    // other than 1 or 2, or a theme lookup that returns the wrong type, leaves both hidden.
    findCachedViewById(ViewIds.rl_vv_pattern).setVisibility(View.GONE);
    findCachedViewById(ViewIds.dv_vv_digital).setVisibility(View.GONE);

    if (AppPrefs.Companion.getUnlockingStyle() == 1) {
      // pattern
      ((TextView) findCachedViewById(ViewIds.tv_vv_hint)).setText(getResources().getString(
          R.string.verify_hint_pattern));

      LockItem lockItem = LockSelector.findPatternTheme();
      if (lockItem instanceof PatternTheme) {
        findCachedViewById(ViewIds.rl_vv_pattern).setVisibility(View.VISIBLE);
        ((ImageView) findCachedViewById(
            ViewIds.iv_vv_fingerprint)).setVisibility(fingerprintEnabled ? View.VISIBLE
            : View.INVISIBLE);

        ((PatternView) findCachedViewById(
            ViewIds.pv_vv_pattern)).setTheme((PatternTheme) lockItem);

        ((RelativeLayout) findCachedViewById(
            ViewIds.rl_vv_root)).setBackgroundResource(((PatternTheme) lockItem).getBgRes());

        findCachedViewById(ViewIds.pv_vv_pattern).setVisibility(View.VISIBLE);

        ((PatternView) findCachedViewById(ViewIds.pv_vv_pattern)).setCheckPattern(
            AppPrefs.Companion.getPatternPwd(),
            new PatternView.OnPatternCheckListener() {
              @Override
              public void onError() {
                // A wrong pattern clears the unlocked package before the callback, so no earlier
                // package stays marked as unlocked.
                Toast.makeText(getContext(), R.string.verify_hint_err, Toast.LENGTH_SHORT).show();
                AppPrefs.Companion.setUnlockedPkg("");
                triggerError();
              }

              @Override
              public void onSuccess() {
                // The callback runs before packageName is stored as the unlocked package.
                triggerSuccess();
                AppPrefs.Companion.setUnlockedPkg(packageName);
              }
            });
      }
    } else if (AppPrefs.Companion.getUnlockingStyle() == 2) {
      // digital
      ((TextView) findCachedViewById(ViewIds.tv_vv_hint)).setText(getResources().getString(
          R.string.verify_hint_digital));

      LockItem lockItem = LockSelector.findDigitalTheme();
      if (lockItem instanceof DigitalTheme) {

        ((RelativeLayout) findCachedViewById(
            ViewIds.rl_vv_root)).setBackgroundResource(((DigitalTheme) lockItem).getBgRes());

        ((DigitalView) findCachedViewById(ViewIds.dv_vv_digital)).setTheme((DigitalTheme) lockItem);
        ((DigitalView) findCachedViewById(ViewIds.dv_vv_digital)).showFingerprint(fingerprintEnabled);
        // Shown only after theme and fingerprint state are set; the password check below reports
        // with the same order of steps as the pattern check.
        findCachedViewById(ViewIds.dv_vv_digital).setVisibility(View.VISIBLE);
        ((DigitalView) findCachedViewById(ViewIds.dv_vv_digital)).setCheckPwd(
            AppPrefs.Companion.getDigitalPwd(), new DigitalView.CheckPwdCallback() {
          @Override
          public void onPwdWrong() {
            Toast.makeText(getContext(), R.string.verify_hint_err, Toast.LENGTH_SHORT).show();
            AppPrefs.Companion.setUnlockedPkg("");
            triggerError();
          }

          @Override
          public void onPwdRight() {
            triggerSuccess();
            AppPrefs.Companion.setUnlockedPkg(packageName);
          }
        });
      }
    }
  }

  /**
   * trigger success
   */
  private void triggerSuccess() {
    notifySuccess();
  }

  /**
   * notify success
   */
  private void notifySuccess() {
    if (callback != null) {
      callback.onSuccess();
    }
  }

  /**
   * trigger error
   */
  private void triggerError() {
    notifyError();
  }

  /**
   * notify fail
   */
  private void notifyError() {
    if (callback != null) {
      callback.onFail();
    }
  }

  private HashMap viewCache;

  /**
   * Creates the cache on first use and looks each id up once, with the int id boxed to an Integer
   * key. A null from findViewById is stored too, but get then returns null again, so a missing
   * view is looked up on every call.
   */
  public View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  /**
   * release data
   */
  public final void release() {
    // Unregisters from EventBus and cancels the AdManager instance started for the fingerprint
    // check in bindPackage.
    EventBus.getDefault().unregister(this);

    AdManager.Companion.getInstance(getContext()).cancel();
  }

  /**
   * bind package name to show
   *
   * @param pkg package name
   */
  public final void bindPackage(String pkg, VerifyCallback cb) {
    // Callback and package name are set first because the listeners created below read these
    // fields when a check ends.
    callback = cb;
    packageName = pkg;

    // An empty or null package name shows the app logo instead of an app icon.
    if (!TextUtils.isEmpty(packageName)) {
      ((ImageView) findCachedViewById(
          ViewIds.iv_vv_icon)).setImageDrawable(AppUtils.Companion.getAppIcon(packageName,
          getContext()));
    } else {
      ((ImageView) findCachedViewById(ViewIds.iv_vv_icon)).setImageResource(R.mipmap.logo);
    }

    AdManager fingerprintManager = AdManager.Companion.getInstance(getContext());
    // Fingerprint is used only when the preference is on and the manager reports both supported
    // and ready; any other case sets fingerprintEnabled to false.
    if (AppPrefs.Companion.isUseFingerprint()) {
      if (fingerprintManager.isSupported() && fingerprintManager.isReady()) {
        fingerprintEnabled = true;

        // Fingerprint success and failure follow the same steps as the pattern check; start and
        // cancel events are ignored.
        fingerprintManager.start(new AdManager.AdListener() {
          @Override
          public void onStarted() {}

          @Override
          public void onSucceeded() {
            triggerSuccess();
            AppPrefs.Companion.setUnlockedPkg(packageName);
          }

          @Override
          public void onFailed() {
            AppPrefs.Companion.setUnlockedPkg("");
            triggerError();
          }

          @Override
          public void onCanceled() {}
        });
      } else {
        fingerprintEnabled = false;
      }
    } else {
      fingerprintEnabled = false;
    }

    // Runs after fingerprintEnabled is set, since the layout uses it to show or hide the
    // fingerprint icon.
    updateVerifyLayout();

    String question = AppPrefs.Companion.getSecurityIssue();
    String answer = AppPrefs.Companion.getSecurityIssueAnswer();

    // The forgot-password link is shown only when both a question and an answer are stored; the
    // listener below is set either way.
    if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer)) {
      findCachedViewById(ViewIds.tv_vv_forgot_pwd).setVisibility(View.VISIBLE);
    } else {
      findCachedViewById(ViewIds.tv_vv_forgot_pwd).setVisibility(View.GONE);
    }
    findCachedViewById(ViewIds.tv_vv_forgot_pwd).setOnClickListener(
        new OnClickListener() {
          public final void onClick(View view) {
            if (callback != null) {
              callback.onForgotPassword();
            }
          }
        });
  }

  @Subscribe
  public final void adLoaded(AdLoadedEvent e) {
    Logger.log("  VerifyView  adLoaded   key = " + e.key);
    Logger.log("tu7v", "  VerifyView  adLoaded   key = " + e.key);
  }

  /**
   * load ad to show
   */
  public final synchronized void loadAd() {
    // Placement is set before the ad is shown into the verify layout's ad view.
    com.melretix.admlib.ads.AdManager.getInstance(getContext()).setPlacement("verify");
    AdmAdView admAdView = (AdmAdView) this.findCachedViewById(ViewIds.aav_vv_ad);
    LockScreenAdManager.showLockScreen(getContext(), admAdView, null);
  }

  public final void refresh() {
    // Rebuilds the layout from the current preferences, keeping the fingerprint state from the
    // last bindPackage call.
    this.updateVerifyLayout();
  }

  /**
   * Results of a check: onFail and onSuccess come from the pattern, digit and fingerprint checks,
   * and onForgotPassword comes from the forgot-password link.
   */
  public interface VerifyCallback {

    void onFail();

    void onSuccess();

    void onForgotPassword();
  }
}
