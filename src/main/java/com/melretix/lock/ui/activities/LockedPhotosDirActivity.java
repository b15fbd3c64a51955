/*
 * Lists folders of locked photos in a two-column grid by grouping every file in the locked
 * directory under the parent folder of its original path. Each entry in dirs is one folder's list
 * of locked file paths. Tapping an entry opens LockedPhotosActivity with that list as "DATA_KEY".
 * The activity registers on the default EventBus and, for ThumbPath (unlock), ImagePath (lock) and
 * EditPhotosBottom (delete), schedules through TimerUtils.timer a callback that rebuilds dirs and
 * refreshes the adapter. It posts SessionKeys on destroy before unregistering.
 */
package com.melretix.lock.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.PhotoPaths;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.events.photo.EditPhotosBottom;
import com.melretix.lock.paths.ImagePath;
import com.melretix.lock.paths.SessionKeys;
import com.melretix.lock.paths.ThumbPath;
import com.melretix.lock.adapter.LockedPhotoAdapter;

import app.util.Callback;
import app.util.Logger;
import app.util.TimerUtils;
import app.ui.base.ItemClickAdapter;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LockedPhotosDirActivity extends BaseActivity {

    /**
     * This is the same list instance given to dirAdapter, so loadDirs clears and refills it
     * instead of replacing it.
     */
    private final ArrayList<List<String>> dirs = new ArrayList<>();
    private final LockedPhotoAdapter dirAdapter = new LockedPhotoAdapter(this, dirs);
    private HashMap viewCache;

    /**
     * ReloadOnUnlock, ReloadOnLock and ReloadOnDelete do the same work: rebuild dirs, then rebind
     * every cell. They run when TimerUtils fires the scheduled callback.
     */
    final class ReloadOnUnlock implements Callback {
        ReloadOnUnlock() {
        }

        @Override
        public void call() {
            LockedPhotosDirActivity.this.loadDirs();
            LockedPhotosDirActivity.this.dirAdapter.notifyDataSetChanged();
        }
    }

    final class ReloadOnLock implements Callback {
        ReloadOnLock() {
        }

        @Override
        public void call() {
            LockedPhotosDirActivity.this.loadDirs();
            LockedPhotosDirActivity.this.dirAdapter.notifyDataSetChanged();
        }
    }

    final class ReloadOnDelete implements Callback {
        ReloadOnDelete() {
        }

        @Override
        public void call() {
            LockedPhotosDirActivity.this.loadDirs();
            LockedPhotosDirActivity.this.dirAdapter.notifyDataSetChanged();
        }
    }

    final class AddClickListener implements View.OnClickListener {
        AddClickListener() {
        }

        @Override
        public final void onClick(View it) {
            // Opens ChoosePhotosDirActivity with no extras.
            AnkoInternals.internalStartActivity(LockedPhotosDirActivity.this, ChoosePhotosDirActivity.class, new Pair[0]);
            AnalyticsLogger.logEvent("photo_lock_add_photo");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        TextView textView = (TextView) findCachedView(ViewIds.tv_it_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_it_title");
        textView.setText(getResources().getString(R.string.title_photo_lock));
        // Loading before the adapter is attached means the first layout already has data, and the
        // empty view is already set.
        loadDirs();
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.rv_alpd_photos);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_alpd_photos");
        recyclerView.setAdapter(this.dirAdapter);
        recyclerView = (RecyclerView) findCachedView(ViewIds.rv_alpd_photos);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_alpd_photos");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        findCachedView(ViewIds.iv_alpd_add).setOnClickListener(new AddClickListener());
        this.dirAdapter.setItemClickListener(new ItemClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intrinsics.checkParameterIsNotNull(v, "v");
                // Passes that folder's path list under "DATA_KEY", the key LockedPhotosActivity
                // reads with getStringArrayListExtra.
                AnkoInternals.internalStartActivity(LockedPhotosDirActivity.this, LockedPhotosActivity.class,
                        new Pair[]{TuplesKt.to("DATA_KEY", LockedPhotosDirActivity.getDirs(LockedPhotosDirActivity.this).get(position))});
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted before unregistering, so subscribers elsewhere still receive it.
        EventBus.getDefault().post(new SessionKeys());
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void photoUnlocked(ThumbPath e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        // Reloads through a TimerUtils.timer callback instead of inline. The same pattern is used
        // for lock and delete events below.
        TimerUtils.timer(200, true, new ReloadOnUnlock());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void photoLocked(ImagePath e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        TimerUtils.timer(200, true, new ReloadOnLock());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void photoDeleted(EditPhotosBottom e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        TimerUtils.timer(200, true, new ReloadOnDelete());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_locked_photos_dir;
    }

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

    // Groups the locked files by the parent folder of their original location
    private final void loadDirs() {
        // If listFiles returns null because the folder is missing or unreadable, the loop throws
        // after dirs was already cleared. The catch logs the error and shows the empty view.
        try {
            String lockedDir = PhotoPaths.getLockedDirPath();
            File[] files = new File(lockedDir).listFiles();
            // dirs is cleared only after listFiles has run. A failure from there on leaves it
            // empty or partly filled, and the catch then shows the matching view.
            this.dirs.clear();
            Map groups = new HashMap();
            // For example, with locked files a and b whose originals sit in /p/Trip and c whose
            // original sits in /p/Home, groups becomes {/p/Trip: [a, b], /p/Home: [c]} and dirs
            // gets two lists. Paths within a group follow listFiles order.
            for (File file : files) {
                Intrinsics.checkExpressionValueIsNotNull(file, "file");
                File oriFile = new File(PhotoPaths.toOriginalPath(file.getAbsolutePath())).getParentFile();
                Intrinsics.checkExpressionValueIsNotNull(oriFile, "File(getOriginalPhotoPat…absolutePath)).parentFile");
                String oriParent = oriFile.getAbsolutePath();
                ArrayList list;
                // For a folder already seen, the path is appended to its existing list, and the
                // put at the end of the loop stores that same list again.
                if (groups.containsKey(oriParent)) {
                    list = (ArrayList) groups.get(oriParent);
                    if (list != null) {
                        list.add(file.getAbsolutePath());
                    }
                    Intrinsics.checkExpressionValueIsNotNull(oriParent, "oriParent");
                    if (list == null) {
                        Intrinsics.throwNpe();
                    }
                } else {
                    list = new ArrayList();
                    list.add(file.getAbsolutePath());
                    Intrinsics.checkExpressionValueIsNotNull(oriParent, "oriParent");
                }
                groups.put(oriParent, list);
            }
            // Each group is copied into a fresh list before it is added, so dirs does not share
            // lists with groups.
            for (Map.Entry entry : (Set<Map.Entry>) groups.entrySet()) {
                ArrayList<String> paths = new ArrayList<>();
                for (String path : (ArrayList<String>) entry.getValue()) {
                    paths.add(path);
                }
                this.dirs.add(paths);
            }
            updateEmptyView();
        } catch (Exception e) {
            Logger.error(" getData e = " + e);
            updateEmptyView();
        }
    }

    /**
     * Shows the empty layout and hides the grid when dirs is empty, and does the reverse
     * otherwise. Both branches of loadDirs call it.
     */
    private final void updateEmptyView() {
        if (!this.dirs.isEmpty()) {
            LinearLayout linearLayout = (LinearLayout) findCachedView(ViewIds.ll_alp_empty);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "ll_alp_empty");
            linearLayout.setVisibility(View.GONE);
            RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.rv_alpd_photos);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_alpd_photos");
            recyclerView.setVisibility(View.VISIBLE);
            return;
        }
        LinearLayout linearLayout = (LinearLayout) findCachedView(ViewIds.ll_alp_empty);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "ll_alp_empty");
        linearLayout.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.rv_alpd_photos);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_alpd_photos");
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * These static accessors expose private state to the inner listener classes.
     */
    public static final LockedPhotoAdapter getAdapter(LockedPhotosDirActivity activity) {
        return activity.dirAdapter;
    }

    public static final void loadDirs(LockedPhotosDirActivity activity) {
        activity.loadDirs();
    }

    public static final ArrayList getDirs(LockedPhotosDirActivity activity) {
        return activity.dirs;
    }
}
