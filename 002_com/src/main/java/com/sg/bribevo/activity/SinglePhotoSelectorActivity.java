/*
 * Lets the user pick one photo from a grid, from the system camera or from the system gallery. On
 * a background thread it loads model photos from the ModelAssets folder and user photos from
 * DCIM/Camera, falling back to all of DCIM and then Pictures, then fills PhotoGridAdapter on the
 * main thread. The folder list is loaded only when it is first opened, and picking a folder
 * replaces the user photos in the grid. Grid taps and camera or gallery results all reach
 * onPhotoClick. modelPhotoList and currentDirName are written by the loader and read by the grid
 * setup and the title.
 */
package com.sg.bribevo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sg.bribevo.ModelAssets;
import com.sg.bribevo.R;
import com.bribevo.adapter.DirListAdapter;
import com.bribevo.adapter.PhotoGridAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.io.UriUtil;
import org.obvivex.lib.naming.PackageNameUtil;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.MediaFolderStore;
import org.obvivex.lib.service.MediaStoreFactory;
import org.obvivex.lib.service.ServiceManager;
import org.obvivex.lib.service.StoreListener;
import org.obvivex.lib.util.PreferencesUtil;

/**
 * Single Photo Selector
 */

public class SinglePhotoSelectorActivity extends AppCompatActivity implements
        View.OnClickListener,
        DirListAdapter.OnDirClickListener,
        PhotoGridAdapter.OnPhotoClickListener {
    private RecyclerView photoList;
    private TextView titleView;
    private ImageView selectDocIcon;
    private RecyclerView dirList;
    private String currentDirName;
    private View loadingView;
    private View touchMaskView;

    /**
     * Taken from the "from_camera" extra before initViews, which hides the tools bar when it is
     * true.
     */
    public boolean fromCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        Intent intent = getIntent();
        if (intent != null){
            fromCamera = intent.getBooleanExtra("from_camera",false);
        }
        // Views must be bound first because the loader's main-thread callback uses them.
        initViews();
        startLoading();
    }

    private void initViews() {
        photoList = (RecyclerView) findViewById(R.id.photo_list);
        titleView = (TextView) findViewById(R.id.tx_title);
        selectDocIcon = (ImageView) findViewById(R.id.iv_selectDoc);

        findViewById(R.id.album_back).setOnClickListener(this);
        findViewById(R.id.select_dir).setOnClickListener(this);
        findViewById(R.id.single_selector_camera).setOnClickListener(this);
        findViewById(R.id.single_selector_gallery).setOnClickListener(this);
        touchMaskView = findViewById(R.id.touch_mask_view);
        touchMaskView.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_view);

        if (fromCamera){
            findViewById(R.id.single_select_tools_bar).setVisibility(View.GONE);
        }
        galleryContent = findViewById(R.id.gallery_content);
        choosePhotoHint = findViewById(R.id.choose_photo_hint);
    }


    private List<ImageMediaItem> loadPhotoList() {
        MediaStoreFactory f = new MediaStoreFactory();
        List<List<ImageMediaItem>> folders = null;

        // Only the first sorted folder of the model store becomes the model list; otherwise the
        // list stays null.
        MediaFolderStore modelfs = f.loadStore(this, com.sg.bribevo.ModelAssets.getModelDir(this));
        if (modelfs != null) {
            folders = modelfs.getSortedFolders();
            if (folders != null && folders.size() > 0) {
                modelPhotoList = folders.get(0);
            }
        }
        // Default title, replaced when a fallback to DCIM or Pictures is taken.
        currentDirName = "Camera";
        MediaFolderStore fs = f.loadStore(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+File.separator+"Camera");
        folders = new ArrayList<>();
        if (fs != null) {

            folders = fs.getSortedFolders();
        }

        String name2 = PackageNameUtil.toDirName(getPackageName());
        String dirPath2 = name2 + "Example";
        // If DCIM/Camera holds no photos, all of DCIM is scanned instead.
        if (folders != null && folders.size() == 0) {
            fs = f.loadStore(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
            if (fs != null) {
                folders = fs.getSortedFolders();
                currentDirName = Environment.DIRECTORY_DCIM;
            }
        } else if (folders != null && folders.size() == 1) {
            if (folders.get(0) != null && folders.get(0).get(0) != null) {
                String path = folders.get(0).get(0).getPath();
                if (path.contains(dirPath2)) {// Camera == our app model dir,so use Dicm directory
                    fs = f.loadStore(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
                    if (fs != null) {
                        folders = fs.getSortedFolders();
                        currentDirName = Environment.DIRECTORY_DCIM;
                    }
                }
            }
        }

        // Reached when the earlier scans still found nothing, and tries the Pictures directory.
        if (folders != null && folders.size() == 0) {
            fs = f.loadStore(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
            if (fs != null) {
                folders = fs.getSortedFolders();
                currentDirName = Environment.DIRECTORY_PICTURES;
            }
        }
        // Only the first sorted folder is shown; null means the adapter gets no user section.
        if (folders != null && folders.size() > 0) {
            return folders.get(0);
        }
        return null;
    }

    private void startLoading() {
        // The disk scan runs off the main thread, and its result is posted to the main looper
        // because views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageMediaItem> photos = loadPhotoList();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        setupPhotoGrid(photos);
                        loadingView.setVisibility(View.GONE);
                        // The hint is shown once per install: when the key is absent, the marker
                        // is stored and the hint appears after 900 ms.
                        Object hasShowObject = PreferencesUtil.getValue(SinglePhotoSelectorActivity.this, "single_photo_selector", "choose_photo_hint");
                        if (hasShowObject == null) {
                            PreferencesUtil.putValue(SinglePhotoSelectorActivity.this, "single_photo_selector", "choose_photo_hint", "has_show");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Hides the hint at the first drag while it is visible.
                                    photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                            super.onScrollStateChanged(recyclerView, newState);
                                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && choosePhotoHint.getVisibility() == View.VISIBLE ){
                                                //avoid onScrollStateChanged invoked again
                                                photoList.removeOnScrollListener(this);
                                                hideChoosePhotoHint();
                                            }
                                        }
                                    });
                                    showChoosePhotoHint();
                                }
                            }, 900);
                        }
                    }
                });

            }
        }).start();
    }

    private List<ImageMediaItem> modelPhotoList;

    /**
     * The first call builds the layout manager and adapter; later calls, such as a folder pick,
     * swap in new user photos and notify.
     */
    private void setupPhotoGrid(List<ImageMediaItem> photos) {
        if (photoAdapter == null) {
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Mirrors PhotoGridAdapter.getItemViewType so header rows span all three
                    // columns, e.g. with 3 model photos, positions 0 and 4 take span 3.
                    if (position == 0) {
                        return 3;
                    } else if (modelPhotoList != null && modelPhotoList.size() > 0
                            && (position == modelPhotoList.size() + 1)) {
                        return 3;
                    }
                    return 1;
                }
            });
            photoList.setLayoutManager(layoutManager);

            photoAdapter = new PhotoGridAdapter(getApplicationContext(), modelPhotoList);
            photoAdapter.setUserPhotos(photos);
            photoAdapter.setOnPhotoClickListener(this);
            photoList.setAdapter(photoAdapter);
            // Once three earlier visits are counted, the grid opens at the user-photo header after
            // the model photos; the visit count is read only when model photos exist.
            if (modelPhotoList != null && modelPhotoList.size() > 0
                    && checkLaunchTimes()) {
                photoList.scrollToPosition(modelPhotoList.size() + 1);
            }
            titleView.setText(currentDirName);
        } else {
            photoAdapter.setUserPhotos(photos);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The counter is stored as a string and goes up on each call until it reaches 3, so the first
     * three calls return false and every later call returns true.
     */
    private boolean checkLaunchTimes() {
        String lauchTimeStr = PreferencesUtil.getValue(this, "photo_grid_launch_times", "launch_times");
        int launchTime = 0;
        if (lauchTimeStr != null) {
            launchTime = Integer.valueOf(lauchTimeStr);
        } else {
            launchTime = 0;
        }

        if (launchTime >= 3) {// true once the grid has been counted three times before
            return true;
        } else {
            launchTime++;
            PreferencesUtil.putValue(this, "photo_grid_launch_times", "launch_times", String.valueOf(launchTime));
            return false;
        }

    }

    private PhotoGridAdapter photoAdapter;

    @Override
    public void onDirSelected(List<ImageMediaItem> dir) {
        // Takes the title from the first item, so the folder must be non-empty.
        currentDirName = dir.get(0).getFolderName();
        setupPhotoGrid(dir);
        hideDirs();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.album_back) {
            finish();
        } else if (id == R.id.select_dir) {
            MobclickAgent.onEvent(SinglePhotoSelectorActivity.this, "A_GalleryEvent", "album");
            toggleDirList();
        } else if (id == R.id.single_selector_camera) {
            MobclickAgent.onEvent(SinglePhotoSelectorActivity.this, "A_GalleryEvent", "systemCamera");
            launchCamera();
        } else if (id == R.id.single_selector_gallery) {
            MobclickAgent.onEvent(SinglePhotoSelectorActivity.this, "A_GalleryEvent", "systemGallery");
            launchGallery();
        } else if (id == R.id.touch_mask_view) {
            hideDirs();
        }
    }

    /**
     * The first call shows the still-empty list at once and loads folders through ServiceManager;
     * the listener fills the adapter and releases the manager. Later calls only toggle visibility.
     */
    private void toggleDirList() {
        if (dirList != null) {
            if (dirList.getVisibility() == View.VISIBLE) {
                hideDirs();
            } else {
                showDirs();
            }
        } else {
            dirList = (RecyclerView) findViewById(R.id.dir_list);
            dirList.setLayoutManager(new LinearLayoutManager(this));

            showDirs();

            MediaStoreFactory f = new MediaStoreFactory();
            ServiceManager.init(getApplicationContext(), f);
            ServiceManager m = ServiceManager.getInstance();
            m.setListener(new StoreListener() {
                @Override
                public void onStoreLoaded(MediaFolderStore s) {
                    showDirList(s.getSortedFolders());
                    ServiceManager.release();
                }
            });
            m.submitLoad();
        }
    }

    private void showDirList(List<List<ImageMediaItem>> dirs) {
        DirListAdapter adapter = new DirListAdapter(this);
        adapter.setDirs(dirs);
        adapter.setOnDirClickListener(this);
        dirList.setAdapter(adapter);
    }

    /**
     * Along with the list, a mask fades in behind it; taps on the mask reach onClick, which hides
     * the list.
     */
    protected void showDirs() {
        selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir_hide);
        titleView.setText(getResources().getString(R.string.select_pic_doc));
        dirList.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, org.obvivex.lib.sysphotoselector.R.anim.appear);
        dirList.startAnimation(animation);

        touchMaskView.setVisibility(View.VISIBLE);
        AlphaAnimation fadeAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeAnim.setDuration(300);
        touchMaskView.startAnimation(fadeAnim);
    }

    /**
     * Puts the title back to the current folder name in place of the folder-picker prompt.
     */
    protected void hideDirs() {
        selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir);
        titleView.setText(currentDirName);
        dirList.setVisibility(View.INVISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, org.obvivex.lib.sysphotoselector.R.anim.disappear);
        dirList.startAnimation(animation);

        touchMaskView.setVisibility(View.GONE);
        AlphaAnimation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeAnim.setDuration(300);
        touchMaskView.startAnimation(fadeAnim);
    }

    protected boolean isDirListVisible() {
        return dirList != null && dirList.getVisibility() == View.VISIBLE;
    }

    /**
     * Nothing happens unless external storage is mounted.
     */
    private void launchCamera() {
        String state = android.os.Environment.getExternalStorageState();
        if (!android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }

        // Each capture goes to the same .tmpb/capture.jpg; the old file is deleted first, and
        // request code 2 marks the result.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file1 = new File(file,
                "capture.jpg");
        if (file1.exists()) {
            try {
                file1.delete();
            } catch (Exception ea) {
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority, package name plus ".fileprovider", must match a provider declared for
        // this app.
        Uri imageUri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", file1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 2);
    }

    private void launchGallery() {
        try {
            // Request code 1; an exception, such as no app to handle the pick, is ignored.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
        }
    }

    private void showChoosePhotoHint(){
        // Animates galleryContent's scrollY from 0 to minus the hint's height over 500 ms, which
        // shifts the content down to make room for the hint.
        ObjectAnimator topAnim = ObjectAnimator.ofInt(galleryContent, "scrollY", 0, -choosePhotoHint.getHeight());
        topAnim.setDuration(500);
        topAnim.start();
        choosePhotoHint.setVisibility(View.VISIBLE);
    }

    private View galleryContent;
    private View choosePhotoHint;

    /**
     * Reverses the shift over 300 ms and hides the hint only after the animation ends.
     */
    private void hideChoosePhotoHint(){
        ObjectAnimator topAnim = ObjectAnimator.ofInt(galleryContent, "scrollY", -choosePhotoHint.getHeight(), 0);
        topAnim.setDuration(300);
        topAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                choosePhotoHint.setVisibility(View.INVISIBLE);
            }
        });
        topAnim.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:  //GALLERY
                    if (data == null) {
                        return;
                    }
                    Uri fromGalleryUri = data.getData();

                    // When the result has no data URI, UriUtil tries to recover one from the
                    // extras.
                    if (fromGalleryUri == null && data.getExtras() != null) {
                        fromGalleryUri = UriUtil.fromIntent(data);
                    }
                    if (fromGalleryUri != null) {
                        onPhotoClick(fromGalleryUri);
                    }

                    break;
                case 2:  // capture callback
                    // Reads the fixed file that launchCamera passed as the camera's output.
                    Uri imageUriFromCamera = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg"));
                    if (imageUriFromCamera != null) {
                        onPhotoClick(imageUriFromCamera);
                    } else {
                        if (data.getExtras() != null) {
                            onPhotoClick(UriUtil.fromIntent(data));
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open folder list instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && isDirListVisible()) {
            hideDirs();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Grid taps, gallery picks and camera captures all end here.
     */
    @Override
    public void onPhotoClick(Uri uri) {
    }
}
