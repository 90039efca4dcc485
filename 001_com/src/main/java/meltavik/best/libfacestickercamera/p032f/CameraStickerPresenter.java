/*
 * Drives a face-tracking sticker effect for the camera: it builds a list of sticker groups from a
 * cached JSON file plus the groups WBStickerManager provides, merges a server list into that same
 * list, and plays the chosen sticker as a timed sequence of bitmaps on a GPU sticker filter. A
 * caller sets the callback, calls onDestroy to obtain or create the sticker filter in the shared
 * CameraMakeUpFilterGroup, then calls initWithContext to bind data, and only then calls
 * applySelect or applySavedSticker. Those turn a flat position into a material, download it if
 * needed, preload its first frames into BitmapCache and attach the filter. Each face update from
 * the filter reaches refreshSticker, which swaps in the next frame only after the sticker's frame
 * interval has passed, reading the groups, currentSticker, frame lists and stickerIndex that
 * selection writes.
 */
package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import com.obvivex.libbeautycommon.online2.OnlineStoreConfig;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.p021d.p030b.GPUImageStickerFilterNew;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import meltavik.best.libfacestickercamera.device.BitmapCache;
import meltavik.best.libfacestickercamera.p033g.TextResourceReader;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.resource.onlinestore.download2.AsyncDownloadFileLoad;
import meltavik.best.libfacestickercamera.resource.onlinestore.manager2.WBStickerManager;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBMaterialFactory;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBMaterialRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.online.http2.SgAsyncTextHttp;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.belnonex.photo.camera.beauty.pro.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.obvivex.lib.resource.WBRes;

/**
 * Once set as the filter's listener, this presenter receives onFaceUpdated from the filter, and
 * that callback is what advances the sticker animation.
 */
public class CameraStickerPresenter implements GPUImageStickerFilterNew.FaceChangeListener, BeautyPresenter {

    public Context context;
    private CameraBeautyViewNew beautyView;
    private GPUImageStickerFilterNew stickerFilter;
    private CameraMakeUpFilterGroup filterGroup;
    /**
     * True while stickerFilter is in the shared filter group; applySelect and applySavedSticker
     * check it so the filter is added only once, and selecting position -1 clears it after taking
     * the filter out.
     */
    private boolean stickerFilterAttached = false;
    /**
     * Replaced wholesale by bindLocalData and grown in place by mergeServerJson;
     * getMaterialByPosition counts materials across these groups in list order, so a group's place
     * in the list fixes the flat positions of its materials.
     */
    private List<WBStickerMaterialGroupRes> groups;
    public StickerViewCallback callback;
    /**
     * The material chosen by the last selection; refreshSticker reads its content type, sticker
     * directory and frame interval.
     */
    private WBStickerMaterialRes currentSticker;

    /**
     * Obtained lazily in prepareStickerResources and set to null by release, so a later prepare
     * takes a fresh instance.
     */
    private BitmapCache imageLoader;
    /**
     * Frames decoded up front per sticker, and how far ahead refreshSticker asks the cache to
     * load: at frame 3 of 20 it requests frames 11 and 12.
     */
    private int preloadCount = 8; //预加载缓存
    /**
     * Frame names for asset stickers, listed from the sticker directory; cache keys are the
     * sticker directory plus "/" plus each name.
     */
    private String[] assetStickerFiles;
    /**
     * Frame files for downloaded stickers, in the order File.listFiles returned them, which is the
     * playback order; cache keys are File.toString of each entry.
     */
    private File[] stickerFiles;
    /**
     * Index of the next frame to show; reset to 0 when a sticker is prepared and wrapped to 0 in
     * refreshSticker once it reaches the list length.
     */
    private int stickerIndex = 0;
    /**
     * Milliseconds of the last frame swap, compared against the sticker's frame interval to
     * throttle refreshSticker.
     */
    private long lastRefreshTime = 0L;
    private volatile long pendingTick = 0;

    /**
     * Asset image put on the filter at each selection so something is shown until the chosen
     * sticker's frames arrive; release recycles it, and applySelect reloads it when it finds it
     * recycled.
     */
    private Bitmap defaultBitmap;
    /**
     * refreshSticker does nothing while this is false; selection of a material sets it and
     * position -1 clears it.
     */
    private boolean stickerEnabled;//标记是否正在使用贴纸功能
    
    /**
     * Only stores the context and view; no data is loaded until initWithContext.
     */
    public CameraStickerPresenter(Context context, CameraBeautyViewNew view) {
        this.context = context;
        this.beautyView = view;
        stickerEnabled = false;
    }

    /**
     * Looks up the shared filter group and reuses a sticker filter already in it, marking it
     * attached so it is not added again; otherwise it creates a filter that stays detached until a
     * selection attaches it. It must run before applySelect, which uses filterGroup and
     * stickerFilter, and before applySavedSticker, which uses stickerFilter.
     */
    @Override
    public void onDestroy() {
        //查找滤镜组中已存在的贴纸滤镜
        filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();
        GPUDrawFilter f = filterGroup.peekFilter(GPUImageStickerFilterNew.class);
        //存在则直接复用
        if (f != null && f instanceof GPUImageStickerFilterNew) {
            this.stickerFilter = (GPUImageStickerFilterNew) f;
            this.stickerFilter.setListener(this);
            stickerFilterAttached = true;
            return;
        }
        // A new filter leaves stickerFilterAttached false, so the next applySelect or
        // applySavedSticker adds it to the group.
        stickerFilter = FilterColorManagerNew.FilterDrawFactory.createStickerFilter(context);
        // Both a reused and a newly created filter get this presenter as their listener, and
        // onFaceUpdated is what drives refreshSticker.
        stickerFilter.setListener(this);
    }

    /**
     * Called by the filter on each face update; refreshSticker applies its own time throttle, so
     * frequent calls are cheap when no frame is due.
     */
    @Override
    public void onFaceUpdated() {
        refreshSticker();
    }

    @Override
    public void onStart() {

    }

    /**
     * Must be set before initWithContext, which calls callback.onGroupsLoaded synchronously.
     */
    public void setCallback(StickerViewCallback callback) {
        this.callback = callback;
    }


    /**
     * Binds the cached and local groups synchronously, hands them to the callback, and then, if
     * the network is available, fetches the server list and merges it. The callback sees local
     * data first and is told through onDataUpdated when server groups have been merged.
     */
    public void initWithContext(Context c) {
        this.context = c;
        defaultBitmap = BitmapUtil.getImageFromAssets(this.context.getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
        loadLocalJson();

        Boolean isNetworkOk = OnlineStoreConfig.isNetworkAvailable(context);
        // mergeServerJson adds to this same list object, so a receiver that keeps the reference
        // sees merged groups after onDataUpdated.
        callback.onGroupsLoaded(groups);
        // Without network only a toast is shown; the groups stay as bound from local data.
        if (!isNetworkOk) {
            Toast.makeText(this.context.getApplicationContext(), this.context.getApplicationContext().getResources().getString(R.string.warning_failed_connectnet_new), Toast.LENGTH_LONG)
                    .show();
        } else {
            SgAsyncTextHttp.fetch(OnlineStoreConfig.buildRequestUrl("prettymakeupsticker", "stickercamera", context.getApplicationContext()), new SgAsyncTextHttp.TextCallback() {
                @Override
                public void onSuccess(final String result) {
                    // The merge runs on the looper of the thread that delivers onSuccess, after
                    // the current message, so groups and callbacks are touched from that thread.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty response leaves the groups unchanged and sends no
                            // onDataUpdated.
                            if (result != null && result.length() > 0) {
                                mergeServerJson(result);
                                callback.onDataUpdated();
                            }
                        }
                    });
                }

                // On failure the error is only printed; no callback follows and the local groups
                // remain in use.
                @Override
                public void onFailure(Exception error) {
                    try {
                        error.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    //从缓存json文件里读出内容并绑定数据
    public void loadLocalJson() {
        // Every outcome ends in bindLocalData: with the cached text when the file reads, with null
        // when it is absent or reading throws, which binds WBStickerManager's groups alone.
        Log.i("devnet", "noNetworkOrRequestFailed");
        new Handler().post(new Runnable() {
            @Override
            public void run() {

            }
        });
        // The same cache file name is passed to parseMaterialGroups in both bindLocalData and
        // mergeServerJson.
        String resPath = getStickerCacheDir() + "/.stickercamerajsoncache.txt";
        File jsonFile = new File(resPath);
        if (jsonFile.exists()) {
            try {
                Log.i("devnet", "noNetworkOrRequestFailed  jsonFile.exists()  resPath:" + resPath);
                BufferedReader br = new BufferedReader(new FileReader(resPath));//构造一个BufferedReader类来读取文件
                // Only the first line is read, so the cached JSON must fit on one line; anything
                // after the first line break is ignored.
                String json = br.readLine();
                br.close();
                bindLocalData(json);
            } catch (Exception ex) {
                bindLocalData(null);
            }
        } else {
            Log.i("devnet", "noNetworkOrRequestFailed  jsonFile !exists() resPath:" + resPath);
            bindLocalData(null);
        }
    }

    /**
     * Merges server groups into the bound groups; with none bound it returns at once. A server
     * material joins a same-named local group only when its unique name is not already there, and
     * unknown groups are appended. Any exception is swallowed.
     */
    public void mergeServerJson(String onlinejson) {
        try {
            if (groups == null || groups.size() <= 0) return;
            List serverGroupList = null;
            if (onlinejson != null && onlinejson.length() > 0) {
                serverGroupList = WBMaterialFactory.parseMaterialGroups(context.getApplicationContext(), onlinejson, ".stickercamerajsoncache.txt", false);
            }
            // gList is this.groups itself, not a copy, so every add below changes the list already
            // given to onGroupsLoaded.
            List<WBStickerMaterialGroupRes> gList = this.groups;
            //把本地解析出来的group的名称集合创建出来
            List<String> names = new ArrayList<>();

            for (int i = 0; i < gList.size(); i++) {
                WBStickerMaterialGroupRes g = gList.get(i);
                names.add(g.getGroupName());
            }

            if (serverGroupList != null && serverGroupList.size() > 0) {
                for (int i = 0; i < serverGroupList.size(); i++) {
                    WBStickerMaterialGroupRes tempGroup = (WBStickerMaterialGroupRes) serverGroupList.get(i);//获取服务器上解析的此组结果

                    // compareTo returning 0 means equal strings, so the first local group with
                    // exactly this name receives the merge.
                    if (names.contains(tempGroup.getGroupName())) {//如果此组的名字包含在本地解析的组名集合里，说明本地之前有此组，需要合并此组
                        WBStickerMaterialGroupRes localGroup = null;
                        for (int j = 0; j < gList.size(); j++) {
                            WBStickerMaterialGroupRes g = gList.get(j);
                            if (g.getGroupName().compareTo(tempGroup.getGroupName()) == 0) {
                                localGroup = g;//如果group名字相同，就把备份出来
                                break;
                            }
                        }
                        // Built once per server group from the local materials only, so two server
                        // materials sharing a unique name that is new locally are both added.
                        List<String> materialnames = new ArrayList<>();
                        //将本地素材的名字放入此本地组的名字集合里
                        if (localGroup != null && localGroup.getMaterials().size() > 0) {//把group 里的material 的名字 提取出来放入 names集合里
                            for (int j = 0; j < localGroup.getMaterials().size(); j++) {
                                materialnames.add(((WBMaterialRes) localGroup.getMaterials().get(j)).getUniqueName());
                            }
                        }

                        // A matching local group with no materials receives nothing: with local
                        // "Hot" empty and server "Hot" holding 3 materials, none are added, and
                        // the server group is not appended either because its name matched.
                        if (localGroup != null && localGroup.getMaterials().size() > 0) {//首先需要有此素材的本地解析的group,之前不存在就不合并

                            for (int j = 0; j < tempGroup.getMaterials().size(); j++) {//把服务器上获得的group逐个提取出来进行合并操作

                                WBStickerMaterialRes material = (WBStickerMaterialRes) tempGroup.getMaterials().get(j);
                                if (!materialnames.contains(material.getUniqueName())) {//此素材不存在于本地之前的素材列表里才合并
                                    localGroup.addStickerMaterial(material);//把此素材合并到本地素材解析出来的group里的素材列表里
                                }

                            }

                        }
                    } else {
                        // A group unknown locally is appended after all existing groups; since
                        // getMaterialByPosition counts group by group, materials added to an
                        // earlier group can move the flat positions of every later group.
                        gList.add((WBStickerMaterialGroupRes) serverGroupList.get(i));
                    }
                }

            }

            if (groups != null && groups.size() > 0) {
                return;
            }
            Toast.makeText(context.getApplicationContext(), "data wrong,please try again later 4", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {

        }

    }

    /**
     * Rebuilds groups from scratch with WBStickerManager's groups first. With cached JSON it
     * merges parsed groups by name and appends unknown ones, then posts onDataBound; on an
     * exception it posts onDataBound and returns. With null or empty JSON it keeps the local
     * groups only.
     */
    private void bindLocalData(String offlinejson) {
        try {
            if (offlinejson != null && offlinejson.length() > 0) {
                // The last argument is true here, while mergeServerJson passes false for the
                // server response.
                List serverGroupList = WBMaterialFactory.parseMaterialGroups(context.getApplicationContext(), offlinejson, ".stickercamerajsoncache.txt", true);
                //将asset和本地json的group合并

                WBStickerManager stickerManager = new WBStickerManager(context.getApplicationContext());
                List localGroups = stickerManager.getGroups();
                Log.i("devnet", "handleJsonBindDataLocal asset和本地Json合并为一组");

                // The previous list is cleared, not just replaced, so any holder of the old
                // reference sees it emptied.
                if (groups != null) {
                    groups.clear();
                    groups = null;
                }
                groups = new ArrayList<>();

                //把本地解析的group放入groups
                List<String> names = new ArrayList<>();
                for (int i = 0; i < localGroups.size(); i++) {
                    groups.add((WBStickerMaterialGroupRes) localGroups.get(i));
                    names.add(((WBStickerMaterialGroupRes) localGroups.get(i)).getGroupName());
                }

                Log.i("devnet", "handleJsonBindDataLocal 从json中解析出的 serverGroupList size:" + serverGroupList.size());
                if (serverGroupList != null && serverGroupList.size() > 0) {
                    for (int i = 0; i < serverGroupList.size(); i++) {
                        WBStickerMaterialGroupRes tempGroup = (WBStickerMaterialGroupRes) serverGroupList.get(i);//获取服务器上解析的此组结果
                        Log.i("devnet", "handleJsonBindDataLocal serverGroupList i:" + i + tempGroup.toString());
                        if (names.contains(tempGroup.getGroupName())) {//如果此组的名字包含在本地解析的组名集合里，说明本地之前有此组，需要合并此组
                            WBStickerMaterialGroupRes localGroup = null;
                            for (int j = 0; j < localGroups.size(); j++) {
                                WBStickerMaterialGroupRes g = (WBStickerMaterialGroupRes) localGroups.get(j);
                                if (g.getGroupName().compareTo(tempGroup.getGroupName()) == 0) {
                                    localGroup = g;//如果group名字相同，就把备份出来
                                    break;
                                }
                            }

                            // Unlike mergeServerJson, no unique-name check is made here, so each
                            // parsed material is added even when the local group already holds one
                            // with the same unique name.
                            if (localGroup != null) {
                                for (int j = 0; j < tempGroup.getMaterials().size(); j++) {//把服务器上获得的group逐个提取出来进行合并操作
                                    WBStickerMaterialRes material = (WBStickerMaterialRes) tempGroup.getMaterials().get(j);
                                    localGroup.addStickerMaterial(material);//把此素材合并到本地素材解析出来的group里的素材列表里
                                }
                            }
                        } else {
                            // Groups found only in the cache are appended after the local groups,
                            // keeping local materials at the lowest flat positions.
                            groups.add((WBStickerMaterialGroupRes) serverGroupList.get(i));
                        }
                    }
                }

                if (groups == null || groups.size() <= 0) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataBound();
                        }
                    });
                    Toast.makeText(context, "data wrong,please try again later 3", Toast.LENGTH_LONG).show();
                }

                // Posted through a Handler, so when initWithContext runs on a looper thread this
                // runs after initWithContext has called onGroupsLoaded.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataBound();
                    }
                });
                return;
            }
        } catch (Exception ex) {
            // Parsing or merging errors still signal onDataBound; groups may then be whatever was
            // built before the exception.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onDataBound();
                }
            });
            return;
        }

        //没有缓存json时只使用本地的group
        List localGroups = new WBStickerManager(context.getApplicationContext()).getGroups();
        Log.i("devnet", "handleJsonBindDataLocal asset和本地Json合并为一组");
        if (groups != null) {
            groups.clear();
            groups = null;
        }
        groups = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < localGroups.size(); i++) {
            groups.add((WBStickerMaterialGroupRes) localGroups.get(i));
            names.add(((WBStickerMaterialGroupRes) localGroups.get(i)).getGroupName());
        }
        Log.i("devnet", "handleJsonBindDataLocal 从json中解析出的 serverGroupList size:" + 0);
        // groups was just assigned a new list, so this path returns with local groups only and
        // posts no onDataBound.
        if (groups != null) {
            return;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                callback.onDataBound();
            }
        });
        Toast.makeText(context, "data wrong,please try again later 2", Toast.LENGTH_LONG).show();
    }

    /**
     * Restores the last chosen position from CameraMakeupStatus.SharpenStatus.selected, where -1
     * means none. It needs bound groups and the stickerFilter from onDestroy, and attaches the
     * filter to the shared group without asking RenderManager to rebuild, unlike applySelect.
     */
    public void applySavedSticker() {
        if (CameraMakeupStatus.SharpenStatus.selected == -1) {
            return;
        }
        if (groups != null && groups.size() > 0) {
            stickerEnabled = true;//标记正在使用贴纸功能
            currentSticker = getMaterialByPosition(CameraMakeupStatus.SharpenStatus.selected);
            // An online material without params.txt is downloaded; that path neither prepares
            // frames nor sets the scale, since the listener only validates and reports
            // onDownloadFinished.
            if (!currentSticker.isContentExist("params.txt") && currentSticker.getContentType() != WBRes.LocationType.ASSERT) {
                currentSticker.downloadFileOnlineRes(context, new StickerDownloadListener(currentSticker, CameraMakeupStatus.SharpenStatus.selected));

            } else {
                prepareStickerResources(currentSticker);
                // The scale is read after prepareStickerResources because for online materials
                // that call copies stickerScale from params.txt.
                stickerFilter.setScale(this.currentSticker.getStickerScale());
            }
            if (!stickerFilterAttached) {
                stickerFilterAttached = true;
                CameraMakeUpFilterGroup.SharedInstance.getInstance().addFilter3(stickerFilter);
            }
        }

    }


    /**
     * Prefers external storage when WBMaterialFactory reports it ready, otherwise app-private
     * storage; the cached JSON file lives here.
     */
    private String getStickerCacheDir() {
        if (WBMaterialFactory.isExternalStorageReady()) {
            //默认放在扩展存储里,优先级高
            return Environment.getExternalStorageDirectory().getPath() + "/.prettymakeup";
        } else {
            //内存存储
            return context.getFilesDir().getAbsolutePath() + "/.prettymakeup";

        }
    }


    /**
     * Remembers the material and its flat position so a completed, validated download can be
     * reported back through onDownloadFinished with that position.
     */
    protected class StickerDownloadListener implements AsyncDownloadFileLoad.DownloadListener {
        WBStickerMaterialRes stickerRes = null;
        int position;

        public StickerDownloadListener(WBStickerMaterialRes stickerRes, int pos) {
            this.stickerRes = stickerRes;
            this.position = pos;
        }

        @Override
        public void onProgress(Integer... progress) {
        }

        @Override
        public void onResult(Object result) {
            Boolean isSuccess = (Boolean) result;
            Log.i("devw", "下载完成了  然后要开始解压了   result：" + result);
            if (isSuccess && stickerRes != null) {

                try {
                    // An extraction error is only printed, and the zip is deleted whether or not
                    // extraction succeeded; validation below then decides whether the content
                    // counts as present.
                    stickerRes.upZip();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stickerRes.deleteZip();

                if (stickerRes.isContentExist("params.txt")) {
                    if (stickerRes == null) {
                        Toast.makeText(context.getApplicationContext(), "data wrong 2", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!stickerRes.isContentExist("params.txt") && stickerRes.getContentType() != WBRes.LocationType.ASSERT) {
                        Toast.makeText(context.getApplicationContext(), "data wrong 1", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // params.txt sits under params inside the extracted content directory;
                    // prepareStickerResources reads the same path.
                    String resPath = stickerRes.getContentFilePath() + "/params/params.txt";
                    File jsonFile = new File(resPath);

                    if (jsonFile.exists()) {
                        try {
                            WBStickerMaterialRes stickerMaterialRes = JSON.parseObject(TextResourceReader.readText(jsonFile.getPath()), WBStickerMaterialRes.class);
                            //验证贴纸包数量
                            int fileCount = stickerMaterialRes.getStickerAllCount();
                            File file = new File(stickerRes.getContentFilePath());
                            int allCount = countFiles(file);
                            if (fileCount <= allCount) {
                                Log.i("devh", "下载完毕pos:" + position + "  贴纸数目合适   通知隐藏下载标识");
                                // Runs on whatever thread delivers onResult.
                                callback.onDownloadFinished(position);
                            } else {
                                Log.i("devh", "贴纸数目不合适  ");
                                // Deleting the content removes params.txt, so the next selection
                                // of this material starts a new download.
                                stickerRes.delAllFile(stickerRes.getContentFilePath());
                                return;
                            }
                        } catch (Exception ex) {
                            Log.i("devjson", "e:  " + ex);
                            ex.printStackTrace();
                        }
                    }
                }


            }
        }

        /**
         * Errors send no callback, so the view gets no onDownloadFinished for this position.
         */
        @Override
        public void onError() {
        }
    }


    /**
     * pos[0] selects the mode: -1 removes the filter and stops animation, -2 shows the default
     * image and keeps the current sticker, and any other value is a flat position across groups.
     * pos needs at least one element, and onDestroy must have set filterGroup and stickerFilter
     * first.
     */
    @Override
    public void applySelect(boolean pressed, int... pos) {
        Log.i("devw", "actionSelect  pos:" + pos[0]);

        // Removal takes the filter out of the group and has RenderManager switch and rebuild so
        // the effect disappears from the render chain.
        if (pos[0] == -1) {
            stickerEnabled = false;//标记不使用贴纸功能
            //移除贴图
            filterGroup.takeFilter(GPUImageStickerFilterNew.class);
            stickerFilterAttached = false;
            RenderManager.getInstance().switchFilter(GPUImageStickerFilterNew.class);
            RenderManager.getInstance().rebuildBeautyFilter();

            return;
        }

        Log.i("devsticker2","setBitmap(defaultBgSticker)");

        // The default image covers the gap until refreshSticker shows the chosen sticker's frames,
        // for example during a download.
        if( defaultBitmap !=null && !defaultBitmap.isRecycled()){
            Log.i("devsticker2","setBitmap(defaultBgSticker)   1111111111");
            stickerFilter.setBitmap(defaultBitmap);
        }else{
            Log.i("devsticker2","setBitmap(defaultBgSticker)   22222222222");
            defaultBitmap = BitmapUtil.getImageFromAssets(context.getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
            stickerFilter.setBitmap(defaultBitmap);
        }


        //选中具体贴纸
        if (pos[0] != -2) {
            // Stored so applySavedSticker can restore this position later.
            CameraMakeupStatus.SharpenStatus.selected = pos[0];
            stickerEnabled = true;//标记正在使用贴纸功能
            currentSticker = getMaterialByPosition(pos[0]);
            // Online material without extracted params.txt is downloaded; asset material or
            // downloaded content is prepared at once.
            if (!currentSticker.isContentExist("params.txt") && currentSticker.getContentType() != WBRes.LocationType.ASSERT) {//本地无，则开始下载
                Log.i("devw", "当前资源是网络素材且本地没有被下载  pos:" + pos);
                currentSticker.downloadFileOnlineRes(context, new StickerDownloadListener(currentSticker, pos[0]));
            } else {
                Log.i("devw", "当前资源是ASSERT素材或者被下载到本地的素材");
                prepareStickerResources(currentSticker);
                stickerFilter.setScale(this.currentSticker.getStickerScale());
            }

        }

        // The filter is added only once; the rebuild makes RenderManager pick up the changed
        // filter group.
        if (!stickerFilterAttached) {
            stickerFilterAttached = true;
            filterGroup.addFilter3(stickerFilter);
            RenderManager.getInstance().rebuildBeautyFilter();
        }
    }


    @Override
    public void applyAdjust(boolean pressed, int... pos) {
    }


    /**
     * Maps a flat position to a group and index by running sums of material counts: with counts
     * [3, 5, 2] and pos 6, the sum reaches 8 in group 1 and the index is 6 - (8 - 5) = 3. A pos at
     * or past the total, such as 10, falls back to the first material of the first group.
     */
    private WBStickerMaterialRes getMaterialByPosition(int pos) {
        int count = groups.size();
        int[] nums = new int[count];
        int pos2 = 0;
        for (int i = 0; i < count; i++) {
            nums[i] = groups.get(i).getMaterialCount();
        }
        int sum = 0;
        int i;
        for (i = 0; i < nums.length; i++) {
            sum += nums[i];
            if (pos < sum) {
                pos2 = pos - (sum - nums[i]);
                break;
            }
        }
        //超出范围时取第一组的第一个素材
        if (i >= nums.length) {
            i = 0;
        }
        return (WBStickerMaterialRes) groups.get(i).getMaterials().get(pos2);
    }


    /**
     * For online materials it loads params.txt and copies frame timing, scales, face type and
     * point sets onto the material, pointing its image folders at bg and stickers. It then resets
     * the frame index and decodes up to preloadCount first frames into the cache under the keys
     * refreshSticker uses.
     */
    private void prepareStickerResources(WBStickerMaterialRes sticker) {
        //读取sticker内容
        if (sticker.getContentType() == WBRes.LocationType.ONLINE) {
            try {
                String content = TextResourceReader.readText(sticker.getContentFilePath() + "/params/params.txt");
                // A missing params text returns before the reset, so stickerIndex and the frame
                // lists keep the previous sticker's values.
                if (content == null) {
                    return;
                }
                WBStickerMaterialRes localContent = JSON.parseObject(content, WBStickerMaterialRes.class);
                sticker.setBg_file(sticker.getContentFilePath() + "/bg");
                sticker.setSticker_file(sticker.getContentFilePath() + "/stickers");
                sticker.setBg_time_frame(localContent.getBg_time_frame());
                sticker.setSticker_time_frame(localContent.getSticker_time_frame());
                sticker.setTongue_time_frame(localContent.getTongue_time_frame());
                sticker.setEyeScale(localContent.getEyeScale());
                sticker.setStickerScale(localContent.getStickerScale());
                sticker.setFaceType(localContent.getFaceType());
                sticker.setStickerType(localContent.getStickerType());
                sticker.setPointsFace(localContent.getPointsFace());
                sticker.setPointsEar(localContent.getPointsEar());
                sticker.setPointsTooth(localContent.getPointsTooth());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //预加载这个素材的前几帧贴图
        stickerIndex = 0;
        if (imageLoader == null || imageLoader.isReleased()) {
            imageLoader = BitmapCache.getInstance();
        }
        if (sticker.getSticker_file() != null) {
            if (sticker.getContentType() == WBRes.LocationType.ASSERT) {
                try {
                    // The asset listing order becomes the frame order; keys are directory plus "/"
                    // plus name, matching refreshSticker's lookups.
                    assetStickerFiles = context.getApplicationContext().getAssets().list(sticker.getSticker_file());
                    for (int i = 0; i < preloadCount && i < assetStickerFiles.length; i++) {
                        Bitmap bitmap = BitmapUtil.getImageFromAssets(context.getApplicationContext().getResources(), sticker.getSticker_file() + "/" + assetStickerFiles[i]);
                        if (bitmap != null && !bitmap.isRecycled())
                            imageLoader.putBitmap(sticker.getSticker_file() + "/" + assetStickerFiles[i], bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                File dir = new File(sticker.getSticker_file());
                stickerFiles = dir.listFiles();
                // A missing directory leaves stickerFiles null, and refreshSticker then skips
                // every frame through its exception handler.
                if (stickerFiles == null) return;
                for (int i = 0; i < preloadCount; i++) {
                    if (i >= stickerFiles.length) {
                        break;
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(stickerFiles[i].getPath());
                    if (bitmap != null && !bitmap.isRecycled()) {//未损坏则放入缓存
                        imageLoader.putBitmap(stickerFiles[i].toString(), bitmap);
                    }
                }
            }

        }
    }


    /**
     * Shows the frame at stickerIndex, asks the cache to load the frames preloadCount and
     * preloadCount + 1 ahead, and advances the index. It does so only when the sticker is enabled
     * and more than the sticker's frame interval has passed since the last swap: with a 100 ms
     * interval and a swap at 1000, a call at 1080 returns early and one at 1101 proceeds.
     */
    public void refreshSticker() {
        Log.i("devsticker", "refreshSticker");
        Calendar cal = Calendar.getInstance();
        long now = System.currentTimeMillis();
        long time = cal.getTimeInMillis();

        if (!stickerEnabled || currentSticker == null || time - lastRefreshTime <= currentSticker.getSticker_time_frame())
            return;

        // Stamped before any loading, so a frame that fails to load still uses up its interval.
        lastRefreshTime = time;
        try {
            if(imageLoader !=null && currentSticker!=null) {
                if (currentSticker.getContentType() == WBRes.LocationType.ASSERT) {
                    // Wraps the loop: with 12 frames an index of 12 goes back to 0.
                    if (stickerIndex >= assetStickerFiles.length) {
                        stickerIndex = 0;
                    }
                    String currentPath = null;
                    Bitmap bitmap = null;
                    if (stickerIndex < assetStickerFiles.length) {
                        currentPath = currentSticker.getSticker_file() + "/" + assetStickerFiles[stickerIndex];
                        bitmap = imageLoader.getBitmap(currentPath);
                    }

                    // Wraps around the list: at index 3 with 8 ahead and 12 frames it requests
                    // frames 11 and (3 + 9) % 12 = 0; an empty list makes the modulo throw, which
                    // the outer catch absorbs. The true flag is passed for asset frames, false in
                    // the file branch.
                    int preloadIndex = (stickerIndex + preloadCount) % assetStickerFiles.length;
                    if (preloadIndex < assetStickerFiles.length)
                        imageLoader.loadBitmap(context.getApplicationContext(), currentSticker.getSticker_file() + "/" + assetStickerFiles[preloadIndex], true, null);
                    preloadIndex = (stickerIndex + preloadCount + 1) % assetStickerFiles.length;
                    if (preloadIndex < assetStickerFiles.length)
                        imageLoader.loadBitmap(context.getApplicationContext(), currentSticker.getSticker_file() + "/" + assetStickerFiles[preloadIndex], true, null);

                    // The index moves before the bitmap is applied; the frame shown is the one
                    // read at the old index.
                    stickerIndex++;

                    // On a cache hit the frame goes straight to the filter; on a miss it is
                    // decoded synchronously on this thread and then cached.
                    if (bitmap != null && !bitmap.isRecycled() && stickerFilter != null) {
                        stickerFilter.setBitmap(bitmap);
                    } else {
                        if (currentSticker.getContentType() == WBRes.LocationType.ASSERT) {
                            try {
                                bitmap = BitmapFactory.decodeStream(context.getApplicationContext().getAssets().open(currentPath));
                            } catch (Exception e) {
                                e.printStackTrace();
                                imageLoader.putBitmap(currentPath, bitmap);
                                stickerFilter.setBitmap(bitmap);
                                now = System.currentTimeMillis();
                            }
                        } else {
                            try {
                                bitmap = BitmapFactory.decodeFile(currentPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                imageLoader.putBitmap(currentPath, bitmap);
                                stickerFilter.setBitmap(bitmap);
                                now = System.currentTimeMillis();
                            }
                        }
                        // A decoded frame is cached so the next loop over this index is a cache
                        // hit.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (stickerFilter != null) {
                                imageLoader.putBitmap(currentPath, bitmap);
                                stickerFilter.setBitmap(bitmap);
                            }
                        }
                    }
                } else {
                    String currentPath = "";
                    Bitmap bitmap = null;
                    // With no file list the path stays empty and the bitmap null, so nothing new
                    // is shown.
                    if (stickerFiles != null) {
                        if (stickerIndex >= stickerFiles.length) {
                            stickerIndex = 0;
                        }
                        if (stickerIndex < stickerFiles.length) {
                            currentPath = stickerFiles[stickerIndex].toString();
                            bitmap = imageLoader.getBitmap(currentPath);
                            // Preloads the same two frames ahead as the asset branch, keyed by
                            // File.toString as in prepareStickerResources.
                            int preloadIndex = (stickerIndex + preloadCount) % (stickerFiles.length);
                            if (preloadIndex < stickerFiles.length) {
                                imageLoader.loadBitmap(context.getApplicationContext(), stickerFiles[preloadIndex].toString(), false, null);
                            }
                            preloadIndex = (stickerIndex + preloadCount + 1) % (stickerFiles.length);
                            if (preloadIndex < stickerFiles.length) {
                                imageLoader.loadBitmap(context.getApplicationContext(), stickerFiles[preloadIndex].toString(), false, null);
                            }

                        }
                    }

                    //文件列表为空或不存在时在此抛出异常，跳过本次刷新
                    int preloadIndex = (stickerIndex + preloadCount) % (stickerFiles.length);
                    preloadIndex = (stickerIndex + preloadCount + 1) % (stickerFiles.length);

                    stickerIndex++;


                    if (bitmap != null && !bitmap.isRecycled() && stickerFilter != null) {
                        stickerFilter.setBitmap(bitmap);
                    } else {
                        if (currentSticker.getContentType() == WBRes.LocationType.ASSERT) {
                            try {
                                bitmap = BitmapFactory.decodeStream(context.getApplicationContext().getAssets().open(currentPath));
                            } catch (Exception e) {
                                e.printStackTrace();
                                imageLoader.putBitmap(currentPath, bitmap);
                                stickerFilter.setBitmap(bitmap);
                                now = System.currentTimeMillis();
                            }
                        } else {
                            try {
                                // BitmapFactory.decodeFile returns null for a missing or
                                // undecodable file, so the filter keeps showing its previous
                                // frame.
                                bitmap = BitmapFactory.decodeFile(currentPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                imageLoader.putBitmap(currentPath, bitmap);
                                stickerFilter.setBitmap(bitmap);
                                now = System.currentTimeMillis();
                            }
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (stickerFilter != null) {
                                imageLoader.putBitmap(currentPath, bitmap);
                                stickerFilter.setBitmap(bitmap);
                            }
                        }
                    }
                }
            }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

        now = System.currentTimeMillis();

    }


    /**
     * Recursively counts regular files, not directories, under dir; dir must be an existing
     * directory, since listFiles otherwise returns null and files.length throws, which onResult's
     * try absorbs.
     */
    public int countFiles(File dir) {
        int fileCount = 0;
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                fileCount = fileCount + countFiles(files[i]);
            } else {
                fileCount++;
                System.out.println(files[i]);
            }
        }
        return fileCount;

    }

    /**
     * After this, applySelect reloads the default image when it finds it recycled, refreshSticker
     * does nothing until a cache is obtained again, and prepareStickerResources takes a fresh
     * cache instance.
     */
    public void release() {

        if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
        if (imageLoader != null) {
            imageLoader.release();
            imageLoader = null;
        }

    }
    /**
     * Called from initWithContext with the bound groups, from bindLocalData and the server merge
     * through posted runnables, and from StickerDownloadListener after a download passes
     * validation.
     */
    public interface StickerViewCallback {
        /**
         * 传入当前的分组列表
         *
         * @param groups 贴纸分组
         */
        public void onGroupsLoaded(List<WBStickerMaterialGroupRes> groups);

        /**
         * 素材下载并校验完成
         */
        public void onDownloadFinished(int pos);

        public void onDataBound();//本地数据绑定完成

        public void onDataUpdated();//服务器数据合并完成
    }
}
