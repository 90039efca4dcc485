/*
 * Supplies a fixed list of built-in sticker materials from app assets through the WBManager
 * interface. The constructor builds a single group holding a cancel entry and three asset-backed
 * stickers, and getCount and getRes then index that list. Entries from createLocalMaterial take
 * their frame and scale settings from a params.txt asset parsed with fastjson, while
 * createMaterial takes them from its arguments. The Context passed to the constructor is stored on
 * the group and on each material, so it is assigned before createGroup runs.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.manager;

import android.content.Context;

import meltavik.best.libfacestickercamera.resource.onlinestore.resource.MaterialGroupRes2;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.WBManager;

public class LocalMaterialSource implements WBManager {

    /**
     * Filled once in the constructor; getGroups hands out this same list, so changes made through
     * it show up in getCount and getRes.
     */
    private List<MaterialGroupRes2> groups = new ArrayList<MaterialGroupRes2>();
    Context context;

    public LocalMaterialSource(Context context) {
        this.context = context;
        groups.add(createGroup("group_stickercamera_47", "group1", "stickercamera"));
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public WBRes getRes(int position) {
        // A position at or past the end gives null; a negative position reaches ArrayList.get and
        // throws.
        if (groups == null || groups.size() <= position)
            return null;

        return groups.get(position);
    }

    /**
     * All four entries share funName and the group has order 1; content orders 0 to 3 place the
     * cancel entry first.
     */
    protected MaterialGroupRes2 createGroup(String uniquename, String name, String funName) {
        MaterialGroupRes2 group = new MaterialGroupRes2();
        group.setContext(context);
        group.setUniqueGroupName(uniquename);
        group.setGroupName(name);
        group.setGroupOrder(1);

        // The cancel entry has an empty content path, so its sticker and bg paths come out as
        // "/stickers" and "/bg", and all its frame and scale values are zero.
        group.addMaterial(createMaterial("local_cancel", "s_cancel", funName, 0,
                "", "sticker_camera/cancel/icon.png", 0, 0, 0, 0f, 0f, 0, 0, false, false));
        group.addMaterial(createLocalMaterial("local_a1", "s_a7", funName, 1,
                "sticker_camera/a7", "sticker_camera/a7/icon/icon.data", true, false));
        group.addMaterial(createLocalMaterial("local_a2", "s_a58", funName, 2,
                "sticker_camera/a58", "sticker_camera/a58/icon/icon.png", true, false));
        group.addMaterial(createLocalMaterial("local_a3", "s_a1", funName, 3,
                "sticker_camera/a1", "sticker_camera/a1/icon/icon.data", true, false));
        return group;
    }

    protected WBStickerMaterialRes createMaterial(String name, String uniqueName,
                                                  String funName, int order, String contentFilePath, String iconFileName,
                                                  int stickerTimeFrame, int bgTimeFrame, int tongueTimeFrame, float stickerSacle, float eyeScale, int faceType, int stickerType, boolean StickerSubName, boolean haveFacePoint) {
        WBStickerMaterialRes res = new WBStickerMaterialRes();
        res.setContext(context);
        res.setContentType(WBRes.LocationType.ASSERT);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setName(name);
        res.setUniqueName(uniqueName);
        res.setFunName(funName);
        res.setContentOrder(order);
        res.setContentFilePath(contentFilePath);
        res.setIconFileName(iconFileName);
        if (StickerSubName)
            res.setSticker_file(contentFilePath + "/stickers");
        else
            res.setSticker_file(contentFilePath + "/stickers");

        res.setBg_file(contentFilePath + "/bg");
        res.setSticker_time_frame(stickerTimeFrame);
        res.setBg_time_frame(bgTimeFrame);
        res.setTongue_time_frame(tongueTimeFrame);
        res.setStickerScale(stickerSacle);
        res.setEyeScale(eyeScale);
        res.setFaceType(faceType);
        res.setStickerType(stickerType);

        return res;
    }

    protected WBStickerMaterialRes createLocalMaterial(String name, String uniqueName,
                                                       String funName, int order, String contentFilePath, String iconFileName, boolean StickerSubName, boolean haveFacePoint) {
        WBStickerMaterialRes res = new WBStickerMaterialRes();
        res.setContext(context);
        res.setContentType(WBRes.LocationType.ASSERT);
        res.setIconType(WBRes.LocationType.ASSERT);
        // The name is set to "local" whatever name is passed in.
        res.setName("local");
        res.setUniqueName(uniqueName);
        res.setFunName(funName);
        res.setContentOrder(order);
        res.setContentFilePath(contentFilePath);
        res.setIconFileName(iconFileName);

        if (StickerSubName)
            res.setSticker_file(contentFilePath + "/stickers");
        else
            res.setSticker_file(contentFilePath + "/stickers");

        res.setBg_file(contentFilePath + "/bg");

        // 帧参数从 assets 中的 params.txt 读取
        try {
            // For "sticker_camera/a7" this reads "sticker_camera/a7/params/params.txt"; fastjson
            // matches its keys to the setters of a temporary WBStickerMaterialRes whose values are
            // then copied across.
            String jsonParmas = readAssetText(context, contentFilePath + "/params/params.txt");
            WBStickerMaterialRes s = (WBStickerMaterialRes) JSON.parseObject(jsonParmas, WBStickerMaterialRes.class);
            res.setSticker_time_frame(s.getSticker_time_frame());
            res.setBg_time_frame(s.getBg_time_frame());
            res.setTongue_time_frame(s.getTongue_time_frame());
            res.setStickerScale(s.getStickerScale());
            res.setEyeScale(s.getEyeScale());
            res.setFaceType(s.getFaceType());
            res.setStickerType(s.getStickerType());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return res;
    }

    public static String readAssetText(Context context, String file) throws IOException {
        // The reader decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)));
        StringBuilder sb = new StringBuilder();
        // Lines are appended without separators, which keeps JSON parseable but drops line breaks.
        String str = reader.readLine();
        while (str != null) {
            sb.append(str);
            str = reader.readLine();
        }
        reader.close();
        return sb.toString();
    }

    public List<MaterialGroupRes2> getGroups() {
        return groups;
    }
}
