/*
 * Shows the locked photos of one folder in a four-column grid, built from the path list passed in
 * the "DATA_KEY" extra, and lets the user enter an edit mode to select, delete or unlock photos.
 * The photos list is shared by the adapter, the click handlers and the event subscriber, and each
 * PhotoBean's checked flag is the selection state. Delete and unlock each go through a
 * CommonDialog. Delete rebuilds the list at once in removeSelectedFiles. Unlock moves files on a
 * background executor and posts a ThumbPath for each successful move, which photoUnlocked receives
 * on the main thread to drop that row. The activity registers with the default EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.melretix.lock.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.PhotoPaths;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.events.photo.EditPhotosBottom;
import com.melretix.lock.paths.ThumbPath;
import com.melretix.lock.model.PhotoBean;
import com.melretix.lock.adapter.PhotoAdapter;
import com.melretix.lock.widget.CommonDialog;
import com.melretix.lock.widget.MyCardButton;

import app.util.BackgroundExecutor;
import app.util.FileOps;
import app.util.Logger;
import app.ui.base.ItemClickAdapter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LockedPhotosActivity extends BaseActivity {

    static {
        new Companion(null);
    }

    /**
     * One PhotoBean per locked path. This is the same list object handed to the adapter, so it is
     * changed in place and each change must be followed by a notify call on the adapter.
     */
    private final ArrayList<PhotoBean> photos = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter(this, photos);
    /**
     * When true, item taps toggle checked and the edit bar is shown. When false, taps open
     * ShowPhotoActivity.
     */
    private boolean editMode;
    private final EventBus eventBus = EventBus.getDefault();
    /**
     * Maps a view id to its View, created lazily and filled by findCachedView.
     */
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Returns true at the first checked photo, and false for an empty list or when nothing is
     * checked. It gates both the delete and the unlock dialogs.
     */
    private final boolean hasSelection() {
        Iterator<PhotoBean> iterator = this.photos.iterator();
        boolean flag = false;
        while (iterator.hasNext()) {
            if (iterator.next().isChecked()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.eventBus.register(this);
        // Only the first path sets the title, from the name of the parent folder of its original
        // path. For example, if toOriginalPath gave /storage/Pictures/Trip/a.jpg, the title would
        // be Trip. Later paths skip the lookup because dirName is no longer empty.
        String dirName = "";
        // getStringArrayListExtra returns null when the extra is absent, so the caller must always
        // supply "DATA_KEY".
        for (String path : getIntent().getStringArrayListExtra("DATA_KEY")) {
            Intrinsics.checkExpressionValueIsNotNull(path, "path");
            this.photos.add(new PhotoBean(path, false));
            if (Intrinsics.areEqual(dirName, "")) {
                File parentFile = new File(PhotoPaths.toOriginalPath(path)).getParentFile();
                Intrinsics.checkExpressionValueIsNotNull(parentFile, "File(getOriginalPhotoPath(path)).parentFile");
                String name = parentFile.getName();
                Intrinsics.checkExpressionValueIsNotNull(name, "File(getOriginalPhotoPath(path)).parentFile.name");
                dirName = name;
            }
        }
        TextView textView = (TextView) findCachedView(ViewIds.tv_it_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_it_title");
        textView.setText(dirName);
        RelativeLayout relativeLayout = (RelativeLayout) findCachedView(ViewIds.rl_it_right);
        Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "rl_it_right");
        relativeLayout.setVisibility(View.VISIBLE);
        // Toggles edit mode, swaps the icon, fades the edit bar, tells the adapter to show
        // selection state and rebinds every row. Leaving edit mode does not clear the checked
        // flags.
        findCachedView(ViewIds.rl_it_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LockedPhotosActivity.this.setEditMode(!LockedPhotosActivity.this.isEditMode());
                ((ImageView) LockedPhotosActivity.this.findCachedView(ViewIds.iv_it_right))
                        .setImageResource(LockedPhotosActivity.this.isEditMode() ? R.drawable.photo_edit_quit
                        : R.drawable.photo_edit);
                LinearLayout linearLayout = (LinearLayout) LockedPhotosActivity.this.findCachedView(ViewIds.ll_alp_edit);
                Intrinsics.checkExpressionValueIsNotNull(linearLayout, "ll_alp_edit");
                LockedPhotosActivity.animateVisibility(LockedPhotosActivity.this, linearLayout, LockedPhotosActivity.this.isEditMode());
                LockedPhotosActivity.this.getAdapter().setSelected(LockedPhotosActivity.this.isEditMode());
                LockedPhotosActivity.this.getAdapter().notifyDataSetChanged();
            }
        });
        adapter.setItemClickListener(new ItemClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intrinsics.checkParameterIsNotNull(v, "v");
                String event;
                // In edit mode the tap flips the checked flag. The analytics event is logged only
                // when the photo becomes checked, because unchecking returns early.
                if (LockedPhotosActivity.this.isEditMode()) {
                    boolean checked = LockedPhotosActivity.this.getPhotos().get(position).isChecked();
                    LockedPhotosActivity.this.getPhotos().get(position).setChecked(!checked);
                    LockedPhotosActivity.this.getAdapter().notifyItemChanged(position);
                    if (checked) {
                        return;
                    }
                    event = "photo_lock_choose_photo_locked";
                } else {
                    // Outside edit mode, opens the viewer with this photo's path under "PATH_KEY",
                    // using the tapped view as the shared element for the transition.
                    Intent intent = new Intent(LockedPhotosActivity.this, ShowPhotoActivity.class);
                    intent.putExtra("PATH_KEY", LockedPhotosActivity.this.getPhotos().get(position).getPath());
                    LockedPhotosActivity activity = LockedPhotosActivity.this;
                    activity.startActivity(intent,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v,
                            activity.getResources().getString(R.string.transition_name_photo)).toBundle());
                    event = "photo_lock_view_photo_locked";
                }
                AnalyticsLogger.logEvent(event);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.rv_alp_photos);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_alp_photos");
        recyclerView.setAdapter(adapter);
        recyclerView = (RecyclerView) findCachedView(ViewIds.rv_alp_photos);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_alp_photos");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        findCachedView(ViewIds.rl_alp_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog opens only when at least one photo is checked, but the analytics
                // event is logged on every tap.
                if (LockedPhotosActivity.hasSelection(LockedPhotosActivity.this)) {
                    LockedPhotosActivity.showDeleteDialog(LockedPhotosActivity.this);
                }
                AnalyticsLogger.logEvent("photo_lock_delete");
            }
        });
        findCachedView(ViewIds.rl_alp_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // allChecked ends true when every photo is checked, which includes an empty list.
                // Then every photo is set to the opposite. For example, with 3 photos of which 2
                // are checked, allChecked is false and all 3 become checked; a second tap unchecks
                // all 3.
                Iterator<PhotoBean> iterator = LockedPhotosActivity.this.getPhotos().iterator();
                boolean allChecked;
                while (true) {
                    if (!iterator.hasNext()) {
                        allChecked = true;
                        break;
                    }
                    if (!iterator.next().isChecked()) {
                        allChecked = false;
                        break;
                    }
                }
                for (PhotoBean photo : LockedPhotosActivity.this.getPhotos()) {
                    photo.setChecked(!allChecked);
                }
                LockedPhotosActivity.this.getAdapter().notifyDataSetChanged();
                AnalyticsLogger.logEvent("photo_lock_select_all_locked");
            }
        });
        findCachedView(ViewIds.rl_alp_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same gating as delete: the dialog needs a selection, while the event is logged
                // on every tap.
                if (LockedPhotosActivity.hasSelection(LockedPhotosActivity.this)) {
                    LockedPhotosActivity.showUnlockDialog(LockedPhotosActivity.this);
                }
                AnalyticsLogger.logEvent("photo_lock_remove");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ThumbPath delivery to this destroyed activity; it pairs with the register call in
        // onCreate.
        this.eventBus.unregister(this);
    }

    private final void animateVisibility(View view, boolean visible) {
        // Fades alpha to 1 or 0 over 300 ms. ViewVisibilityListener applies VISIBLE or GONE only
        // when the animation ends.
        view.animate().setListener(new ViewVisibilityListener(view, visible)).alpha(visible ? 1.0f : 0.0f).setDuration(300);
    }

    // Drops checked photos whose file operation succeeded; the rest are unchecked and kept
    private final void removeSelectedFiles() {
        // deleted counts photos whose FileOps.delete returned true. Checked photos that fail are
        // unchecked and copied into kept.
        ArrayList kept = new ArrayList();
        int deleted = 0;
        for (PhotoBean photo : this.photos) {
            if (photo.isChecked()) {
                if (deletePhotoFile(photo.getPath())) {
                    deleted++;
                    continue;
                }
                photo.setChecked(false);
            }
            kept.add(photo);
        }
        // For example, with 5 photos, 3 of them checked and 2 deleted, deleted is 2 and kept holds
        // 3 beans: the 2 unchecked ones plus the failed one, now unchecked. With zero successes no
        // event is posted and the list is left as it was.
        if (deleted > 0) {
            // LockedPhotosDirActivity subscribes to EditPhotosBottom and reloads its folder
            // groups.
            EventBus.getDefault().post(new EditPhotosBottom());
            // clear and addAll keep the same list instance that the adapter holds, instead of
            // assigning a new list.
            this.photos.clear();
            this.photos.addAll(kept);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the file. It returns FileOps.delete's result, and removeSelectedFiles treats true as
     * removed.
     */
    private final boolean deletePhotoFile(String path) {
        return FileOps.delete(path);
    }

    /**
     * Builds the delete confirmation. Cancel unchecks everything; OK deletes the checked files on
     * the main thread, then dismisses. The null checks allow CommonDialog to lack a cancel layout
     * or an OK button.
     */
    private final void showDeleteDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setIcon(R.drawable.photo_delete);
        String text = getResources().getString(R.string.dialog_delete_title);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.string.dialog_delete_title)");
        dialog.setTitleText(text);
        text = getResources().getString(R.string.dialog_delete_content);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.st…ng.dialog_delete_content)");
        dialog.setContentLine1(text);
        RelativeLayout layout = dialog.getCancelLayout();
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Cancelling drops the whole selection rather than keeping it for another try.
                    for (PhotoBean photo : LockedPhotosActivity.this.getPhotos()) {
                        photo.setChecked(false);
                        LockedPhotosActivity.this.getAdapter().notifyDataSetChanged();
                    }
                    dialog.dismiss();
                }
            });
        }
        MyCardButton okButton = dialog.getOkButton();
        if (okButton != null) {
            text = getResources().getString(R.string.dialog_delete_btn2);
            Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.string.dialog_delete_btn2)");
            okButton.setContentText(text);
        }
        if (okButton != null) {
            // The OK button gets a fixed background color from parseColor, set only on this
            // dialog.
            okButton.setBgColor(Color.parseColor("#ff616c"));
        }
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LockedPhotosActivity.removeSelectedFiles(LockedPhotosActivity.this);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Same structure as showDeleteDialog: cancel unchecks all photos, while OK starts the unlock
     * of the checked photos and keeps its default text and color.
     */
    private final void showUnlockDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setIcon(R.drawable.photo_unlock);
        String text = getResources().getString(R.string.dialog_unlock_title);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.string.dialog_unlock_title)");
        dialog.setTitleText(text);
        text = getResources().getString(R.string.dialog_unlock_content);
        Intrinsics.checkExpressionValueIsNotNull(text, "resources.getString(R.st…ng.dialog_unlock_content)");
        dialog.setContentLine1(text);
        RelativeLayout layout = dialog.getCancelLayout();
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    for (PhotoBean photo : LockedPhotosActivity.this.getPhotos()) {
                        photo.setChecked(false);
                        LockedPhotosActivity.this.getAdapter().notifyDataSetChanged();
                    }
                    dialog.dismiss();
                }
            });
        }
        layout = dialog.getOkButton();
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LockedPhotosActivity.unlockSelected(LockedPhotosActivity.this);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Queues one background job per checked photo and does not change the list itself. Rows
     * disappear only when photoUnlocked receives the ThumbPath for a successful move, and checked
     * flags stay set until then.
     */
    private final void unlockSelected() {
        for (PhotoBean photo : this.photos) {
            if (photo.isChecked()) {
                unlockPhoto(photo.getPath());
            }
        }
    }

    // Moves the locked file back to its original location in the background
    private final void unlockPhoto(String path) {
        // The move runs on BackgroundExecutor.dispatcher, off the main thread. path is captured by
        // the Runnable.
        BackgroundExecutor.dispatcher.post(new Runnable() {
            @Override
            public final void run() {
                Logger.log(" unlock  path = " + path);
                String originalPath = PhotoPaths.toOriginalPath(path);
                Logger.log(" unlock  originalPath = " + originalPath);
                boolean moved = FileOps.move(path, originalPath);
                Logger.log(" unlock  moved = " + moved);
                // A media scan of the original path is requested whether or not the move
                // succeeded. The listener only logs the result.
                MediaScannerConnection.scanFile(LockedPhotosActivity.this.getApplicationContext(), new String[]{originalPath},
                        null, UnlockScanListener.INSTANCE);
                // ThumbPath is posted only on success, from the background thread. Subscribers
                // here and in LockedPhotosDirActivity use ThreadMode.MAIN, so EventBus delivers it
                // on the main thread.
                if (moved) {
                    LockedPhotosActivity.this.getEventBus().post(new ThumbPath(path));
                }
            }
        });
    }

    /**
     * These static forwarders through unlockSelected are how the anonymous listeners above reach
     * the private methods.
     */
    public static final void animateVisibility(LockedPhotosActivity activity, View view, boolean visible) {
        activity.animateVisibility(view, visible);
    }

    public static final boolean hasSelection(LockedPhotosActivity activity) {
        return activity.hasSelection();
    }

    public static final void removeSelectedFiles(LockedPhotosActivity activity) {
        activity.removeSelectedFiles();
    }

    public static final void showDeleteDialog(LockedPhotosActivity activity) {
        activity.showDeleteDialog();
    }

    public static final void showUnlockDialog(LockedPhotosActivity activity) {
        activity.showUnlockDialog();
    }

    public static final void unlockSelected(LockedPhotosActivity activity) {
        activity.unlockSelected();
    }

    /**
     * Finds the first photo whose path equals the event path and removes that one row with
     * notifyItemRemoved. A path not in this list leaves index at -1 and nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void photoUnlocked(ThumbPath e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        int index = -1;
        Iterator<PhotoBean> it = this.photos.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            PhotoBean photo = it.next();
            if (Intrinsics.areEqual(e.getPath(), photo.getPath())) {
                index = i;
                break;
            }
            i++;
        }
        if (index >= 0 && index < this.photos.size()) {
            this.photos.remove(index);
            this.adapter.notifyItemRemoved(index);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_locked_photos;
    }

    /**
     * Calls findViewById at most once per id while it returns a view. A null result is stored too,
     * but because get then returns null it is looked up again on the next call.
     */
    @Override
    public View findCachedView(int viewID) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewID));
        if (view == null) {
            view = findViewById(viewID);
            this.viewCache.put(Integer.valueOf(viewID), view);
        }
        return view;
    }

    /**
     * These accessors return the live list and adapter, so changes made by the listeners affect
     * what the grid shows.
     */
    public final ArrayList<PhotoBean> getPhotos() {
        return this.photos;
    }

    public final PhotoAdapter getAdapter() {
        return this.adapter;
    }

    public final boolean isEditMode() {
        return this.editMode;
    }

    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public final EventBus getEventBus() {
        return this.eventBus;
    }
}
