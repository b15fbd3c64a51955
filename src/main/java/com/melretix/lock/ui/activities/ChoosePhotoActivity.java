/*
 * Lets the user pick photos from one album and lock them. onCreate turns the "DATA_KEY" path list
 * into unchecked PhotoBeans shown in a 4-column grid, and taps and the select-all button flip
 * their checked flags. The lock button opens a confirm dialog only if something is checked, and
 * confirming hands each checked path to lockPhoto. lockPhoto moves the file on a background thread
 * and posts an ImagePath event. That event returns to photoLocked on the main thread, which
 * removes the matching row, so the list and adapter change only on the main thread.
 */
package com.melretix.lock.ui.activities;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.ViewIds;
import com.melretix.lock.adapter.PhotoAdapter;
import com.melretix.lock.apps.PhotoPaths;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.model.PhotoBean;
import com.melretix.lock.paths.ImagePath;
import com.melretix.lock.widget.CommonDialog;

import app.util.BackgroundExecutor;
import app.util.FileOps;
import app.util.Logger;
import app.ui.base.ItemClickAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ChoosePhotoActivity extends BaseActivity {
  
  /**
   * Empty holder; the static initializer creates one instance and discards it.
   */
  public static final class Companion {
    private Companion() {
    }
  }
  
  static {
    new Companion();
  }
  
  /**
   * One list shared with the adapter, which receives this same reference in the constructor; every
   * change here needs an adapter notify call before it shows.
   */
  private final ArrayList<PhotoBean> photos = new ArrayList<>();
  private final PhotoAdapter adapter;
  private final EventBus eventBus;
  private HashMap viewCache;
  
  public final PhotoAdapter getAdapter() {
    return this.adapter;
  }
  
  public ChoosePhotoActivity() {
    // Field initializers run before the constructor body, so photos is already non-null when the
    // adapter receives it.
    this.adapter = new PhotoAdapter(this, this.photos);
    this.eventBus = EventBus.getDefault();
  }
  
  public final EventBus getEventBus() {
    return this.eventBus;
  }
  
  public final ArrayList<PhotoBean> getPhotos() {
    return this.photos;
  }
  
  /**
   * Only queues work: each lockPhoto call returns at once, and rows are removed later when
   * photoLocked runs on the main thread, so this loop never sees the list change.
   */
  private final void lockSelectedPhotos() {
    Iterator<PhotoBean> iterator = this.photos.iterator();
  
    while(iterator.hasNext()) {
      PhotoBean photo = iterator.next();
      if (photo.isChecked()) this.lockPhoto(photo.getPath());
    }
    
  }
  
  private final void showLockDialog() {
    final CommonDialog dialog = new CommonDialog(this);
    dialog.setIcon(R.drawable.photo_lock);
    String title = this.getResources().getString(R.string.dialog_lock_title);
    dialog.setTitleText(title);
    String content = this.getResources().getString(R.string.dialog_lock_content);
    dialog.setContentLine1(content);
    // The dialog may return null for either button, so each listener is attached only when its
    // button exists.
    RelativeLayout cancelButton = dialog.getCancelLayout();
    if (cancelButton != null) {
      cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          // Uncheck all photos
          Iterator<PhotoBean> iterator = ChoosePhotoActivity.this.getPhotos().iterator();
      
          while(iterator.hasNext()) {
            PhotoBean photo = iterator.next();
            photo.setChecked(false);
            ChoosePhotoActivity.this.getAdapter().notifyDataSetChanged();
          }
      
          dialog.dismiss();
        }
      });
    }
    
    RelativeLayout confirmButton = dialog.getOkButton();
    if (confirmButton != null) {
      confirmButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          // Dismiss and logging happen right after the moves are queued; the moves finish later.
          ChoosePhotoActivity.lockSelectedPhotosStatic(ChoosePhotoActivity.this);
          dialog.dismiss();
          AnalyticsLogger.logEvent("photo_lock_confirm_lock");
        }
      });
    }
    
    dialog.show();
  }
  
  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public final void photoLocked(ImagePath e) {
    Iterator<PhotoBean> iterator = this.photos.iterator();
    int i = 0;
  
    int index;

    // Linear search for the first photo whose path equals the event's; index stays -1 when no row
    // matches, such as for a path already removed.
    do {
      if (!iterator.hasNext()) {
        index = -1;
        break;
      }
    
      PhotoBean photo = iterator.next();
      if (Intrinsics.areEqual(e.getPath(), photo.getPath())) {
        index = i;
        break;
      }
    
      ++i;
  
    } while(true);

    // The range check covers the -1 no-match case, and notifyItemRemoved updates only that row.
    if (index >= 0 && index < this.photos.size()) {
      this.photos.remove(index);
      this.adapter.notifyItemRemoved(index);
    }
    
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.eventBus.register(this);
    String dirName = "";
    // Requires the DATA_KEY string list extra, and each path becomes an unchecked bean. The title
    // takes the parent folder name of the last path and stays empty for an empty list.
    Iterator<String> pathIterator = this.getIntent().getStringArrayListExtra("DATA_KEY").iterator();
  
    while(pathIterator.hasNext()) {
      String path = pathIterator.next();
      this.photos.add(new PhotoBean(path, false));
      // getParentFile returns null for a path without a directory part, so every path must include
      // one.
      File parent = new File(path).getParentFile();
      dirName = parent.getName();
    }
    
    TextView title = (TextView) this.findCachedView(ViewIds.tv_it_title);
    title.setText(dirName);
    adapter.setSelected(true);
    
    RecyclerView photoList = (RecyclerView) this.findCachedView(ViewIds.rv_acp_photos);
    photoList.setAdapter(this.adapter);
    photoList.setLayoutManager(new GridLayoutManager(this, 4));

    ItemClickAdapter.ItemClickListener onItemClickListener = new ItemClickAdapter.ItemClickListener() {
        // Invoked when a photo item is clicked
        @Override
        public void onItemClick(int position, View v) {
          // Toggles the tapped photo; only a change to checked is logged, and unchecking is
          // silent.
          boolean wasChecked = ChoosePhotoActivity.this.getPhotos().get(position).isChecked();
          ChoosePhotoActivity.this.getPhotos().get(position).setChecked(!wasChecked);
          ChoosePhotoActivity.this.getAdapter().notifyItemChanged(position);
          if (!wasChecked) {
            AnalyticsLogger.logEvent("photo_lock_choose_add_photo");
          }
        }
      };
    this.adapter.setItemClickListener(onItemClickListener);
    // Select or unselect all photos
    this.findCachedView(ViewIds.rl_acp_all).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        // Select-all toggle: if every photo is checked, all are unchecked; otherwise all become
        // checked. For example, with 3 photos and 2 checked, all 3 become checked, and a second
        // press clears them all. With an empty list allChecked stays true and nothing changes.
        boolean allChecked = true;
        Iterator<PhotoBean> iterator = ChoosePhotoActivity.this.getPhotos().iterator();

        while (iterator.hasNext()) {
          PhotoBean photo = iterator.next();
          if (!photo.isChecked()) {
            allChecked = false;
            break;
          }
        }

        iterator = ChoosePhotoActivity.this.getPhotos().iterator();

        while(iterator.hasNext()) {
          PhotoBean photo = iterator.next();
          photo.setChecked(!allChecked);
        }

        ChoosePhotoActivity.this.getAdapter().notifyDataSetChanged();
        AnalyticsLogger.logEvent("photo_lock_select_all");
      }
    });

    // Lock selected photos
    this.findCachedView(ViewIds.rl_acp_lock).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            // The dialog opens only if at least one photo is checked, but the click is logged
            // either way.
            boolean anyChecked = false;
            Iterator<PhotoBean> iterator = ChoosePhotoActivity.this.getPhotos().iterator();
  
            while (iterator.hasNext()) {
              if (iterator.next().isChecked()) {
                anyChecked = true;
                break;
              }
            }

            if (anyChecked) {
              ChoosePhotoActivity.showLockDialogStatic(ChoosePhotoActivity.this);
            }

            AnalyticsLogger.logEvent("photo_lock_lock");
          }
        });
  }
  
  private final void lockPhoto(final String path) {
    BackgroundExecutor.dispatcher.post(new Runnable() {
      // Move the photo to its locked path, rescan it and drop it from the MediaStore
      @Override
      public final void run() {
        // The locked destination is derived from the original path before anything is moved.
        String newPath = PhotoPaths.toLockedPath(path);
        PhotoPaths.toOriginalPath(newPath);

        // The scan and the MediaStore delete run whether or not the move succeeded. Only a
        // successful move posts the ImagePath event, which removes the row here and reloads the
        // albums in ChoosePhotosDirActivity.
        boolean success = FileOps.move(path, newPath);
        // ScanLogger only logs the scanned path when the scan completes.
        MediaScannerConnection.scanFile(ChoosePhotoActivity.this.getApplicationContext(), new String[]{path}, null, ScanLogger.INSTANCE);
        ChoosePhotoActivity.removeFromMediaStoreStatic(ChoosePhotoActivity.this, ChoosePhotoActivity.this, path);
        if (success) {
          ChoosePhotoActivity.this.getEventBus().post(new ImagePath(path));
        }

      }
    });
  }
  
  /**
   * Runs on the executor thread when called from lockPhoto, and the delete count is only logged.
   */
  private final void removeFromMediaStore(Context context, String path) {
    // Only the row whose _data is exactly this path is deleted.
    String where = "_data = ?";
    // Remove file from MediaStore
    int deleted = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{path});
    Logger.log("  updateFileFromDatabase  i = " + deleted);

  }
  
  @Override
  public View findCachedView(int viewId) {
    // The same lazy per-id cache as in BoostActivity; a null lookup is retried on the next call.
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
    // Matches the register in onCreate; ImagePath events posted by locks still running after this
    // are not delivered here.
    this.eventBus.unregister(this);
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_choose_photo;
  }
  
  /**
   * These static wrappers let the anonymous listeners call the private methods.
   */
  public static final void showLockDialogStatic(ChoosePhotoActivity activity) {
    activity.showLockDialog();
  }
  
  public static final void lockSelectedPhotosStatic(ChoosePhotoActivity activity) {
    activity.lockSelectedPhotos();
  }
  
  public static final void removeFromMediaStoreStatic(ChoosePhotoActivity activity, Context context, String path) {
    activity.removeFromMediaStore(context, path);
  }
}
