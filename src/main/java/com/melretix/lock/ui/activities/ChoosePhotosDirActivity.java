/*
 * Shows the device's photo folders in a two-column grid and opens ChoosePhotoActivity for the
 * tapped folder, passing that folder's path list under "DATA_KEY". The albums list is scanned
 * through MediaScanner in onCreate and shared with the adapter. When an ImagePath event arrives
 * after a photo is locked, the list is cleared and refilled 200 ms later. It is refilled in place,
 * so the adapter's reference stays valid.
 */
package com.melretix.lock.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.ViewIds;
import com.melretix.lock.adapter.PhotoDirAdapter;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.paths.ImagePath;

import app.util.Callback;
import app.util.MediaScanner;
import app.util.TimerUtils;
import app.ui.base.ItemClickAdapter;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity to browse device photo albums/directories.
 * Selecting a directory opens ChoosePhotoActivity with its photos.
 */
public final class ChoosePhotosDirActivity extends BaseActivity {
  private HashMap viewCache;
  
  private final PhotoDirAdapter adapter;
  /**
   * Each entry is one folder's list of image paths, and the adapter holds this same list.
   */
  private final ArrayList<ArrayList<String>> albums = new ArrayList<>();
  
  public ChoosePhotosDirActivity() {
    this.adapter = new PhotoDirAdapter(this, albums);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    TextView view = (TextView) findCachedView(ViewIds.tv_it_title);
    view.setText(getResources().getString(R.string.title_gallery));
    // Load albums from MediaStore
    albums.addAll(MediaScanner.Companion.scanFolders(this));
    ((RecyclerView)this.findCachedView(ViewIds.rv_acpd_dirs)).setAdapter(this.adapter);
    ((RecyclerView)this.findCachedView(ViewIds.rv_acpd_dirs))
      .setLayoutManager(new GridLayoutManager(this, 2));
  
    this.adapter.setItemClickListener(new ItemClickAdapter.ItemClickListener() {
      // Open selected album in ChoosePhotoActivity
      @Override
      public void onItemClick(int position, View v) {
        // The tapped folder's list is passed as is, matching the
        // getStringArrayListExtra("DATA_KEY") read in ChoosePhotoActivity.
        AnkoInternals.internalStartActivity(ChoosePhotosDirActivity.this, ChoosePhotoActivity.class, new Pair[]{TuplesKt.to("DATA_KEY", albums.get(position))});
        AnalyticsLogger.logEvent("photo_lock_choose_album");
      }
    });
  }
  
  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public final void photoHidden(ImagePath e) {
    // Reload albums after delay
    TimerUtils.timer(200L, true, new Callback() {
      @Override
      public void call() {
        // Cleared and refilled in place instead of replaced, because the adapter keeps a reference
        // to this list.
        ChoosePhotosDirActivity.this.albums.clear();
        ChoosePhotosDirActivity.this.albums.addAll(MediaScanner.Companion.scanFolders(ChoosePhotosDirActivity.this));
        ChoosePhotosDirActivity.this.adapter.notifyDataSetChanged();
      }
    });
  }
  
  @Override
  public View findCachedView(int viewId) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(viewId);
    if (view == null) {
      view = this.findViewById(viewId);
      this.viewCache.put(viewId, view);
    }

    return view;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Balances the register in onCreate, so new ImagePath events no longer schedule rescans for
    // this screen.
    EventBus.getDefault().unregister(this);
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_choose_photos_dir;
  }

  /**
   * These static accessors expose the private adapter and album list.
   */
  public static final PhotoDirAdapter getAdapter(ChoosePhotosDirActivity activity) {
    return activity.adapter;
  }

  public static final ArrayList getAlbums(ChoosePhotosDirActivity activity) {
    return activity.albums;
  }

}
