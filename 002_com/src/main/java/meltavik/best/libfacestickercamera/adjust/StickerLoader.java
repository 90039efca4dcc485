/*
 * Drives animated face stickers for the camera. It builds the sticker group list from bundled
 * assets, a cached JSON file and a server JSON feed, and turns a flat selection position into one
 * material. Online materials are downloaded and unpacked when needed, and frame bitmaps are fed to
 * a StickerFilter held in the shared FilterChain. onEnd sets cameraManager and stickerFilter, and
 * loadStickers builds stickerGroups; onSelectionChanged dereferences both fields, so both calls
 * must come first. onUpdate calls refreshSticker, which steps through the selected material's
 * frame files at its time-frame interval, using BitmapCache for reads and look-ahead loads.
 */
package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.device.BitmapCache;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import meltavik.best.libfacestickercamera.p033g.TextResourceReader;
import meltavik.best.libfacestickercamera.eye.FilterChain;
import meltavik.best.libfacestickercamera.sticker.StickerFilter;
import meltavik.best.libfacestickercamera.preview.NetworkHelper;
import meltavik.best.libfacestickercamera.render.camera.RenderManager2;
import meltavik.best.libfacestickercamera.resource.onlinestore.download.FileDownloader;
import meltavik.best.libfacestickercamera.resource.onlinestore.manager.LocalMaterialSource;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.BaseMaterialRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.MaterialGroupRes2;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.MaterialParser;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.d.GlFilter;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.online.http.StringFetcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipException;

import org.obvivex.lib.resource.WBRes;

public class StickerLoader implements StickerFilter.StickerUpdateListener, TouchHandler {

  private Context context;

  /**
   * True while a sticker is selected; refreshSticker returns at once while this is false.
   */
  private boolean active;
  /**
   * Material resolved from the last selection position; its content type decides whether frames
   * come from assets or from files on disk.
   */
  private WBStickerMaterialRes currentSticker;
  /**
   * Bitmap from sticker_camera/defaultbg.png, set on the filter at each selection; release
   * recycles it and the next selection reloads it.
   */
  private Bitmap defaultBackground;
  /**
   * Receives group lists, fetch results and download-ready notices; loadStickers calls it
   * unconditionally, so setListener must run before loadStickers.
   */
  private StickerCallback listener;

  /**
   * Frame names listed from the asset folder for ASSERT materials and indexed by frameIndex.
   */
  private String[] assetFiles;
  /**
   * Frame files on disk for downloaded materials, indexed by frameIndex.
   */
  private File[] localFiles;
  private BitmapCache bitmapCache;
  /**
   * How many frames prepareSticker decodes eagerly, and also how far ahead refreshSticker asks the
   * cache to load.
   */
  private int preloadCount = 8;
  /**
   * Index of the next frame to show; prepareSticker resets it to 0 and refreshSticker wraps it.
   */
  private int frameIndex = 0;
  /**
   * Time in milliseconds of the last frame switch, used to throttle refreshSticker.
   */
  private long lastRefreshTime = 0;
  /**
   * Whether stickerFilter is already in the FilterChain; it keeps the filter from being placed
   * twice.
   */
  private boolean attached = false;
  private BeautyViewImp view;

  private volatile long lastUpdate = 0;

  private FilterChain cameraManager;
  private StickerFilter stickerFilter;
  /**
   * Merged group list; a selection position counts materials across these groups in list order.
   */
  private List<MaterialGroupRes2> stickerGroups;

  public StickerLoader(Context context, BeautyViewImp view) {
    this.context = context;
    this.view = view;
    active = false;
  }

  @Override public void onStart() {

  }

  /**
   * Reuses a StickerFilter already in the FilterChain and marks it attached. Otherwise it makes a
   * new one with the default background and registers this object as its update listener, leaving
   * attached false so that the next selection places it.
   */
  @Override public void onEnd() {
    cameraManager = FilterChain.Holder.getInstance();
    GlFilter filt = cameraManager.findFilter(StickerFilter.class);
    if (filt != null && filt instanceof StickerFilter) {
      stickerFilter = (StickerFilter) filt;
      attached = true;
    } else {
      stickerFilter = new StickerFilter();
      stickerFilter.setBitmap(BitmapUtil.decodeAsset(context.getApplicationContext().getResources(), "sticker_camera/defaultbg.png"));
      stickerFilter.setListener(this);
    }
  }

  /**
   * Each update from the filter advances the sticker animation.
   */
  @Override public void onUpdate() {
    refreshSticker();
  }

  public void setListener(StickerCallback stickerCallback) {
    this.listener = stickerCallback;
  }

  /**
   * Only pos[0] is read. -1 clears the sticker, -2 re-sets the background and reattaches the
   * filter without changing the sticker, and any other value selects the material at that flat
   * position.
   */
  @Override public void onSelectionChanged(boolean fromUser, int... pos) {
    Log.i("devlogw", "actionSelect  pos:" + pos[0]);

    // Removes the filter from both FilterChain and RenderManager2 and requests a rebuild, so the
    // next selection has to place it again.
    if (pos[0] == -1) {
      active = false;
      cameraManager.removeFilterOfType(StickerFilter.class);
      attached = false;
      RenderManager2.getInstance().removeFilterType(StickerFilter.class);
      RenderManager2.getInstance().setBeautyProcessorRebuild();
      return;
    } else {
      {
        Log.i("devlogsticker2", "setBitmap(defaultBgSticker)");
        // The default background goes on first so that the filter shows something while the frames
        // load; it is reloaded from assets if release recycled it.
        if (defaultBackground != null && !defaultBackground.isRecycled()) {
          Log.i("devlogsticker2", "setBitmap(defaultBgSticker)   1111111111");
          stickerFilter.setBitmap(defaultBackground);
        } else {
          Log.i("devlogsticker2", "setBitmap(defaultBgSticker)   22222222222");
          String bgFile = "sticker_camera/defaultbg.png";
          defaultBackground =
              BitmapUtil.loadFromAssets(context.getApplicationContext().getResources(), bgFile);
          stickerFilter.setBitmap(defaultBackground);
        }
        if (pos[0] != -2) {
          // Kept in shared status so that restoreSelectedSticker can reapply the same position
          // later.
          CameraMakeupStatus.SharpenStatus.selected = pos[0];

          active = true;

          currentSticker = getStickerByPosition(pos[0]);
          // An online material without params.txt has not been downloaded yet. The download path
          // only unpacks and verifies it and then reports through onStickerReady; the sticker is
          // not prepared here in that case.
          if (currentSticker.isContentExist("params.txt") == false
              && currentSticker.getContentType()
              != WBRes.LocationType.ASSERT)
          {
            Log.i("devlogw", "当前资源是网络素材且本地没有被下载  pos:" + pos);
            currentSticker.downloadFileOnlineRes(context, new StickerDownloadListener(currentSticker, pos[0]));
          } else {
            Log.i("devlogw", "当前资源是ASSERT素材或者被下载到本地的素材");
            try {
              prepareSticker(currentSticker);
              stickerFilter.setStickerScale(currentSticker.getStickerScale());
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }

        // The filter is placed only once; the rebuild lets RenderManager2 pick up the changed
        // chain.
        if (attached == false) {
          attached = true;
          cameraManager.placeFilter(stickerFilter);
          RenderManager2.getInstance().setBeautyProcessorRebuild();
        }
      }
    }
  }

  /**
   * Handles a finished material download: it unzips the archive, deletes the zip, then compares
   * the extracted file count with the count declared in params.txt before telling the listener
   * that the position is ready.
   */
  protected class StickerDownloadListener implements FileDownloader.DownloadListener {

    WBStickerMaterialRes sticker = null;
    int position;

    public StickerDownloadListener(WBStickerMaterialRes sticker, int pos) {
      this.sticker = sticker;
      this.position = pos;
    }

    @Override public void onProgress(Integer... values) {
    }

    @Override public void onSuccess(Object object) {
      // The result object is cast to Boolean; the work below runs only when it is true and a
      // sticker was given.
      Boolean result = (Boolean) object;
      Log.i("devlogw", "下载完成了  然后要开始解压了   result：" + result);
      if (result && sticker != null) {
        try {
          sticker.upZip();
        } catch (ZipException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }

        // The zip is deleted even when unzipping threw.
        sticker.deleteZip();

        //检测下载文件数是否正确     开始  -------------------

        if (sticker.isContentExist("params.txt")) {
          File file = null;
          if (sticker == null) {
            Toast.makeText(context.getApplicationContext(), "data wrong", Toast.LENGTH_SHORT)
                .show();
            return;
          } else {
            if (sticker.isContentExist("params.txt")
                || sticker.getContentType() == WBRes.LocationType.ASSERT) {
              // The declared counts are read from params/params.txt under the material's content
              // folder.
              file = new File(sticker.getContentFilePath()
                  + "/params/"
                  + "params.txt");
            } else
            {
              Toast.makeText(context.getApplicationContext(), "data wrong", Toast.LENGTH_SHORT)
                  .show();
              return;
            }
            if (file != null && file.exists()) {
              WBStickerMaterialRes stickerMaterialRes = null;
              try {
                //读取流文件  params.txt
                String jsonString = TextResourceReader.readText(file.getPath());
                //解析为对象
                stickerMaterialRes = JSON.parseObject(jsonString, WBStickerMaterialRes.class);

                File fileContent = new File(sticker.getContentFilePath());
                // The count covers every regular file in every subfolder. For example, a declared
                // total of 20 with 21 extracted files is ready, but 19 files causes the extracted
                // folder to be deleted.
                int zipResFilesCount = countFiles(fileContent);
                if (stickerMaterialRes.getStickerAllCount() <= zipResFilesCount) {
                  Log.i("devlogh", "下载完毕pos:" + position + "  贴纸数目合适   通知隐藏下载标识");
                  // The position passed on is the flat position given at download time, not a
                  // group-relative index.
                  listener.onStickerReady(position);
                } else {
                  Log.i("devlogh", "贴纸数目不合适  ");
                  // Removes the extracted content, so isContentExist("params.txt") no longer holds
                  // for this material.
                  sticker.delAllFile(sticker.getContentFilePath());
                }
              } catch (Exception e) {
                Log.i("devlogjson", "e:  " + e);
                e.printStackTrace();
              }
            }
          }
        }

        //检测下载文件数是否正确     结束  -------------------

      }
    }

    @Override public void onError() {
    }
  }

  /**
   * 获取当前点击的是第几个贴纸
   *
   * @param position 根据需求改变后的当前贴纸的条目
   */
  private WBStickerMaterialRes getStickerByPosition(int position) {
    int[] counts = new int[stickerGroups.size()];
    for (int i = 0; i < counts.length; i++) {
      MaterialGroupRes2 group = (MaterialGroupRes2) stickerGroups.get(i);
      counts[i] = group.getMaterialCount();
    }

    // Walks running totals of group sizes to find the group that holds the flat position. For
    // example, with counts {3, 5, 4} and position 6, the totals are 3 and then 8; 6 < 8 picks
    // group 1 with index 6 - (8 - 5) = 3.
    int pos = position;
    int groupIndex = 0;
    int posInGroup = 0;
    int val = 0;
    for (int i = 0; i < counts.length; i++) {
      val += counts[i];
      if (pos >= val) {
        continue;
      }
      // A position at or past the total count never reaches this line, so group 0 and index 0 are
      // used.
      groupIndex = i;
      posInGroup = pos - (val - counts[i]);
      break;
    }

    WBStickerMaterialRes per =
        (WBStickerMaterialRes) stickerGroups.get(groupIndex).getMaterials().get(posInGroup);
    return per;
  }

  /**
   * For downloaded materials, copies frame folders, timing, scales, face type and point settings
   * from params/params.txt onto the selected material. It then resets the frame index, lists the
   * frame files and decodes the first preloadCount frames into BitmapCache keyed by path.
   */
  private void prepareSticker(WBStickerMaterialRes pstk) throws IOException {
    if (pstk.getContentType() == WBRes.LocationType.ONLINE) {
      try {
        String jsonString = TextResourceReader.readText(
            pstk.getContentFilePath() + "/params/" + "params.txt");
        // Returning here skips the frame listing, so assetFiles and localFiles keep whatever they
        // held before.
        if (jsonString == null) {
          return;
        }
        WBStickerMaterialRes stickerMaterialRes =
            JSON.parseObject(jsonString, WBStickerMaterialRes.class);
        //设置路径
        pstk.setBg_file(pstk.getContentFilePath() + "/bg");
        pstk.setSticker_file(pstk.getContentFilePath() + "/stickers");

        //设置参数
        pstk.setBg_time_frame(stickerMaterialRes.getBg_time_frame());
        pstk.setSticker_time_frame(stickerMaterialRes.getSticker_time_frame());
        pstk.setTongue_time_frame(stickerMaterialRes.getTongue_time_frame());

        //设置脸型美型对应贴纸的缩放比例
        pstk.setEyeScale(stickerMaterialRes.getEyeScale());
        pstk.setStickerScale(stickerMaterialRes.getStickerScale());

        //设置脸型
        pstk.setFaceType(stickerMaterialRes.getFaceType());

        pstk.setStickerType(stickerMaterialRes.getStickerType());

        //脸部贴纸配置
        pstk.setPointsFace(stickerMaterialRes.getPointsFace());

        //耳朵贴纸配置
        pstk.setPointsEar(stickerMaterialRes.getPointsEar());

        //牙齿贴纸配置
        pstk.setPointsTooth(stickerMaterialRes.getPointsTooth());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    frameIndex = 0;
    // The cache is fetched again if release() released it.
    if (bitmapCache == null || bitmapCache.isReleased()) {
      bitmapCache = BitmapCache.getInstance();
    }

    if (pstk.getSticker_file() != null) {
      if (pstk.getContentType() == WBRes.LocationType.ASSERT) {
        // Keys are built as folder/name, the same form refreshSticker uses for lookups, so
        // preloaded frames are hits.
        assetFiles = context.getApplicationContext().getAssets().list(pstk.getSticker_file());
        for (int i = 0; i < preloadCount && i < assetFiles.length; i++) {
          Bitmap tmp = BitmapUtil.loadFromAssets(context.getApplicationContext().getResources(),
              pstk.getSticker_file() + "/" + assetFiles[i]);
          if (tmp != null && !tmp.isRecycled()) {
            bitmapCache.putBitmap(pstk.getSticker_file() + "/" + assetFiles[i], tmp);
          }
        }
      } else {
        // Frames play in the order listFiles returns them.
        localFiles = (new File(pstk.getSticker_file())).listFiles();
        // A missing folder leaves localFiles null and preloads nothing.
        if (localFiles == null) {
          return;
        }
        for (int i = 0; i < preloadCount && i < localFiles.length; i++) {
          Bitmap tmp = BitmapFactory.decodeFile(localFiles[i].getPath());
          if (tmp != null && !tmp.isRecycled()) {
            bitmapCache.putBitmap(localFiles[i].getPath(), tmp);
          }
        }
      }
    }
  }

  /**
   * Switches the filter to the next frame once more than the material's sticker_time_frame
   * milliseconds have passed since the last switch, and asks the cache to load frames ahead.
   */
  public void refreshSticker() {
    Log.i("devlogsticker", "refreshSticker");
    Calendar calendar = Calendar.getInstance();
    long now = System.currentTimeMillis();
    long refTime = calendar.getTimeInMillis();

    if (!active) {
      return;
    }

    if (currentSticker == null) {
      return;
    }

    refTime = refTime - lastRefreshTime;

    // For example, with a time frame of 80 ms, a last switch at 1000 and a current time of 1090,
    // 90 > 80 and the frame advances. Because lastRefreshTime starts at 0, the first call after
    // start-up passes.
    if (refTime > currentSticker.getSticker_time_frame()) {
      lastRefreshTime = calendar.getTimeInMillis();

      try {
        if (bitmapCache == null || currentSticker == null) {
          return;
        }

        String filename = null;
        Bitmap res = null;
        if (currentSticker.getContentType() == WBRes.LocationType.ASSERT) {
          // Wraps the index; with 12 frames an index of 12 goes back to 0.
          if (frameIndex >= assetFiles.length) {
            frameIndex = 0;
          }

          if (frameIndex < assetFiles.length) {
            filename = currentSticker.getSticker_file() + "/" + assetFiles[frameIndex];
            res = bitmapCache.getBitmap(filename);
          }

          // Asks for frames preloadCount and preloadCount + 1 positions ahead, wrapping. With 12
          // frames and index 10 these are 18 % 12 = 6 and 19 % 12 = 7, so each tick tops up the
          // window that the preload opened.
          int newFrameIndex = (frameIndex + preloadCount) % assetFiles.length;
          if (newFrameIndex < assetFiles.length) {
            bitmapCache.loadBitmap(context.getApplicationContext(),
                currentSticker.getSticker_file() + "/" + assetFiles[newFrameIndex], true, null);
          }

          newFrameIndex = (frameIndex + preloadCount + 1) % assetFiles.length;
          if (newFrameIndex < assetFiles.length) {
            bitmapCache.loadBitmap(context.getApplicationContext(),
                currentSticker.getSticker_file() + "/" + assetFiles[newFrameIndex], true, null);
          }
        } else {
          if (localFiles != null) {

            if (frameIndex >= localFiles.length) {
              frameIndex = 0;
            }

            if (frameIndex < localFiles.length) {
              filename = localFiles[frameIndex].getPath();
              // File.toString returns the same path as getPath, so this key matches the one
              // prepareSticker stored.
              res = bitmapCache.getBitmap(localFiles[frameIndex].toString());
            }
          }

          int newFrameIndex = (frameIndex + preloadCount) % localFiles.length;
          if (newFrameIndex < localFiles.length) {
            bitmapCache.loadBitmap(context.getApplicationContext(),
                localFiles[newFrameIndex].toString(), false, null);
          }

          newFrameIndex = (frameIndex + preloadCount + 1) % localFiles.length;
          if (newFrameIndex < localFiles.length) {
            bitmapCache.loadBitmap(context.getApplicationContext(),
                localFiles[newFrameIndex].toString(), false, null);
          }
        }

        // The index moves on before the bitmap is set, so the frame shown is the one at the old
        // index.
        frameIndex++;

        if (res != null && !res.isRecycled() && stickerFilter != null) {
          stickerFilter.setBitmap(res);
        } else {
          if (currentSticker.getContentType() == WBRes.LocationType.ASSERT) {
            try {
              res =
                  BitmapFactory.decodeStream(context.getApplicationContext().getAssets().open(filename));
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else {
            try {
              res = BitmapFactory.decodeFile(filename);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          if (res != null && !res.isRecycled()) {
            if (stickerFilter != null) {
              bitmapCache.putBitmap(filename, res);
              stickerFilter.setBitmap(res);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // 重新应用上次选中的贴纸
  public void restoreSelectedSticker() {
    // Reapplies the stored selection only when one exists (not -1) and the groups are loaded. It
    // follows the same download-or-prepare rule as onSelectionChanged.
    if (CameraMakeupStatus.SharpenStatus.selected != -1 && stickerGroups != null
        && stickerGroups.size() > 0) {
      active = true;
      // The stored flat position is resolved against the current group list, so it points at the
      // same material only if the group order matches the order at the time it was saved.
      currentSticker = getStickerByPosition(CameraMakeupStatus.SharpenStatus.selected);
      if (!currentSticker.isContentExist("params.txt")
          && currentSticker.getContentType() != WBRes.LocationType.ASSERT) {
        currentSticker.downloadFileOnlineRes(context,
            new StickerDownloadListener(currentSticker, CameraMakeupStatus.SharpenStatus.selected));
      } else {
        try {
          prepareSticker(currentSticker);
          stickerFilter.setStickerScale(currentSticker.getStickerScale());
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // The filter is placed in the FilterChain here without asking RenderManager2 for a rebuild.
      if (!attached) {
        attached = true;
        FilterChain.Holder.getInstance().placeFilter(stickerFilter);
      }
    }
  }

  /**
   * Counts regular files under dir recursively; folders themselves are not counted. For example,
   * params/params.txt, 10 frames in stickers and 1 in bg make 12.
   */
  private int countFiles(File dir) {
    File flist[] = dir.listFiles();
    int count = 0;
    for (int i = 0; i < flist.length; i++) {
      if (flist[i].isDirectory()) {
        // 递归
        count = count + countFiles(flist[i]);
      } else {
        count++;

        System.out.println(flist[i]);
      }
    }
    return count;
  }

  @Override public void onFlagsChanged(boolean fromUser, int... pos) {

  }

  /**
   * Recycles the default background and releases the bitmap cache. Both fields are set to null, so
   * onSelectionChanged and prepareSticker load them again on the next use.
   */
  public void release() {
    if (defaultBackground != null && !defaultBackground.isRecycled()) {
      defaultBackground.recycle();
      defaultBackground = null;
    }

    if (bitmapCache != null) {
      bitmapCache.release();
      bitmapCache = null;
    }
  }

  /**
   * Loads the default background, builds groups from assets and the cached JSON, and hands them to
   * the listener. If the network is up, it then fetches the server JSON and merges it into the
   * same list.
   */
  public void loadStickers(Context context) {
    this.context = context;

    //1、加载本地默认底   defaultbg.png
    String bgFile = "sticker_camera/defaultbg.png";
    defaultBackground =
        BitmapUtil.loadFromAssets(context.getApplicationContext().getResources(), bgFile);

    loadLocalCache();

    // 从网上获取json
    Boolean connected = NetworkHelper.isNetworkConnected(context);
    // The listener gets the local groups before the connectivity check, so they are shown even
    // when offline.
    listener.onGroupsLoaded(stickerGroups);
    if (connected == false) {
      Toast.makeText(context.getApplicationContext(),
          context.getApplicationContext().getResources().getString(R.string.warning_failed_connectnet_new),
          Toast.LENGTH_LONG).show();
      return;
    }

    String url = NetworkHelper.buildStickerUrl("prettymakeupsticker",
        "stickercamera", context.getApplicationContext());
    StringFetcher.fetchString(url, new StringFetcher.FetchCallback() {
      @Override public void onFetchSuccess(final String json) {
        Handler handler = new Handler();
        // The merge runs as a message on a Handler bound to the Looper of the thread that
        // delivered the callback.
        handler.post(new Runnable() {
          @Override public void run() {
            if (json == null || json.length() <= 0) {
              return;
            }
            // mergeServerData changes stickerGroups in place, so the list already given through
            // onGroupsLoaded gains the server groups before onSuccess fires.
            mergeServerData(json);
            listener.onSuccess();
          }
        });
      }

      // Fetch errors are only printed; the listener is not told.
      @Override public void onFetchError(Exception e) {
        try {
          e.printStackTrace();
        } catch (Exception exxx) {
          exxx.printStackTrace();
        }
      }
    });
  }

  /**
   * Rebuilds stickerGroups from the assets plus the cached group JSON; a missing or unreadable
   * cache file leaves only the asset groups.
   */
  public void loadLocalCache() {
    Log.i("devlognet", "noNetworkOrRequestFailed");
    Handler handler2 = new Handler();
    handler2.post(new Runnable() {
      @Override public void run() {
      }
    });

    // The cache file sits under the folder that getCacheDir chooses.
    String resPath = getCacheDir();

    String jsonFileName = "/.stickercamerajsoncache.txt";
    String jsonFilePath = resPath + jsonFileName;
    File jsonFile = new File(jsonFilePath);
    if (jsonFile.exists()) {
      try {
        Log.i("devlognet", "noNetworkOrRequestFailed  jsonFile.exists()  resPath:" + jsonFilePath);
        FileReader read = new FileReader(jsonFilePath);

        BufferedReader br = new BufferedReader(read);

        // Only the first line is read, so the cached JSON has to be stored on a single line.
        String dataJson = br.readLine();
        br.close();
        mergeJsonData(dataJson);
      } catch (Exception e) {
        mergeJsonData(null);
      }
    } else {
      Log.i("devlognet", "noNetworkOrRequestFailed  jsonFile !exists() resPath:" + jsonFilePath);
      mergeJsonData(null);
    }
  }

  /**
   * onGroupsLoaded receives the live group list; onStickerReady receives the flat position of a
   * download that passed the file-count check.
   */
  public interface StickerCallback {
    void onSuccess();

    void onFailed();

    void onGroupsLoaded(List<MaterialGroupRes2> groups);

    void onStickerReady(int pos);
  }

  /**
   * Merges server groups into stickerGroups in place. A server group whose unique name matches a
   * local group adds only materials with new unique names; any other server group is appended. The
   * method does nothing unless stickerGroups is non-empty.
   */
  public void mergeServerData(String dataJson) {
    try {
      if (stickerGroups == null) {
        Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
        return;
      }
      if (stickerGroups.size() <= 0) {
        Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
        return;
      }
      List<MaterialGroupRes2> serverGroupList = null;
      if (dataJson != null && dataJson.length() > 0) {
        serverGroupList = MaterialParser.parseGroups(context.getApplicationContext(), dataJson,
            ".stickercamerajsoncache.txt", false);
      }

      // This is the same list object, not a copy, so the additions below change stickerGroups.
      List<MaterialGroupRes2> materialGroups = stickerGroups;

      //将本地组名字的类型保存起来
      List<String> localUniqueNameList = new ArrayList<>();
      for (int i = 0; i < materialGroups.size(); i++) {
        MaterialGroupRes2 item = materialGroups.get(i);
        String uniqueName = item.getUniqueGroupName();
        localUniqueNameList.add(uniqueName);
      }

      if (serverGroupList == null || serverGroupList.size() <= 0) {
        // 网络也没有获取到数据
        return;
      }

      for (int i = 0; i < serverGroupList.size(); i++) {
        MaterialGroupRes2 itemGroup = serverGroupList.get(i);
        String uniqueName = itemGroup.getUniqueGroupName();
        if (localUniqueNameList.contains(uniqueName)) {
          MaterialGroupRes2 localGroup = null;

          // Stops at the first local group with the same unique name.
          for (int j = 0; j < materialGroups.size(); j++) {
            localGroup = materialGroups.get(j);
            if (localGroup.getUniqueGroupName().compareTo(itemGroup.getUniqueGroupName())
                == 0) {
              break;
            }
          }
          List<String> localItemUniqueNameList = new ArrayList<>();
          if (localGroup != null && localGroup.getMaterials().size() > 0) {
            for (int j = 0; j < localGroup.getMaterials().size(); j++) {
              BaseMaterialRes item = (BaseMaterialRes) localGroup.getMaterials().get(j);
              String item_uniqueName = item.getUniqueName();
              localItemUniqueNameList.add(item_uniqueName);
            }
          }

          // New materials are added only to a matching local group that already holds at least one
          // material.
          if (localGroup != null && localGroup.getMaterials().size() > 0) {

            for (int j = 0; j < itemGroup.getMaterials().size(); j++) {
              WBStickerMaterialRes res = (WBStickerMaterialRes) itemGroup.getMaterials().get(j);
              String item_uniqueName = res.getUniqueName();
              if (localItemUniqueNameList.contains(item_uniqueName) == false) {
                localGroup.addMaterial(res);
              }
            }
          }
        } else {
          materialGroups.add(serverGroupList.get(i));
        }
      }

      if (materialGroups != null && materialGroups.size() > 0) {
        return;
      } else {
        Toast.makeText(context.getApplicationContext(), "data wrong,please try again later", Toast.LENGTH_LONG).show();
        return;
      }
    } catch (Exception e) {
      // Exceptions end the merge, and any groups or materials already added stay in place.
      return;
    }
  }

  /**
   * Replaces stickerGroups with a new list: asset groups first in their own order, then groups
   * from the cached JSON. A cached group whose name matches an asset group has all its materials
   * appended to that asset group; any other cached group is appended as a new group.
   */
  private void mergeJsonData(String dataJson) {
    try {
      List<MaterialGroupRes2> localGroupList = null;
      if (dataJson != null && dataJson.length() > 0) {
        localGroupList = MaterialParser.parseGroups(context.getApplicationContext(), dataJson,
            ".stickercamerajsoncache.txt", true);
      }

      // 3、读取asset中的json

      LocalMaterialSource localMaterialSource = new LocalMaterialSource(context.getApplicationContext());
      List<MaterialGroupRes2> assetGroupList = localMaterialSource.getGroups();

      // 4、最终得到贴纸类型列表
      Log.i("devlognet", "handleJsonBindDataLocal asset和本地Json合并为一组");

      // A new list object is made rather than reusing the old one.
      if (stickerGroups != null) {
        stickerGroups.clear();
        stickerGroups = null;
      }
      stickerGroups = new ArrayList<>();
      List<String> list = new ArrayList<>();
      // 先把Asset的json放到stickerGroups
      for (int i = 0; i < assetGroupList.size(); i++) {
        stickerGroups.add(assetGroupList.get(i));
        list.add((assetGroupList.get(i)).getUniqueGroupName());
      }

      // 如果Asset和LocalJson有一样的类型名称，就合并该组的素材
      if (localGroupList != null) {
        Log.i("devlognet", "handleJsonBindDataLocal 从json中解析出的 serverGroupList size:" + localGroupList.size());

        if (localGroupList != null && localGroupList.size() > 0) {
          for (int i = 0; i < localGroupList.size(); i++) {
            Log.i("devlognet", "handleJsonBindDataLocal serverGroupList i:" + i);

            MaterialGroupRes2 itemGroup = (MaterialGroupRes2) localGroupList.get(i);
            String uniqueName = itemGroup.getUniqueGroupName();
            if (list.contains(uniqueName) == true) {
              // 相同的类型名称就合并
              MaterialGroupRes2 localGroup = null;

              // Stops at the first asset group with the same unique name.
              for (int j = 0; j < assetGroupList.size(); j++) {
                localGroup = (MaterialGroupRes2) assetGroupList.get(j);
                if (localGroup.getUniqueGroupName().compareTo(itemGroup.getUniqueGroupName())
                    == 0) {
                  break;
                }
              }

              if (localGroup != null) {
                // Unlike mergeServerData, this merge adds every cached material without checking
                // unique names.
                for (int j = 0; j < itemGroup.getMaterials().size(); j++) {
                  WBStickerMaterialRes item = (WBStickerMaterialRes) itemGroup.getMaterials().get(j);
                  localGroup.addMaterial(item);
                }
              }
            } else {
              stickerGroups.add(localGroupList.get(i));
            }
          }
        }
      }
      if (stickerGroups == null || stickerGroups.size() <= 0) {
        Handler handler2 = new Handler();
        handler2.post(new Runnable() {
          @Override public void run() {
            listener.onFailed();
          }
        });
        Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
        return;
      } else {
        Handler handler2 = new Handler();
        handler2.post(new Runnable() {
          @Override public void run() {
            listener.onFailed();
          }
        });
      }
    } catch (Exception e) {
      Handler handler2 = new Handler();
      handler2.post(new Runnable() {
        @Override public void run() {
          listener.onFailed();
        }
      });
    }
  }

  /**
   * Picks the .prettymakeup folder on external storage when MaterialParser reports storage is
   * available, and under the app's files directory otherwise.
   */
  private String getCacheDir() {
    String resPath = null;
    if (MaterialParser.isStorageAvailable()) {
      String extPath = Environment.getExternalStorageDirectory().getPath();
      resPath = extPath + "/.prettymakeup";
    } else {
      resPath = context.getFilesDir().getAbsolutePath() + "/.prettymakeup";
    }
    return resPath;
  }
}
