/*
 * Hosts the main screen: a drawer, a grid of feature entries that open other activities, ad slots,
 * and a first-run flow that asks for special permissions and then walks the user through a
 * two-step highlight guide. On create it wires the click listeners, starts a splash ad load, opens
 * the permission chain if any needed access is missing, registers with EventBus and starts a
 * random pulse animation on the entries. The chain runs showPermissionDialog, then the
 * usage-access step, then the overlay step, and each button and background tap in it ends in
 * showAppGuide. The guide's taps lead to showCardGuide and then hideGuideAndLoadAd, which loads
 * the main ad. The static created and launchAllowed flags are shared with Companion, whose start
 * refuses a second launch until onDestroy resets them.
 */
package com.melretix.lock.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AdLoader;
import com.melretix.admlib.ads.AdManager;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.admlib.ads.LockScreenAdManager;
import com.melretix.admlib.event.AdLoadedEvent;
import com.melretix.admlib.widget.AdmAdView;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.apps.PlayStoreLinks;
import com.melretix.lock.paths.ServerKeys;
import com.melretix.lock.paths.SessionKeys;
import com.melretix.lock.widget.CommonDialog;
import com.melretix.lock.widget.GuideView;
import com.melretix.lock.widget.MyCardButton;
import com.melretix.lock.widget.StarsView;

import app.util.Callback;
import app.util.DeviceStateKt;
import app.util.Dimens;
import app.util.Logger;
import app.util.SpecialPermissions;
import app.util.TimerUtils;
import app.util.ViewScaleAnimator;
import app.ui.base.PermissionActivity;
import app.ui.base.PermissionKt;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Ref;

import io.reactivex.disposables.Disposable;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MainActivity extends PermissionActivity {
	/**
	 * Lazily created map from view id to view, filled by findCachedViewById and kept for the life
	 * of this activity instance.
	 */
	private HashMap viewCache;
	public static final MainActivity.Companion companion = new MainActivity.Companion();

	/**
	 * Static so Companion.isCreated can answer without an instance; set in onCreate and cleared in
	 * onDestroy.
	 */
	private static boolean created;
	/**
	 * Gate read by Companion.start: cleared after each launch and set back to true in onDestroy,
	 * so further start calls are ignored until a MainActivity is destroyed.
	 */
	private static boolean launchAllowed = true;
	/**
	 * True while the highlight guide overlay is up; onBackPressed uses it to close the guide
	 * instead of leaving the screen.
	 */
	private boolean guideShown;
	/**
	 * Set only from the drawer ad's onShown; until then every drawer open starts a new load, and
	 * after it none do.
	 */
	private boolean navAdLoaded;
	/**
	 * Handle of the repeating pulse timer, kept so it can be disposed when the cycle restarts and
	 * in onDestroy.
	 */
	private Disposable highlightTimer;

	/**
	 * Checks the cache first and falls back to findViewById, storing whatever comes back; a null
	 * result is stored too, and since get then returns null the next call searches again. A view
	 * replaced in the layout after its first lookup keeps being served from the cache.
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

	public static final boolean isActivityCreated() {
		return created;
	}

	public static final boolean isLaunchAllowed() {
		return launchAllowed;
	}

	public static final void setLaunchAllowed(boolean allowed) {
		launchAllowed = allowed;
	}

	/**
	 * On Q (API 29) and later both usage access and overlay permission are required; below Q only
	 * usage access counts, matching the overlay step, which asks nothing below Q.
	 */
	private final boolean hasAllPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (!SpecialPermissions.hasUsageAccess(this) || !SpecialPermissions.canDrawOverlays(this)) {
				return false;
			}
		} else {
			if (!SpecialPermissions.hasUsageAccess(this)) {
				return false;
			}

		}

		return true;
	}

	/**
	 * Second step of the permission chain: on Q and later, when overlay drawing is not allowed, it
	 * logs the popup event and shows an explanation dialog; when it is allowed, and on every
	 * version below Q, it goes straight to the app guide.
	 */
	private final void checkAndRequestOverlayPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Logger.log(" checkAndRequestPermission2 ");
			// Boxed so the anonymous callbacks can read it; it is set to true whenever the dialog
			// is shown.
			final Ref.BooleanRef popupShown = new Ref.BooleanRef();
			popupShown.element = false;
			if (!SpecialPermissions.canDrawOverlays(this)) {
				popupShown.element = true;
				AnalyticsLogger.logEvent("permission_suspended_window_popup");
			}

			if (popupShown.element) {
				final CommonDialog dialog = new CommonDialog(this);
				dialog.setIcon(R.drawable.loading_permission);
				dialog.setTitleText(this.getResources().getString(R.string.dialog_per_2_title));
				dialog.setContentLine1(this.getResources().getString(R.string.dialog_per_2_content_1));
				dialog.setContentLine2(this.getResources().getString(R.string.dialog_per_2_content_2));
				dialog.setContentLine3(this.getResources().getString(R.string.dialog_per_2_content_3));
				MyCardButton button = dialog.getOkButton();
				if (button != null) {
					button.setContentText(this.getResources().getString(R.string.dialog_per_ok));
				}

				if (button != null) {
					// OK closes the dialog before requesting, and each of the three outcomes moves
					// on to the guide, so a refusal does not stall the flow.
					button.setOnClickListener(new OnClickListener() {
						public final void onClick(View view) {
							dialog.dismiss();
							MainActivity.requestPermissionWithCallback(MainActivity.this,
									new PermissionActivity.PermissionCallback() {
										public void onPermanentlyDenied() {
											Logger.log(" checkAndRequestPermission2  onDeniedAndNotAsk");
											MainActivity.callShowAppGuide(MainActivity.this);
										}

										public void onDenied() {
											if (popupShown.element) {
												AnalyticsLogger.logEvent("permission_suspended_window_failed");
											}

											Logger.log(" checkAndRequestPermission2  onDeny");
											MainActivity.callShowAppGuide(MainActivity.this);
										}

										public void onGranted() {
											if (popupShown.element) {
												AnalyticsLogger.logEvent("permission_suspended_window_authorized");
											}

											Logger.log(" checkAndRequestPermission2  onGrant");
											MainActivity.callShowAppGuide(MainActivity.this);
										}
									});
						}
					});
				}

				RelativeLayout rootLayout = dialog.getRootLayout();
				if (rootLayout != null) {
					// A tap on the dialog background skips the request and goes to the guide.
					rootLayout.setOnClickListener(new OnClickListener() {
						public final void onClick(View view) {
							dialog.dismiss();
							MainActivity.callShowAppGuide(MainActivity.this);
						}
					});
				}

				dialog.show();
			} else {
				MainActivity.callShowAppGuide(this);
			}
		} else {
			MainActivity.callShowAppGuide(this);
		}

	}

	/**
	 * First step of the chain: asks for usage access when it is missing. Every outcome of that
	 * request, and a background tap, continues to the overlay step; when access is already granted
	 * the dialog is skipped and the overlay step runs directly.
	 */
	private final void checkAndRequestUsagePermission() {
		Logger.log(" checkAndRequestPermission1 ");
		final Ref.BooleanRef popupShown = new Ref.BooleanRef();
		popupShown.element = false;
		if (!SpecialPermissions.hasUsageAccess(this)) {
			popupShown.element = true;
			AnalyticsLogger.logEvent("permission_View_app_usage_popup");
		}

		if (popupShown.element) {
			final CommonDialog dialog = new CommonDialog(this);
			dialog.setIcon(R.drawable.loading_permission);
			dialog.setTitleText(this.getResources().getString(R.string.dialog_per_1_title));
			dialog.setContentLine1(this.getResources().getString(R.string.dialog_per_1_content_1));
			dialog.setContentLine2(this.getResources().getString(R.string.dialog_per_1_content_2));
			dialog.setContentLine3(this.getResources().getString(R.string.dialog_per_1_content_3));
			MyCardButton button = dialog.getOkButton();
			if (button != null) {
				button.setContentText(this.getResources().getString(R.string.dialog_per_ok));
			}

			if (button != null) {
				button.setOnClickListener(new OnClickListener() {
					public final void onClick(View view) {
						dialog.dismiss();
						MainActivity.requestUsagePermissionWithCallback(MainActivity.this,
								new PermissionActivity.PermissionCallback() {
									public void onPermanentlyDenied() {
										MainActivity.callRequestSuspendedWindowPermission(MainActivity.this);
										Logger.log(" checkAndRequestPermission1  onDeniedAndNotAsk");
									}

									public void onDenied() {
										MainActivity.callRequestSuspendedWindowPermission(MainActivity.this);
										Logger.log(" checkAndRequestPermission1  onDeny");
										if (popupShown.element) {
											AnalyticsLogger.logEvent("permission_View_app_usage_failed");
										}

									}

									public void onGranted() {
										MainActivity.callRequestSuspendedWindowPermission(MainActivity.this);
										Logger.log(" checkAndRequestPermission1  onGrant");
										if (popupShown.element) {
											AnalyticsLogger.logEvent("permission_View_app_usage_authorized");
										}

									}
								});
					}
				});
			}

			RelativeLayout rootLayout = dialog.getRootLayout();
			if (rootLayout != null) {
				rootLayout.setOnClickListener(new OnClickListener() {
					public final void onClick(View view) {
						dialog.dismiss();
						MainActivity.callRequestSuspendedWindowPermission(MainActivity.this);
					}
				});
			}

			dialog.show();
		} else {
			this.checkAndRequestOverlayPermission();
		}

	}

	/**
	 * Ends the guide: hides the overlay and the highlight view and clears guideShown so back works
	 * normally again, then loads the main ad through a 2000 ms TimerUtils.timer. Reached from the
	 * card-guide tap and from back during the guide.
	 */
	private final void hideGuideAndLoadAd() {
		RelativeLayout guideLayout = (RelativeLayout) this.findCachedViewById(ViewIds.rl_im_guide);
		guideLayout.setVisibility(View.GONE);
		View guideView = this.findCachedViewById(ViewIds.gv_im_guide);
		guideView.setVisibility(View.GONE);
		this.guideShown = false;
		TimerUtils.timer(2000L, true, new Callback() {
			public void call() {
				AnalyticsLogger.logEvent("load_main_interface");
				MainActivity activity = MainActivity.this;
				AdmAdView adView = (AdmAdView) activity.findCachedViewById(ViewIds.aav_im_ad);
				activity.loadMainAd(activity, adView);
			}
		});
	}

	/**
	 * Storage write permission is required before the locked-photos folder opens; a permanent
	 * refusal leads to the settings dialog, whose return is handled in onActivityResult under
	 * request code 2001.
	 */
	private final void openPhotoLock() {
		this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
				new PermissionActivity.PermissionCallback() {
					public void onPermanentlyDenied() {
						MainActivity.this.showSettingsPermissionDialog();
					}

					public void onDenied() {
						Toast.makeText(MainActivity.this,
								R.string.toast_need_permission, Toast.LENGTH_SHORT).show();
					}

					public void onGranted() {
						AnkoInternals.internalStartActivity(MainActivity.this, LockedPhotosDirActivity.class, new Pair[0]);
					}
				});
	}

	/**
	 * Disposes any running timer first, so calling again never stacks two cycles. Every 5000 ms it
	 * draws 0–9: values 0–6 pick one of seven entries to pulse and 7–9 skip the tick, so about
	 * seven ticks in ten animate something. Example: a draw of 4 pulses ll_im_photo.
	 */
	private final void startHighlightCycle() {
		final Random random = new Random();
		Disposable timer = this.highlightTimer;
		if (timer != null) {
			timer.dispose();
		}

		this.highlightTimer = TimerUtils.interval(5000L, true, new Callback() {
			public void call() {
				View target;
				switch (random.nextInt(10)) {
					case 0:
						target = MainActivity.this.findCachedViewById(ViewIds.iv_im_app);
						break;
					case 1:
						target = MainActivity.this.findCachedViewById(ViewIds.ll_im_app);
						break;
					case 2:
						target = MainActivity.this.findCachedViewById(ViewIds.ll_im_theme);
						break;
					case 3:
						target = MainActivity.this.findCachedViewById(ViewIds.ll_im_disturb);
						break;
					case 4:
						target = MainActivity.this.findCachedViewById(ViewIds.ll_im_photo);
						break;
					case 5:
						target = MainActivity.this.findCachedViewById(ViewIds.ll_im_boost);
						break;
					case 6:
						target = MainActivity.this.findCachedViewById(ViewIds.ll_im_set);
						break;
					// Draws of 7, 8 and 9 return without animating anything.
					default:
						return;
				}

				MainActivity.animateIcon(MainActivity.this, target);
			}
		});
	}

	/**
	 * Sends the store link as plain text through the system chooser titled "Share".
	 */
	private final void shareApp() {
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		Logger.log(" APP_GP_URL = " + PlayStoreLinks.getStoreUrl());
		intent.putExtra("android.intent.extra.TEXT", PlayStoreLinks.getStoreUrl());
		this.startActivity(Intent.createChooser(intent, "Share"));
	}

	/**
	 * Offline, the splash ad is skipped and a separate event is logged. The placement name is set
	 * on the AdManager instance just before the show call; the main, drawer and return paths do
	 * the same with their own names.
	 */
	private final void loadOpenScreenAd() {
		AnalyticsLogger.logEvent("load_open_screen");
		if (!DeviceStateKt.isNetworkAvailable(this)) {
			AnalyticsLogger.logEvent("load_open_screen_Nointernet");
		} else {
			AdManager.getInstance(this).setPlacement("splash");
			AdLoader.showSplashAd(this);
		}
	}

	/**
	 * Inflates the rating layout into an AlertDialog; once StarsView reports a count, the dialog
	 * closes and handleRateResult decides what follows.
	 */
	private final void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this,
				R.style.MyDialog);
		View rootView = LayoutInflater.from(this).inflate(
				R.layout.dialog_rate, null);
		builder.setView(rootView);
		final AlertDialog rateDialog = builder.create();
		StarsView rateView = rootView.findViewById(R.id.sv_dr_rate);
		rateView.setRateCallback(new StarsView.StarsCallback() {
			public void onComplete(int star) {
				rateDialog.dismiss();
				MainActivity.onRated(MainActivity.this, star);
			}
		});
		rateDialog.show();
	}

	/**
	 * Entry of the permission chain, shown from onCreate when hasAllPermissions fails. confirmed
	 * is raised before dismiss, so the dismiss listener sees that OK was pressed and leaves the
	 * next step to the usage request.
	 */
	private final void showPermissionDialog() {
		final CommonDialog dialog = new CommonDialog(this);
		final Ref.BooleanRef confirmed = new Ref.BooleanRef();
		confirmed.element = false;
		dialog.setIcon(R.drawable.loading_permission);
		dialog.setTitleText(this.getResources().getString(R.string.dialog_per_title));
		dialog.setContentLine1(this.getResources().getString(R.string.dialog_per_content));
		MyCardButton button = dialog.getOkButton();
		if (button != null) {
			button.setContentText(this.getResources().getString(R.string.dialog_per_ok));
		}

		if (button != null) {
			button.setOnClickListener(new OnClickListener() {
				public final void onClick(View view) {
					confirmed.element = true;
					MainActivity.callRequestUsagePermission(MainActivity.this);
					dialog.dismiss();
				}
			});
		}

		RelativeLayout rootLayout = dialog.getRootLayout();
		if (rootLayout != null) {
			// A background tap only dismisses; confirmed is still false there, so the flow moves
			// on to the guide.
			rootLayout.setOnClickListener(new DismissDialogClickListener(dialog));
		}

		// Dismissing without confirming goes straight on to the guide.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public final void onDismiss(DialogInterface it) {
				if (!confirmed.element) {
					MainActivity.callShowAppGuide(MainActivity.this);
				}

			}
		});
		dialog.show();
	}

	/**
	 * Does nothing once AppPrefs reports the user as guided. Otherwise it places the pointer near
	 * the app icon's lower-right corner, pulled in by dpToPx(50) on each axis using
	 * parent-relative getX/getY, highlights the icon and pulses the pointer. Example: an icon at x
	 * 100 with width 200 and dpToPx(50) returning 150 puts the pointer at x 150.
	 */
	private final void showAppGuide() {
		if (!AppPrefs.Companion.isGuided()) {
			ImageView appIcon = (ImageView) this.findCachedViewById(ViewIds.iv_im_app);
			RelativeLayout guideLayout = (RelativeLayout) this.findCachedViewById(ViewIds.rl_im_guide);
			guideLayout.setVisibility(View.VISIBLE);
			ImageView guideIcon = (ImageView) this.findCachedViewById(ViewIds.iv_im_guide);
			guideIcon.setX(appIcon.getX() + (float) appIcon.getWidth() - Dimens.dpToPx(50));
			guideIcon = (ImageView) this.findCachedViewById(ViewIds.iv_im_guide);
			guideIcon.setY(appIcon.getY() + (float) appIcon.getHeight() - Dimens.dpToPx(50));
			GuideView guideView = (GuideView) this.findCachedViewById(ViewIds.gv_im_guide);
			guideView.highlight(appIcon, Dimens.dpToPx(10));
			ImageView animatedIcon = (ImageView) this.findCachedViewById(ViewIds.iv_im_guide);
			ViewScaleAnimator.animateScaleLinear(animatedIcon, 1000L, 1.0F, 1.3F, 1.0F, 1.3F, 1.0F);
			this.guideShown = true;
			// Recorded as guided as soon as the first step appears, before the user finishes
			// either step.
			AppPrefs.Companion.setGuided();
			// A tap anywhere on the highlight view advances to the card step.
			this.findCachedViewById(ViewIds.gv_im_guide).setOnClickListener(new OnClickListener() {
				public final void onClick(View it) {
					MainActivity.callShowCardGuide(MainActivity.this);
				}
			});
		}

	}

	/**
	 * Second guide step, laid out like the first but from getLocationOnScreen, which gives screen
	 * coordinates, with offsets of dpToPx(15) across and dpToPx(10) down; its tap ends the guide.
	 */
	private final void showCardGuide() {
		final CardView app = (CardView) this.findCachedViewById(ViewIds.cv_im_app);
		int[] locations = new int[2];
		app.getLocationOnScreen(locations);
		RelativeLayout guideLayout = (RelativeLayout) this.findCachedViewById(ViewIds.rl_im_guide);
		guideLayout.setVisibility(View.VISIBLE);
		ImageView guideIcon = (ImageView) this.findCachedViewById(ViewIds.iv_im_guide);
		guideIcon.setX((float) locations[0] + app.getWidth() - Dimens.dpToPx(15));
		guideIcon = (ImageView) this.findCachedViewById(ViewIds.iv_im_guide);
		guideIcon.setY((float) locations[1] + app.getHeight() - Dimens.dpToPx(10));
		GuideView guideView = (GuideView) this.findCachedViewById(ViewIds.gv_im_guide);
		guideView.highlight(app, Dimens.dpToPx(15));
		ImageView animatedIcon = (ImageView) this.findCachedViewById(ViewIds.iv_im_guide);
		ViewScaleAnimator.animateScaleLinear(animatedIcon, 1000L, 1.0F, 1.3F, 1.0F, 1.3F, 1.0F);
		this.guideShown = true;
		AppPrefs.Companion.setGuided();
		this.findCachedViewById(ViewIds.gv_im_guide).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				MainActivity.callHideGuideAndLoadAd(MainActivity.this);
			}
		});
	}

	/**
	 * The intent is limited to the store package and only started when resolveActivity finds a
	 * handler, so nothing happens when no app can open it, instead of startActivity throwing.
	 */
	private final void openStorePage() {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(PlayStoreLinks.getStoreUrl()));
		intent.setPackage("com.android.vending");
		if (intent.resolveActivity(this.getPackageManager()) != null) {
			this.startActivity(intent);
		}

	}

	/**
	 * Passes ViewScaleAnimator a 1000 ms duration and scales of 1.0, 1.2 and 1.0 for a single
	 * pulse.
	 */
	private final void animateView(View view) {
		ViewScaleAnimator.animateScale(view, 1000L, 1.0F, 1.2F, 1.0F);
		view.animate();
	}

	/**
	 * Static bridges from the anonymous listeners and callbacks to private members; each forwards
	 * its arguments unchanged.
	 */
	public static final void callHideGuideAndLoadAd(MainActivity activity) {
		activity.hideGuideAndLoadAd();
	}

	public static final void callOpenPhotoLock(MainActivity activity) {
		activity.openPhotoLock();
	}

	public static final void callRequestSuspendedWindowPermission(MainActivity activity) {
		activity.checkAndRequestOverlayPermission();
	}

	public static final void callRequestUsagePermission(MainActivity activity) {
		activity.checkAndRequestUsagePermission();
	}

	public static final void callShareApp(MainActivity activity) {
		activity.shareApp();
	}

	public static final void callShowAppGuide(MainActivity activity) {
		activity.showAppGuide();
	}

	public static final void callShowCardGuide(MainActivity activity) {
		activity.showCardGuide();
	}

	public static final void callShowRateDialog(MainActivity activity) {
		activity.showRateDialog();
	}

	public static final void animateIcon(MainActivity activity, View view) {
		activity.animateView(view);
	}

	public static final void onRated(MainActivity activity, int star) {
		activity.handleRateResult(star);
	}

	/**
	 * Overlay and usage requests go to PermissionActivity's requestOverlay and requestUsageAccess
	 * with the given callback.
	 */
	public static final void requestPermissionWithCallback(MainActivity activity, PermissionActivity.PermissionCallback callback) {
		activity.requestOverlay(callback);
	}

	public static final void requestUsagePermissionWithCallback(MainActivity activity, PermissionActivity.PermissionCallback callback) {
		activity.requestUsageAccess(callback);
	}

	public static final void setNavAdLoaded(MainActivity activity, boolean loaded) {
		activity.navAdLoaded = loaded;
	}

	public static final boolean isNavAdLoaded(MainActivity activity) {
		return activity.navAdLoaded;
	}

	/**
	 * With byClick true and style 0 the style chooser opens for result 3002; any nonzero style
	 * opens the app list. onActivityResult calls this with false, so a user who returns without
	 * choosing still has style 0 and nothing opens, rather than the chooser opening again in a
	 * loop.
	 */
	private final void openLockOrAllApps(boolean byClick) {
		if (byClick && AppPrefs.Companion.getUnlockingStyle() == 0) {
			AnkoInternals.internalStartActivityForResult(this, ChooseUnlockingStyleActivity.class, 3002, new Pair[]{TuplesKt.to("TO_SECURITY_KEY", Boolean.valueOf(true))});
		} else if (AppPrefs.Companion.getUnlockingStyle() != 0) {
			AnkoInternals.internalStartActivity(this, AllAppActivity.class, new Pair[0]);
			AnalyticsLogger.logEvent("main_interface_switch_button");
		}

	}

	/**
	 * Delivered on the main thread by EventBus; it only logs the loaded ad's key.
	 */
	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public final void adLoaded(AdLoadedEvent e) {
		Logger.log("tu7v", " adLoaded  " + e.key);
	}

	/**
	 * Any posted ServerKeys event closes this screen through finishCompat.
	 */
	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public final void clickHome(ServerKeys e) {
		this.finishCompat();
	}

	/**
	 * Five stars or more opens the store page; anything lower only shows a thank-you toast.
	 * Example: 4 stars shows the toast, 5 opens the store.
	 */
	private final void handleRateResult(int star) {
		if (star >= 5) {
			this.openStorePage();
		} else {
			Toast.makeText(this, "thanks!!!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Synchronized on the activity, as loadNavAd is, so the two never set the placement and call
	 * show at the same time. Offline it logs and returns; otherwise rl_im_ad stays hidden until
	 * onShown makes it visible.
	 */
	public final synchronized void loadMainAd(Context context, AdmAdView adView) {
		if (!DeviceStateKt.isNetworkAvailable(context)) {
			AnalyticsLogger.logEvent("load_main_interface_Nointernet");
		} else {
			AdManager.getInstance(context).setPlacement("main");
			LockScreenAdManager.show(context, adView, new LockScreenAdManager.ShowCallback() {
				public final void onShown() {
					RelativeLayout adLayout = (RelativeLayout) MainActivity.this.findCachedViewById(ViewIds.rl_im_ad);
					adLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Same as loadMainAd for the drawer slot; onShown also sets navAdLoaded so later drawer opens
	 * skip the load.
	 */
	public final synchronized void loadNavAd(Context context, AdmAdView adView) {
		if (!DeviceStateKt.isNetworkAvailable(context)) {
			AnalyticsLogger.logEvent("load_sidebar_Nointernet");
		} else {
			AdManager.getInstance(context).setPlacement("navigation");
			LockScreenAdManager.show(context, adView, new LockScreenAdManager.ShowCallback() {
				public final void onShown() {
					MainActivity.setNavAdLoaded(MainActivity.this, true);
					RelativeLayout adLayout = (RelativeLayout) MainActivity.this.findCachedViewById(ViewIds.rl_imn_ad);
					adLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Code 2001 returns from the app settings screen after a permanent storage refusal: if the
	 * permission is now held the photos folder opens, otherwise a toast appears. Code 3002 returns
	 * from the unlocking-style chooser and retries without the click path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 2001) {
			if (requestCode == 3002) {
				this.openLockOrAllApps(false);
			}
		} else if (PermissionKt.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			AnalyticsLogger.logEvent("permission_readfile_authorized");
			AnkoInternals.internalStartActivity(this, LockedPhotosDirActivity.class, new Pair[0]);
		} else {
			AnalyticsLogger.logEvent("permission_readfile_failed");
			Toast.makeText(this, R.string.toast_need_permission, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * While the guide is showing, back ends it and starts the main ad load instead of closing the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (this.guideShown) {
			this.hideGuideAndLoadAd();
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * The splash ad load starts before created is set and before any listener is wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loadOpenScreenAd();
		created = true;
		// The drawer panel gets a no-op listener so taps on its empty areas are consumed instead
		// of reaching the content under it.
		this.findCachedViewById(ViewIds.rl_am_nav).setOnClickListener(ConsumeClickListener.INSTANCE);
		this.findCachedViewById(ViewIds.ll_imn_rate).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				MainActivity.callShowRateDialog(MainActivity.this);
				AnalyticsLogger.logEvent("sidebar_rate");
			}
		});
		this.findCachedViewById(ViewIds.ll_imn_pp).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				Toast.makeText(MainActivity.this, "coming soon!!!", Toast.LENGTH_SHORT).show();
			}
		});
		this.findCachedViewById(ViewIds.ll_imn_share).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				MainActivity.callShareApp(MainActivity.this);
				AnalyticsLogger.logEvent("sidebar_share");
			}
		});
		// The ad container gets the same treatment, so taps on it do not reach the grid beneath.
		this.findCachedViewById(ViewIds.rl_im_ad).setOnClickListener(ConsumeAdClickListener.INSTANCE);
		this.findCachedViewById(ViewIds.iv_im_nav).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				DrawerLayout drawer = (DrawerLayout) MainActivity.this.findCachedViewById(ViewIds.dl_am_root);
				RelativeLayout nav = (RelativeLayout) MainActivity.this.findCachedViewById(ViewIds.rl_am_nav);
				drawer.openDrawer(nav);
				AnalyticsLogger.logEvent("main_interface_sidebar");
			}
		});
		((DrawerLayout) this.findCachedViewById(ViewIds.dl_am_root)).addDrawerListener(new DrawerLayout.DrawerListener() {
			public void onDrawerStateChanged(int newState) {
			}

			public void onDrawerSlide(View view, float offSet) {
			}

			// Loads the drawer ad only until one has been shown, calling hideActions on the ad
			// view before the load.
			public void onDrawerOpened(View view) {
				Logger.log("gkfy6t", "gkfy6t  onDrawerOpened");
				if (!MainActivity.isNavAdLoaded(MainActivity.this)) {
					AnalyticsLogger.logEvent("load_sidebar");
					((AdmAdView) MainActivity.this.findCachedViewById(ViewIds.aav_imn_ad)).hideActions();
					MainActivity activity = MainActivity.this;
					AdmAdView adView = (AdmAdView) activity.findCachedViewById(ViewIds.aav_imn_ad);
					activity.loadNavAd(activity, adView);
				}

			}

			public void onDrawerClosed(View view) {
			}
		});
		this.findCachedViewById(ViewIds.ll_im_photo).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				MainActivity.callOpenPhotoLock(MainActivity.this);
				AnalyticsLogger.logEvent("main_interface_photo_lock");
			}
		});
		this.findCachedViewById(ViewIds.iv_im_app).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				MainActivity.this.openLockOrAllApps(true);
			}
		});
		this.findCachedViewById(ViewIds.ll_im_app).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				MainActivity.this.openLockOrAllApps(true);
			}
		});
		this.findCachedViewById(ViewIds.ll_im_theme).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				AnkoInternals.internalStartActivity(MainActivity.this, ChooseThemeActivity.class, new Pair[0]);
				AnalyticsLogger.logEvent("main_interface_theme");
			}
		});
		this.findCachedViewById(ViewIds.ll_im_boost).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				AnkoInternals.internalStartActivity(MainActivity.this, BoostActivity.class, new Pair[0]);
				AnalyticsLogger.logEvent("main_interface_boost");
			}
		});
		this.findCachedViewById(ViewIds.ll_im_set).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				AnkoInternals.internalStartActivity(MainActivity.this, SettingActivity.class, new Pair[0]);
				AnalyticsLogger.logEvent("main_interface_setting");
			}
		});
		this.findCachedViewById(ViewIds.ll_im_disturb).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				AnkoInternals.internalStartActivity(MainActivity.this, NotDisturbActivity.class, new Pair[0]);
				AnalyticsLogger.logEvent("main_interface_do_not_disturb");
			}
		});
		// The close button hides the whole ad container; it becomes visible again only when
		// loadMainAd's onShown runs.
		this.findCachedViewById(ViewIds.iv_im_close_ad).setOnClickListener(new OnClickListener() {
			public final void onClick(View it) {
				RelativeLayout adLayout = (RelativeLayout) MainActivity.this.findCachedViewById(ViewIds.rl_im_ad);
				adLayout.setVisibility(View.GONE);
			}
		});
		// Missing access starts the permission chain, which ends in the guide; with all access
		// present, no dialog or guide appears from here.
		if (!this.hasAllPermissions()) {
			this.showPermissionDialog();
		}

		// Registered here and unregistered in onDestroy; the adLoaded, clickHome and returnMain
		// subscribers depend on it.
		EventBus.getDefault().register(this);
		this.startHighlightCycle();
		// When the guide was done before, the main ad loads after a 2000 ms timer; otherwise the
		// load waits for hideGuideAndLoadAd at the end of the guide.
		if (AppPrefs.Companion.isGuided()) {
			TimerUtils.timer(2000L, true, new Callback() {
				public void call() {
					AnalyticsLogger.logEvent("load_main_interface");
					MainActivity activity = MainActivity.this;
					AdmAdView adView = (AdmAdView) activity.findCachedViewById(ViewIds.aav_im_ad);
					activity.loadMainAd(activity, adView);
				}
			});
		}

	}

	/**
	 * Resets launchAllowed so Companion.start works again, unregisters from EventBus and disposes
	 * the pulse timer so its callback stops touching this activity's views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		launchAllowed = true;
		EventBus.getDefault().unregister(this);
		Disposable timer = this.highlightTimer;
		if (timer != null) {
			timer.dispose();
		}
		created = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Loads an ad under the "returnmain" placement about half the time: a nextInt(100) roll of
	 * 0–49 goes on and 50–99 does nothing. Example: a roll of 49 loads, a roll of 50 skips.
	 * Offline the load is skipped and its own event is logged.
	 */
	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public final void returnMain(SessionKeys e) {
		AnalyticsLogger.logEvent("load_return");
		Logger.log("knjw6", " returnMain ");
		Random random = new Random();
		int roll = random.nextInt(100);
		Logger.log("knjw6", " returnMain i=" + roll);
		if (roll < 50) {
			AnalyticsLogger.logEvent("load_return_2");
			if (!DeviceStateKt.isNetworkAvailable(this)) {
				AnalyticsLogger.logEvent("load_return_Nointernet");
			} else {
				AdManager.getInstance(this).setPlacement("returnmain");
				AdLoader.loadAd(this, false);
			}
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public boolean isSwipeEnabled() {
		return false;
	}

	/**
	 * Shown when storage permission is permanently denied: OK opens this app's page in system
	 * settings for result 2001, which onActivityResult handles, and a background tap only
	 * dismisses.
	 */
	public final void showSettingsPermissionDialog() {
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setIcon(R.drawable.loading_permission);
		dialog.setTitleText(this.getResources().getString(R.string.dialog_per_title));
		dialog.setContentLine1(this.getResources().getString(R.string.dialog_per_content));
		MyCardButton button = dialog.getOkButton();
		if (button != null) {
			button.setContentText(this.getResources().getString(R.string.dialog_per_ok));
		}

		if (button != null) {
			button.setOnClickListener(new OnClickListener() {
				public final void onClick(View it) {
					dialog.dismiss();
					Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					// A Uri of the form package:<this package name> selects this app's own details
					// page.
					Uri packageUri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
					intent.setData(packageUri);
					MainActivity.this.startActivityForResult(intent, 2001);
					AnalyticsLogger.logEvent("permission_readfile_popup");
				}
			});
		}

		RelativeLayout settingsRootLayout = dialog.getRootLayout();
		if (settingsRootLayout != null) {
			settingsRootLayout.setOnClickListener(new DismissSettingsDialogClickListener(dialog));
		}

		dialog.show();
	}

	/**
	 * Static launch helper; its constructor is private, so only the outer class creates it.
	 */
	public static final class Companion {
		private Companion() {
		}

		/**
		 * Drops the call when launchAllowed is false, and clears the flag after startActivity, so
		 * a second call before a MainActivity is destroyed is ignored. Example: two quick calls
		 * start one activity.
		 */
		public final void start(Context context, boolean newTask) {
			if (!MainActivity.isLaunchAllowed()) {
				return;
			} else {
				Intent intent = new Intent(context, MainActivity.class);
				if (newTask) {
					// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				context.startActivity(intent);
				MainActivity.setLaunchAllowed(false);
			}
		}

		/**
		 * Reports the static created flag, which is true from onCreate until onDestroy.
		 */
		public final boolean isCreated() {
			return MainActivity.isActivityCreated();
		}
	}
}
