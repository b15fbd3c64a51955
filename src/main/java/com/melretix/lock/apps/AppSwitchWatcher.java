package com.melretix.lock.apps;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import app.util.DeviceStateKt;
import app.util.Logger;
import com.melretix.admlib.ads.AdPresenter;
import com.melretix.admlib.ads.AdSettings;
import com.melretix.admlib.ads.OutAdManager;
import com.melretix.lock.MyApp;

/**
 * Singleton that sorts each foreground window change into one of three cases: app opened, screen
 * change inside the same app, or exit to the launcher. It remembers the last component seen.
 */
public class AppSwitchWatcher {

    private static final AppSwitchWatcher instance = new AppSwitchWatcher();

    public static AppSwitchWatcher getInstance() {
        return instance;
    }

    private AppSwitchWatcher() {
    }

    private ComponentName lastComponent = null;

    public void onWindowChanged(Context context, ComponentName componentName) {
        String newClassName = componentName.getClassName();
        String newPackageName = componentName.getPackageName();

        Logger.log("624t", "WindowChange   class=" + newClassName + "   pkg=" + newPackageName);
        // Events with an empty class or package are dropped, and lastComponent is left unchanged.
        if (TextUtils.isEmpty(newClassName) || TextUtils.isEmpty(newPackageName)) {
            return;
        }

        // This app's own windows are ignored, so lastComponent keeps the app that was seen before
        // them.
        if (newPackageName.equals(MyApp.Companion.getApp().getPackageName())) {
            return;
        }
        // With no previous component, every event counts as an app opening, even one from the
        // launcher.
        if (null != lastComponent) {
            boolean isLauncher = DeviceStateKt.isHomePackage(context, newPackageName);
            if (isLauncher) {
                onExitToDesktop(context, componentName);
                return;
            }
            String lastPackageName = lastComponent.getPackageName();
            String lastClassName = lastComponent.getClassName();
            if (newPackageName.equals(lastPackageName)) {
                //如果包名一样，看类名
                if (newClassName.equals(lastClassName)) {
                    //一样则不做操作,
                    return;
                }
                //不一样则为包内部界面切换
                onInnerSwitch(context, componentName);
                return;
            }
        }
        onAppOpened(context, componentName);
    }

    private void onInnerSwitch(Context context, ComponentName componentName) {
        Logger.log("624t", "app内部界面切换");
        lastComponent = componentName;
        if (AdSettings.isAppInside()) {
            OutAdManager.getInstance(context).startCheck(2, componentName.getPackageName(), "");
            AdPresenter.getInstance(context).checkCache();
        }
    }

    private void onExitToDesktop(Context context, ComponentName componentName) {
        Logger.log("624t", "退出app到桌面");
        // The type-3 ad check runs only when leaving a package other than this app, and only if
        // AdSettings allows exit handling.
        if (!MyApp.Companion.getApp().getPackageName().equals(lastComponent.getPackageName())) {
            if (AdSettings.isExitApp()) {
                OutAdManager.getInstance(context).startCheck(3, componentName.getPackageName(), lastComponent.getPackageName());
                AdPresenter.getInstance(context).checkCache();
            }
        }
        // The launcher becomes the last component, so the next non-launcher app is treated as
        // newly opened.
        lastComponent = componentName;
        AppPrefs.Companion.setUnlockedPkg("");
    }

    private void onAppOpened(Context context, ComponentName componentName) {
        lastComponent = componentName;
        Logger.log("624t", "打开app");
        // Locked packages get the lock screen. Unlocked ones get the type-1 ad check instead.
        if (AppPrefs.Companion.isPkgLocked(componentName.getPackageName())) {
            LockGuard.companion.checkLock(context, componentName.getPackageName(), componentName.getClassName());
        } else {
            OutAdManager.getInstance(context).startCheck(1, componentName.getPackageName(), "");
            AdPresenter.getInstance(context).checkCache();
        }
    }
}
