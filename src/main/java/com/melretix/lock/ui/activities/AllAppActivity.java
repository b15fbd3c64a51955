package com.melretix.lock.ui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;
import app.util.SpecialPermissions;

import com.melretix.lock.background.services.DetectionService;
import app.ui.base.PermissionActivity;
import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.ViewIds;
import com.melretix.lock.background.services.ForegroundWatcher;
import com.melretix.lock.bus.event.AllAppClosedEvent;
import com.melretix.lock.apps.AppUtils;
import com.melretix.lock.model.AppBean;
import com.melretix.lock.adapter.AppLockAdapter;
import com.melretix.lock.widget.CommonDialog;
import com.melretix.lock.widget.MyCardButton;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists installed apps for locking. Locking needs both notification-listener access and
 * accessibility access. When either is missing, a dialog chain runs: the generic dialog, then the
 * notification dialog, then the accessibility dialog.
 */
public final class AllAppActivity extends PermissionActivity {
    private final ArrayList<AppBean> apps = new ArrayList<>();
    public AppLockAdapter appAdapter;

    /**
     * Sorts in place. Call notifyDataSetChanged on the adapter afterwards so the new order is shown.
     */
    public final void sortApps() {
        Collections.sort(this.apps, AppComparator.INSTANCE);
    }

    /**
     * Both accesses are required; if either is missing this returns false.
     */
    private final boolean hasRequiredPermissions() {
        return SpecialPermissions.isNotificationListenerEnabled(AllAppActivity.this) && DetectionService.isAccessibilityEnabled(this);
    }

    /**
     * Second step of the chain. If notification access is already held, it goes straight to the
     * accessibility dialog. Grant, deny, permanent deny and a background tap all lead to the
     * accessibility dialog, so the chain always continues.
     */
    private final void showNotificationDialog() {
        Logger.log(" checkAndRequestPermission2 ");
        final Ref.BooleanRef needed = new Ref.BooleanRef();
        needed.element = false;
        if (!SpecialPermissions.isNotificationListenerEnabled(AllAppActivity.this)) {
            needed.element = true;
            AnalyticsLogger.logEvent("permission_notification_popup");
        }
        if (!needed.element) {
            showAccessibilityDialog();
            return;
        }
        final CommonDialog dialog = new CommonDialog(AllAppActivity.this);
        dialog.setIcon(R.drawable.loading_permission);
        String text = AllAppActivity.this.getResources().getString(R.string.dialog_per_3_title);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.string.dialog_per_3_title)");
        dialog.setTitleText(text);
        text = AllAppActivity.this.getResources().getString(R.string.dialog_per_3_content_1);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.st…g.dialog_per_3_content_1)");
        dialog.setContentLine1(text);
        text = AllAppActivity.this.getResources().getString(R.string.dialog_per_3_content_2);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.st…g.dialog_per_3_content_2)");
        dialog.setContentLine2(text);
        text = AllAppActivity.this.getResources().getString(R.string.dialog_per_3_content_3);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.st…g.dialog_per_3_content_3)");
        dialog.setContentLine3(text);
        MyCardButton okButton = dialog.getOkButton();
        if (okButton != null) {
            text = AllAppActivity.this.getResources().getString(R.string.dialog_per_ok);
            Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.string.dialog_per_ok)");
            okButton.setContentText(text);
        }

        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The dialog is dismissed before the system request, so it is not left behind
                    // the permission screen.
                    dialog.dismiss();
                    AllAppActivity.this.requestNotificationListener(new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onPermanentlyDenied() {
                            Logger.log(" checkAndRequestPermission2  onDeniedAndNotAsk");
                            AllAppActivity.this.showAccessibilityDialog();
                        }

                        @Override
                        public void onDenied() {
                            if (needed.element) {
                                AnalyticsLogger.logEvent("permission_notification_failed");
                            }

                            Logger.log(" checkAndRequestPermission2  onDeny");
                            AllAppActivity.this.showAccessibilityDialog();
                        }

                        @Override
                        public void onGranted() {
                            if (needed.element) {
                                AnalyticsLogger.logEvent("permission_notification_authorized");
                            }

                            Logger.log(" checkAndRequestPermission2  onGrant");
                            AllAppActivity.this.showAccessibilityDialog();
                            // This rechecks both accesses, so the adapter stays ungranted until
                            // accessibility access is also held.
                            AllAppActivity.this.getAppAdapter().setLockEnabled(AllAppActivity.this.hasRequiredPermissions());
                        }
                    });
                }
            });
        }

        RelativeLayout backgroundLayout = dialog.getRootLayout();
        if (backgroundLayout != null) {
            backgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    dialog.dismiss();
                    AllAppActivity.this.showAccessibilityDialog();
                }
            });
        }

        dialog.show();
    }

    /**
     * Last step of the chain. It returns without showing anything when accessibility access is
     * already held. Only a grant updates the adapter and stops ForegroundWatcher polling.
     */
    private final void showAccessibilityDialog() {
        Logger.log(" checkAndRequestPermission2 ");
        final Ref.BooleanRef needed = new Ref.BooleanRef();
        needed.element = false;
        if (!DetectionService.isAccessibilityEnabled(AllAppActivity.this)) {
            needed.element = true;
            AnalyticsLogger.logEvent("permission_auxiliary_functions_popup");
        }
        if (!needed.element) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(AllAppActivity.this);
        dialog.setIcon(R.drawable.loading_permission);
        String text = AllAppActivity.this.getResources().getString(R.string.dialog_per_4_title);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.string.dialog_per_4_title)");
        dialog.setTitleText(text);
        text = AllAppActivity.this.getResources().getString(R.string.dialog_per_4_content_1);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.st…g.dialog_per_4_content_1)");
        dialog.setContentLine1(text);
        text = AllAppActivity.this.getResources().getString(R.string.dialog_per_4_content_2);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.st…g.dialog_per_4_content_2)");
        dialog.setContentLine2(text);
        text = AllAppActivity.this.getResources().getString(R.string.dialog_per_4_content_3);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.st…g.dialog_per_4_content_3)");
        dialog.setContentLine3(text);
        MyCardButton okButton = dialog.getOkButton();
        if (okButton != null) {
            text = AllAppActivity.this.getResources().getString(R.string.dialog_per_ok);
            Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.string.dialog_per_ok)");
            okButton.setContentText(text);
        }

        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    dialog.dismiss();
                    AllAppActivity.this.requestAccessibility(new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onPermanentlyDenied() {
                            Logger.log(" checkAndRequestPermission2  onDeniedAndNotAsk");
                        }

                        @Override
                        public void onDenied() {
                            if (needed.element) {
                                AnalyticsLogger.logEvent("permission_auxiliary_functions_failed");
                            }

                            Logger.log(" checkAndRequestPermission2  onDeny");
                        }

                        @Override
                        public void onGranted() {
                            if (needed.element) {
                                AnalyticsLogger.logEvent("permission_auxiliary_authorized");
                            }

                            Logger.log(" checkAndRequestPermission2  onGrant");
                            AllAppActivity.this.getAppAdapter().setLockEnabled(AllAppActivity.this.hasRequiredPermissions());
                            ForegroundWatcher.Companion.getInstance().stopPolling();
                        }
                    });
                }
            });
        }

        RelativeLayout backgroundLayout = dialog.getRootLayout();
        if (backgroundLayout != null) {
            // A background tap only dismisses, since no dialog follows this one.
            backgroundLayout.setOnClickListener(new DismissClickListener(dialog));
        }

        dialog.show();
    }

    /**
     * First step of the chain. OK marks confirmed and opens the notification dialog before
     * dismissing this one. A background tap dismisses without going further.
     */
    private final void showGenericDialog() {
        final CommonDialog dialog = new CommonDialog(AllAppActivity.this);
        final Ref.BooleanRef confirmed = new Ref.BooleanRef();
        confirmed.element = false;
        dialog.setIcon(R.drawable.loading_permission);
        String text = AllAppActivity.this.getResources().getString(R.string.dialog_per_title);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.string.dialog_per_title)");
        dialog.setTitleText(text);
        text = AllAppActivity.this.getResources().getString(R.string.dialog_per_content);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.string.dialog_per_content)");
        dialog.setContentLine1(text);
        MyCardButton okButton = dialog.getOkButton();
        if (okButton != null) {
            text = AllAppActivity.this.getResources().getString(R.string.dialog_per_ok);
            Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.string.dialog_per_ok)");
            okButton.setContentText(text);
        }

        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    confirmed.element = true;
                    AllAppActivity.this.showNotificationDialog();
                    dialog.dismiss();
                }
            });
        }

        RelativeLayout backgroundLayout = dialog.getRootLayout();
        if (backgroundLayout != null) {
            backgroundLayout.setOnClickListener(new DismissButtonListener(dialog));
        }

        dialog.setOnDismissListener(new DismissCallback(confirmed));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = (TextView) this.findCachedView(ViewIds.tv_it_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "tv_it_title");
        titleView.setText(this.getResources().getString(R.string.title_add_app));
        RelativeLayout backLayout = (RelativeLayout) this.findCachedView(ViewIds.rl_it_back);
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    AllAppActivity.this.finish();
                }
            });
        }

        // The adapter starts with the permission state at creation time and is given the apps
        // list, which is filled in later.
        this.appAdapter = new AppLockAdapter(this, this.hasRequiredPermissions(), this.apps);
        AppLockAdapter adapter = this.appAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appAdapter");
            throw null;
        } else {
            // A lock request triggers the permission dialogs only when an access is missing.
            // Otherwise nothing more happens here.
            adapter.setLockListener(new AppLockAdapter.LockListener() {
                @Override
                public void lock() {
                    if (!AllAppActivity.this.hasRequiredPermissions()) {
                        AllAppActivity.this.showGenericDialog();
                    }
                }
            });
            PackageManager packageManager = this.getPackageManager();
            Intrinsics.checkExpressionValueIsNotNull(packageManager, "packageManager");
            // The loaded list replaces the contents of apps in place. The list is then sorted, and
            // notifyDataSetChanged must come after the sort so the adapter shows the final order.
            AppUtils.Companion.loadApps(packageManager, new AppUtils.LoadCallback() {
                @Override
                public void onAppsLoaded(List<AppBean> apps) {
                    Intrinsics.checkParameterIsNotNull(apps, "apps");
                    AllAppActivity.this.getApps().clear();
                    AllAppActivity.this.getApps().addAll(apps);
                    AllAppActivity.this.sortApps();
                    AllAppActivity.this.getAppAdapter().notifyDataSetChanged();
                }
            });
            RecyclerView appList = (RecyclerView) this.findCachedView(ViewIds.rv_aaa_app);
            Intrinsics.checkExpressionValueIsNotNull(appList, "rv_aaa_app");
            AppLockAdapter currentAdapter = this.appAdapter;
            if (currentAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appAdapter");
                throw null;
            } else {
                appList.setAdapter(currentAdapter);
                appList = (RecyclerView) this.findCachedView(ViewIds.rv_aaa_app);
                Intrinsics.checkExpressionValueIsNotNull(appList, "rv_aaa_app");
                appList.setLayoutManager(new LinearLayoutManager(this));
            }
        }
    }

    /**
     * Static forwarders that let callbacks and other classes reach the private permission methods.
     */
    public static final void requestAccessibilityPermission(AllAppActivity activity, PermissionCallback callback) {
        activity.requestAccessibility(callback);
    }

    public static final boolean hasPermissions(AllAppActivity activity) {
        return activity.hasRequiredPermissions();
    }

    public static final void showAccessibilityDialogFor(AllAppActivity activity) {
        activity.showAccessibilityDialog();
    }

    public static final void requestNotificationPermission(AllAppActivity activity, PermissionCallback callback) {
        activity.requestNotificationListener(callback);
    }

    public static final void showNotificationDialogFor(AllAppActivity activity) {
        activity.showNotificationDialog();
    }

    public static final void showGenericDialogFor(AllAppActivity activity) {
        activity.showGenericDialog();
    }

    /**
     * Throws if called before onCreate has assigned the adapter.
     */
    public final AppLockAdapter getAppAdapter() {
        AppLockAdapter adapter = this.appAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appAdapter");
            throw null;
        }

        return adapter;
    }

    public final ArrayList<AppBean> getApps() {
        return this.apps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts AllAppClosedEvent on the default EventBus every time this activity is destroyed.
        EventBus.getDefault().post(new AllAppClosedEvent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_app;
    }

    private HashMap viewCache;

    /**
     * Caches view lookups by id. A missing view is stored as null, so it fails the cache check and
     * is looked up again on the next call.
     */
    public View findCachedView(int id) {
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
}
