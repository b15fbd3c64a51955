/*
 * Asks the user for a runtime permission or for special access and reports the outcome to a
 * PermissionCallback. Runtime permissions go through the system dialog and come back in
 * onRequestPermissionsResult. Usage access, accessibility, overlay and notification-listener
 * access instead open a settings screen with startActivityForResult, while one shared poller
 * checks the setting repeatedly and closes that screen once access is on. The result then reaches
 * onActivityResult, which checks the setting again and calls onGranted or onDenied. Callbacks are
 * stored by request code, so a later request of the same kind takes over the earlier one's
 * callback.
 */
package app.ui.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util.Callback;
import app.util.Logger;
import app.util.SpecialPermissions;
import app.util.TimerUtils;

import com.melretix.lock.background.services.DetectionService;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public abstract class PermissionActivity extends SwipeBackActivity {

    /**
     * Maps request code to callback: 1005 overlay, 1006 notification listener, 1007 usage access,
     * 1008 accessibility, 1009 runtime permission.
     */
    private final HashMap<Integer, PermissionCallback> callbacks = new HashMap<>();

    /**
     * One poller shared by all requests; each new request disposes the previous one before the
     * field is replaced.
     */
    private Disposable permissionPoller;

    protected final void requestUsageAccess(final PermissionCallback callback) {
        Logger.log("requestPermission4UsageAccess");
        Disposable poller = this.permissionPoller;
        if (poller != null) {
            poller.dispose();
        }

        this.callbacks.put(1007, callback);
        // When access is already on, no settings screen opens and the callback is answered before
        // this method returns.
        if (!SpecialPermissions.hasUsageAccess(this)) {
            Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            this.startActivityForResult(intent, 1007);

            // Polling lets the settings screen close as soon as the user turns access on, instead
            // of waiting for them to press back.
            this.permissionPoller = TimerUtils.interval(300L, true,
                    new Callback() {
                        @Override
                        public void call() {                            this.check();
                        }

                        private void check() {
                            if (SpecialPermissions.hasUsageAccess(PermissionActivity.this)) {
                                // Finishing the screen started with this code returns the user
                                // here, and onActivityResult then runs its own check and answers
                                // the callback.
                                PermissionActivity.this.finishActivity(1007);
                                // Read through the getter because this callback has no reference
                                // to the Disposable it became. Every new request disposes the
                                // previous poller first, so this is the one running.
                                Disposable poller = PermissionActivity.this.getPermissionPoller();
                                if (poller != null) {
                                    poller.dispose();
                                }
                            }

                        }
                    });
        } else {
            callback.onGranted();
        }

    }

    protected final void requestAccessibility(final PermissionCallback callback) {
        this.callbacks.put(1008, callback);
        Disposable poller = this.permissionPoller;
        if (poller != null) {
            poller.dispose();
        }

        // Same flow as requestUsageAccess, checked through DetectionService with request code
        // 1008.
        if (!DetectionService.isAccessibilityEnabled(this)) {
            this.startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), 1008);
            this.permissionPoller = TimerUtils.interval(300L, true,
                    new Callback() {
                        @Override
                        public void call() {                            this.check();
                        }

                        private void check() {
                            if (DetectionService.isAccessibilityEnabled(PermissionActivity.this)) {
                                PermissionActivity.this.finishActivity(1008);
                                Disposable poller = PermissionActivity.this.getPermissionPoller();
                                if (poller != null) {
                                    poller.dispose();
                                }
                            }

                        }
                    });
        } else {
            callback.onGranted();
        }

    }

    protected final void requestOverlay(final PermissionCallback callback) {
        this.callbacks.put(1005, callback);
        Disposable poller = this.permissionPoller;
        if (poller != null) {
            poller.dispose();
        }

        // Same flow with the overlay check and request code 1005.
        if (!SpecialPermissions.canDrawOverlays(this)) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            this.startActivityForResult(intent, 1005);
            this.permissionPoller = TimerUtils.interval(300L, true,
                    new Callback() {
                        @Override
                        public void call() {                            this.check();
                        }

                        private void check() {
                            if (SpecialPermissions.canDrawOverlays(PermissionActivity.this)) {
                                PermissionActivity.this.finishActivity(1005);
                                Disposable poller = PermissionActivity.this.getPermissionPoller();
                                if (poller != null) {
                                    poller.dispose();
                                }
                            }

                        }
                    });
        } else {
            callback.onGranted();
        }

    }

    protected final void requestNotificationListener(final PermissionCallback callback) {
        this.callbacks.put(1006, callback);
        Disposable poller = this.permissionPoller;
        if (poller != null) {
            poller.dispose();
        }

        // Same flow with the notification-listener check and request code 1006.
        if (!SpecialPermissions.isNotificationListenerEnabled(this)) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            this.startActivityForResult(intent, 1006);
            this.permissionPoller = TimerUtils.interval(300L, true,
                    new Callback() {
                        @Override
                        public void call() {                            this.check();
                        }

                        private void check() {
                            if (SpecialPermissions.isNotificationListenerEnabled(PermissionActivity.this)) {
                                PermissionActivity.this.finishActivity(1006);
                                Disposable poller = PermissionActivity.this.getPermissionPoller();
                                if (poller != null) {
                                    poller.dispose();
                                }
                            }

                        }
                    });
        } else {
            callback.onGranted();
        }

    }

    protected final void requestPermission(String perm, PermissionCallback callback) {
        this.callbacks.put(1009, callback);
        // Below API 23 permissions are granted at install time, so the callback is answered at
        // once. This request leaves the settings poller alone.
        if (Build.VERSION.SDK_INT >= 23 && !PermissionKt.hasPermission(this, perm)) {
            this.requestPermissions(new String[]{perm}, 1009);
        } else {
            callback.onGranted();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionCallback callback = this.callbacks.get(requestCode);
        if (callback != null) {
            // The settings screen is back, so its poller is no longer needed, granted or not.
            Disposable poller = this.permissionPoller;
            if (poller != null) {
                poller.dispose();
            }
            // resultCode is ignored, and each special-access code is judged by the setting's
            // current state. For example, returning from overlay settings (1005) with overlays
            // still blocked calls only onDenied.
            switch (requestCode) {
                case 1008:
                    if (!DetectionService.isAccessibilityEnabled(this)) {
                        callback.onDenied();
                        return;
                    }
                    break;
                case 1006:
                    if (!SpecialPermissions.isNotificationListenerEnabled(this)) {
                        callback.onDenied();
                        return;
                    }
                    break;
                case 1005:
                    if (!SpecialPermissions.canDrawOverlays(this)) {
                        callback.onDenied();
                        return;
                    }
                    break;
                case 1007:
                    if (!SpecialPermissions.hasUsageAccess(this)) {
                        callback.onDenied();
                        return;
                    }
                    break;
                // Other codes, including 1009, which is answered in onRequestPermissionsResult,
                // return without calling the callback.
                default:
                    return;
            }

            callback.onGranted();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops polling once the activity is destroyed.
        Disposable poller = this.permissionPoller;
        if (poller != null) {
            poller.dispose();
        }

    }

    @Override
    public void onRequestPermissionsResult( int requestCode,  String[] permissions,  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = this.callbacks.get(requestCode);
        if (callback != null) {
            if (requestCode == 1009) {
                // empty results mean the request was interrupted
                boolean granted = grantResults.length > 0;
                // With empty results granted and neverAskAgain stay false, so onDenied is called.
                boolean neverAskAgain = false;
                int count = grantResults.length;

                for(int index = 0; index < count; ++index) {
                    // Only the first denied permission is examined. A false rationale after a
                    // denial means the system won't show the dialog again, reported as
                    // onPermanentlyDenied.
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                        if (Build.VERSION.SDK_INT >= 23 && !this.shouldShowRequestPermissionRationale(permissions[index])) {
                            neverAskAgain = true;
                        }
                        break;
                    }
                }

                // Example: results [GRANTED, DENIED] give onPermanentlyDenied when the system
                // would no longer show a rationale for the second permission, and onDenied when it
                // still would; [GRANTED] alone gives onGranted.
                if (granted) {
                    callback.onGranted();
                } else if (neverAskAgain) {
                    callback.onPermanentlyDenied();
                } else {
                    callback.onDenied();
                }
            }
        }

    }

    public final Disposable getPermissionPoller() {
        return this.permissionPoller;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * onPermanentlyDenied is reached only for runtime permissions; the special-access requests
     * report only onGranted or onDenied.
     */
    public abstract interface PermissionCallback {
        public abstract void onGranted();

        public abstract void onDenied();

        public abstract void onPermanentlyDenied();
    }
}
