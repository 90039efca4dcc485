/*
 * A photo picker screen that scans device image folders on a worker thread and shows the result in
 * a three-column grid, with a folder list that opens on demand and buttons that hand off to the
 * system camera or gallery. onCreate reads the from_camera extra, then initViews2 binds the views,
 * then loadImagesAsync runs scanImageItems and posts its list back to showGallery on the main
 * thread. scanImageItems also fills cameraItems and bucketName, which the grid's span lookup, the
 * adapter and the title read later. Picks from folder rows, the system camera and the gallery end
 * in onDirChosen or onPhotoChosen.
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.photo.camera.beauty.pro.R;
import com.sg.bribevo.ModelFaceCopy;
import com.sg.bribevo.p112a.SinglePhotoDirListAdapter;
import com.sg.bribevo.p112a.SinglePhotoGalleryAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.app.AppPackages;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.io.CameraTakenUri;
import org.obvivex.lib.service.AsyncMediaDbScanExecutor;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.MediaBucket;
import org.obvivex.lib.service.MediaDbScan;
import org.obvivex.lib.service.OnMediaDbScanListener;

public class SinglePhotoSelectorActivity extends AppCompatActivity implements View.OnClickListener,SinglePhotoDirListAdapter.DirClickListener,
        SinglePhotoGalleryAdapter.PhotoClickListener {
    /**
     * Set from the "from_camera" extra; when true, initViews2 hides the tools bar that holds the
     * camera and gallery buttons.
     */
    public boolean fromCamera2;
    /**
     * Built once by the first showGallery call; later calls only swap the extra photos.
     */
    private SinglePhotoGalleryAdapter galleryAdapter;
    public RecyclerView photoList2;
    /**
     * Stays null until select_dir is first tapped; isDirListShown checks for null so the back key
     * works before that.
     */
    private RecyclerView dirList2;
    public View loadingView2;
    private TextView titleView2;
    private View touchMaskView2;
    /**
     * Title text: set by scanImageItems to "Camera", DCIM or Pictures, or by onDirChosen to the
     * chosen folder, and written back into the title whenever the folder list closes.
     */
    private String bucketName;

    private ImageView dirIconView;

    private View galleryContent;
    public View choosePhotoHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);

        Intent intent = getIntent();
        if (intent != null) {
            fromCamera2 = intent.getBooleanExtra("from_camera", false);
        }
        // Views must be bound before loadImagesAsync, because its posted result calls showGallery,
        // which uses photoList2, titleView2 and loadingView2.
        initViews2();
        loadImagesAsync();
    }

    private void initViews2() {
        photoList2 = (RecyclerView) findViewById(R.id.photo_list);
        titleView2 = (TextView)findViewById(R.id.tx_title);

        dirIconView = (ImageView) findViewById(R.id.iv_selectDoc);

        findViewById(R.id.album_back).setOnClickListener(this);
        findViewById(R.id.select_dir).setOnClickListener(this);
        findViewById(R.id.single_selector_camera).setOnClickListener(this);
        findViewById(R.id.single_selector_gallery).setOnClickListener(this);

        touchMaskView2 = findViewById(R.id.touch_mask_view);
        touchMaskView2.setOnClickListener(this);
        loadingView2 = findViewById(R.id.loading_view);

        // Works only because onCreate reads fromCamera2 before calling this method.
        if (fromCamera2){
            findViewById(R.id.single_select_tools_bar).setVisibility(View.GONE);
        }

        galleryContent = findViewById(R.id.gallery_content);
        choosePhotoHint = findViewById(R.id.choose_photo_hint);
    }

    public void showChooseHint(){
        // A negative scrollY shifts the content down to reveal the hint above it; with a 120 px
        // hint, scrollY goes from 0 to -120 over 500 ms. getHeight is only non-zero after layout,
        // which has happened by the time the delayed call in loadImagesAsync runs.
        ObjectAnimator animator = ObjectAnimator.ofInt(galleryContent, "scrollY",0,-choosePhotoHint.getHeight());
        animator.setDuration(500);
        animator.start();
        choosePhotoHint.setVisibility(View.VISIBLE);
    }

    public void hideChooseHint(){
        // The reverse slide; the hint is set INVISIBLE only in onAnimationEnd so it stays visible
        // while it slides out.
        ObjectAnimator animator = ObjectAnimator.ofInt(galleryContent, "scrollY",-choosePhotoHint.getHeight(),0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                choosePhotoHint.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    /**
     * First sorted bucket of the directory given by ModelFaceCopy.getModelDir, or null when that
     * scan returns nothing; the span lookup and the adapter use it as the top section of the grid.
     */
    public List<ImageMediaItem> cameraItems;

    /**
     * Runs on the worker thread from loadImagesAsync and returns the first sorted bucket of the
     * first folder that has images, tried in the order Camera, DCIM, Pictures, or null when none
     * has any.
     */
    public List<ImageMediaItem> scanImageItems(){
        MediaDbScan mediaDbScan = new MediaDbScan();

        MediaBucket modelBucket = mediaDbScan.scanDirectory(this, ModelFaceCopy.getModelDir(SinglePhotoSelectorActivity.this));
        if(modelBucket != null) {
            List<List<ImageMediaItem>> cameraBuckets = modelBucket.getSortedBuckets();
            if(cameraBuckets != null && cameraBuckets.size() > 0){
                cameraItems = cameraBuckets.get(0);
            }
        }


        // Default title; changed only when a fallback scan returns a bucket.
        bucketName = "Camera";
        //camera first
        MediaBucket cameraBucket = mediaDbScan.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "Camera");
        // Starts empty so that a null Camera scan counts as an empty one and falls through to the
        // DCIM scan.
        List<List<ImageMediaItem>> cameraBuckets = new ArrayList<>();
        if(cameraBucket != null) {
            cameraBuckets = cameraBucket.getSortedBuckets();
        }

        String exampleName = AppPackages.getAppName(getPackageName()) + "Example";

        // fall back to DCIM when the camera folder is empty or only holds the app's example photos
        if (cameraBuckets != null && cameraBuckets.size() == 0){
            MediaBucket dcimBucket = mediaDbScan.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
            if (dcimBucket != null) {
                cameraBuckets = dcimBucket.getSortedBuckets();
                bucketName = Environment.DIRECTORY_DCIM;
            }
        }else {
            // Camera counts as holding only example photos when it yields exactly one bucket whose
            // first item's path contains exampleName; only that first item is checked.
            if (cameraBuckets != null && cameraBuckets.size() == 1 && cameraBuckets.get(0) != null && cameraBuckets.get(0).get(0) != null && cameraBuckets.get(0).get(0).getPath().contains(exampleName)){
                MediaBucket dcimBucket = mediaDbScan.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
                if (dcimBucket != null) {
                    cameraBuckets = dcimBucket.getSortedBuckets();
                    bucketName = Environment.DIRECTORY_DCIM;
                }
            }
        }

        // Pictures is tried only while the list is still empty, e.g. Camera and DCIM both empty
        // leaves cameraBuckets empty, so Pictures is scanned and the title becomes "Pictures".
        if (cameraBuckets != null && cameraBuckets.size() == 0){
            MediaBucket picturesBucket = mediaDbScan.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
            if (picturesBucket != null) {
                cameraBuckets = picturesBucket.getSortedBuckets();
                bucketName = Environment.DIRECTORY_PICTURES;
            }
        }


        // Only the first sorted bucket is shown in the grid; which one comes first depends on
        // getSortedBuckets.
        if (cameraBuckets != null && cameraBuckets.size() > 0){
            return cameraBuckets.get(0);
        }else {
            return null;
        }
    }

    private void loadImagesAsync(){
        // The scan runs off the main thread, and the main-looper Handler posts the result back,
        // because views may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageMediaItem> photos = SinglePhotoSelectorActivity.this.scanImageItems();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showGallery(photos);
                        loadingView2.setVisibility(View.GONE);
                        // First-run hint: the flag is written at once, so the hint shows only
                        // while this preference is still unset.
                        if (PreferencesUtil.getString(SinglePhotoSelectorActivity.this, "single_photo_selector", "choose_photo_hint") == null){
                            PreferencesUtil.putString(SinglePhotoSelectorActivity.this, "single_photo_selector", "choose_photo_hint", "has_show");
                            (new Handler()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener removes itself on the first drag while the hint
                                    // is visible, so hideChooseHint runs only once.
                                    photoList2.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                            super.onScrollStateChanged(recyclerView, newState);
                                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                                                if (choosePhotoHint.getVisibility() == View.VISIBLE){
                                                    photoList2.removeOnScrollListener(this);
                                                    hideChooseHint();
                                                }
                                            }
                                        }
                                    });

                                    showChooseHint();
                                }
                            } , 900);
                        }


                    }
                });
            }
        }).start();
    }

    public void showGallery(List<ImageMediaItem> photos){
        if (galleryAdapter == null) {
            // Three columns; full-width rows come from the span lookup below.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0, and position cameraItems.size() + 1 when cameraItems is
                    // non-empty, span all three columns; with 4 camera items, positions 0 and 5
                    // are full rows and every other position takes one column.
                    if (position == 0){
                        return 3;
                    }else {
                        if (cameraItems != null && cameraItems.size() > 0 && position == cameraItems.size() + 1){
                            return 3;
                        }else {
                            return 1;
                        }
                    }
                }
            });

            photoList2.setLayoutManager(layoutManager);
            // cameraItems goes to the adapter only here; later calls change only the extra photos.
            galleryAdapter = new SinglePhotoGalleryAdapter(getApplicationContext(), cameraItems);
            galleryAdapter.setExtraPhotos(photos);
            galleryAdapter.setPhotoClickListener(this);
            photoList2.setAdapter(galleryAdapter);

            if (cameraItems != null && cameraItems.size() > 0){
                    // hasLaunchedOften also bumps the launch counter, and it is reached only when
                    // cameraItems is non-empty, so only those launches are counted; once it
                    // returns true the grid opens scrolled to position cameraItems.size() + 1.
                    if (hasLaunchedOften()){
                        photoList2.scrollToPosition(cameraItems.size() + 1);
                    }

            }

            // The title is set here only on the first build; afterwards hideDirList writes
            // bucketName into it.
            titleView2.setText(bucketName);
        } else {
            // Later calls reuse the adapter and layout manager, replacing the photo list and
            // redrawing the whole grid.
            galleryAdapter.setExtraPhotos(photos);
            galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Common endpoint for a chosen image: the adapter's click listener and both activity results
     * pass their Uri here.
     */
    @Override
    public void onPhotoChosen(Uri uri) {

    }

    @Override
    public void onDirChosen(List<ImageMediaItem> items) {
        // The title comes from the first item's bucket, so the list passed in must be non-empty;
        // hideDirList then writes it into the title.
        bucketName = items.get(0).getBucketName();
        showGallery(items);
        hideDirList();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.album_back){
            finish();
        } else if (viewId == R.id.select_dir) {
            // Each button logs an A_GalleryEvent with its own label before acting.
            MobclickAgent.onEvent(this,"A_GalleryEvent","album");
            toggleDirList2();
        } else if (viewId == R.id.single_selector_camera) {
            MobclickAgent.onEvent(this,"A_GalleryEvent","systemCamera");
            openCamera();
        } else if (viewId == R.id.single_selector_gallery) {
            MobclickAgent.onEvent(this,"A_GalleryEvent","systemGallery");
            openGallery();
        } else if (viewId == R.id.touch_mask_view) {
            hideDirList();
        }
    }

    private void toggleDirList2(){
        // On the first tap the list is shown empty straight away while the folder scan runs, and
        // it gets its adapter when the scan completes; later taps only toggle visibility and do
        // not scan again.
        if ( dirList2 == null){
            dirList2 = (RecyclerView) findViewById(R.id.dir_list);
            dirList2.setLayoutManager(new LinearLayoutManager(this));

            showDirList();
            AsyncMediaDbScanExecutor.init(getApplicationContext(), new MediaDbScan());
            AsyncMediaDbScanExecutor executor = AsyncMediaDbScanExecutor.getInstance();
            executor.setListener(new OnMediaDbScanListener() {
                @Override
                public void onScanComplete(MediaBucket mediaBucket) {
                    showDirs(mediaBucket.getSortedBuckets());
                    // The executor is released once it has delivered its result, so it serves this
                    // one scan.
                    AsyncMediaDbScanExecutor.release();
                }
            });
            executor.scanInBackground();
        }else {
            if (dirList2.getVisibility() == View.VISIBLE) {
                hideDirList();
            } else {
                showDirList();
            }
        }
    }

    public void showDirs(List<List<ImageMediaItem>> dirs){
        // A new adapter on each call; passing this activity as the click listener routes folder
        // taps to onDirChosen.
        SinglePhotoDirListAdapter dirListAdapter = new SinglePhotoDirListAdapter(this);
        dirListAdapter.setDirs(dirs);
        dirListAdapter.setDirClickListener(this);
        dirList2.setAdapter(dirListAdapter);
    }


    public void showDirList(){
        // The mask is shown behind the list so that a tap outside it reaches onClick, which closes
        // the list.
        dirIconView.setImageResource(R.drawable.ps_ic_select_dir_hide);
        titleView2.setText(getResources().getString(R.string.select_pic_doc));
        dirList2.setVisibility(View.VISIBLE);
        dirList2.startAnimation(AnimationUtils.loadAnimation(this,R.anim.appear));
        touchMaskView2.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        touchMaskView2.startAnimation(alphaAnimation);
    }

    /**
     * Reached only after showDirList has run, through the mask, a folder row or the back key, so
     * dirList2 is set by then.
     */
    public void hideDirList() {
        dirIconView.setImageResource(R.drawable.ps_ic_select_dir);
        titleView2.setText(bucketName);
        // INVISIBLE, not GONE, which is enough for isDirListShown's VISIBLE check to report it
        // closed.
        dirList2.setVisibility(View.INVISIBLE);
        dirList2.startAnimation(AnimationUtils.loadAnimation(this,R.anim.disappear));
        touchMaskView2.setVisibility(View.GONE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        touchMaskView2.startAnimation(alphaAnimation);
    }

    public boolean isDirListShown() {
        if (dirList2 != null && dirList2.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }


    private void openCamera(){
        // When external storage is not mounted the tap does nothing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            String path = Environment.getExternalStorageDirectory().getPath();
            File path2 = new File(path + "/.tmpb/");
            // The capture always goes to the same file in a hidden .tmpb folder at the storage
            // root, and an old capture is deleted first so the camera writes a fresh file.
            if (!path2.exists()) {
                path2.mkdirs();
            }
            File file = new File(path2, "capture.jpg");
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String packName = getPackageName();
            // The authority is the package name plus ".fileprovider", which has to match a
            // FileProvider declared for the app; request code 2 is handled in onActivityResult.
            Uri apkURI = FileProvider.getUriForFile(this, packName + ".fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,apkURI);
            startActivityForResult(intent, 2);
        }
    }

    private void openGallery(){
        try {
            // Asks the system picker for an image from external storage with request code 1; any
            // exception, such as no app handling the intent, is ignored and the tap does nothing.
            Intent intent = new Intent("android.intent.action.PICK",android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent,1);
        } catch (Exception e) {

        }
    }

    // counts launches; true once the grid has been opened at least three times
    private boolean hasLaunchedOften(){
        // The count is stored as a string: unset gives "1" and false, "2" gives "3" and false, and
        // the next call sees "3" and returns true without writing again.
        String times = PreferencesUtil.getString(SinglePhotoSelectorActivity.this, "photo_grid_launch_times", "launch_times");
        if (times != null && Integer.valueOf(times) >= 3){
            return true;
        }else {
            PreferencesUtil.putString(SinglePhotoSelectorActivity.this, "photo_grid_launch_times", "launch_times", String.valueOf(Integer.valueOf(times == null ? "0":times) + 1));
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 1:
                    // 取得图片uri
                    if (data == null) return;
                    Uri uri = data.getData();
                    // When the result has no data Uri but carries extras,
                    // CameraTakenUri.getUriFromIntent extracts one from the intent.
                    if (uri == null && data.getExtras() != null) {
                        uri = CameraTakenUri.getUriFromIntent(data);
                    }
                    if (uri != null) {
                        onPhotoChosen(uri);
                    }
                    break;
                case 2:// 取得拍摄的图片Uri
                    // Builds the same path openCamera gave the camera, so the captured file is
                    // passed on as a file Uri.
                    String path = Environment.getExternalStorageDirectory().getPath();
                    Uri uri2 = Uri.fromFile(new File(path+"/.tmpb/capture.jpg"));
                    if (uri2 == null) {
                        if (data.getExtras()!=null){
                            Uri uri1 = CameraTakenUri.getUriFromIntent(data);
                            onPhotoChosen(uri1);
                        }
                    }else {
                        onPhotoChosen(uri2);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open folder list first and consumes the key; otherwise the default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && isDirListShown()) {
            hideDirList();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
