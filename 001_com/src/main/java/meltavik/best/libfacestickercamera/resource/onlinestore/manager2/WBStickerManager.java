/*
 * Supplies a fixed, in-memory catalog of bundled stickers through the WBManager interface. The
 * constructor builds one group, and getCount and getRes expose the groups by index. createGroup
 * adds a cancel entry whose numeric parameters are all zero, then three asset-backed stickers. The
 * timing, scale and type values for those three are read from each folder's params/params.txt
 * through readAssetText and fastjson. Each material places its content and icon at ASSERT
 * locations and derives its stickers and bg folders from its file path.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.manager2;

import android.content.Context;

import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.WBManager;

public class WBStickerManager implements WBManager {
	private List<WBStickerMaterialGroupRes> groups = new ArrayList<WBStickerMaterialGroupRes>();

	Context context;

	public WBStickerManager(Context context) {
		this.context = context;
		// createGroup uses the context, so it must be assigned first, as on the line above.
		WBStickerMaterialGroupRes group1 = createGroup("group_stickercamera_47", "group1", "stickercamera");
		groups.add(group1);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public WBRes getRes(int i) {
		// An index at or past the size gives null, while a negative index still reaches get and
		// throws IndexOutOfBoundsException.
		if (groups != null && groups.size() > i) {
			return groups.get(i);
		} else {
			return null;
		}
	}

	public WBStickerMaterialGroupRes createGroup(String groupuid, String groupName, String funname) {

		WBStickerMaterialGroupRes group = new WBStickerMaterialGroupRes();
		group.setContext(context);

		group.setUniqueGroupName(groupuid);
		group.setGroupName(groupName);
		// Every group built here gets order 1.
		group.setGroupOrder(1);


		// The cancel entry has order 0 and an empty file path, so its sticker file becomes
		// "/stickers" and its bg file becomes "/bg".
		WBStickerMaterialRes s15 = createLocalMaterial("local_cancel", "s_cancel", funname, 0, "", "sticker_camera/cancel/icon.png", 0, 0,
				0, 0, 0, 0, 0, false, false);
		group.addStickerMaterial(s15);


		// Orders 1 to 3 place these stickers after the cancel entry.
		WBStickerMaterialRes a23 = createLocalMaterialFromParams("local_a1", "s_a7", funname, 1, "sticker_camera/a7", "sticker_camera/a7/icon/icon.data", true,
				false);
		group.addStickerMaterial(a23);

		WBStickerMaterialRes a24 = createLocalMaterialFromParams("local_a2", "s_a58", funname, 2, "sticker_camera/a58", "sticker_camera/a58/icon/icon.png", true,
				false);
		group.addStickerMaterial(a24);

		WBStickerMaterialRes a25 = createLocalMaterialFromParams("local_a3", "s_a1", funname, 3, "sticker_camera/a1", "sticker_camera/a1/icon/icon.data", true,
				false);
		group.addStickerMaterial(a25);


		return group;

	}

	public WBStickerMaterialRes createLocalMaterial(String name, String uniqueName, String funname, int order, String filepath, String iconuri, int time_frame, int oghid,
													int tongue_time_frame,
													float sticker_scale, float eye_scale, int face_type, int sticker_type, boolean
															sticker_file_x, boolean oghid_type_x) {
		WBStickerMaterialRes materialRes = new WBStickerMaterialRes();
		materialRes.setContext(context);

		materialRes.setContentType(WBRes.LocationType.ASSERT);
		materialRes.setIconType(WBRes.LocationType.ASSERT);

		materialRes.setName(name);
		materialRes.setUniqueName(uniqueName);
		materialRes.setFunName(funname);
		materialRes.setContentOrder(order);
		materialRes.setContentFilePath(filepath);
		materialRes.setIconFileName(iconuri);
		if (sticker_file_x) {
			materialRes.setSticker_file(filepath + "/stickers");
		} else {
			materialRes.setSticker_file(filepath + "/stickers");
		}
		materialRes.setBg_file(filepath + "/bg");
		materialRes.setSticker_time_frame(time_frame);
		// The oghid argument supplies the background time frame.
		materialRes.setBg_time_frame(oghid);
		materialRes.setTongue_time_frame(tongue_time_frame);

		materialRes.setStickerScale(sticker_scale);
		materialRes.setEyeScale(eye_scale);
		materialRes.setFaceType(face_type);
		materialRes.setStickerType(sticker_type);

		return materialRes;
	}

	public WBStickerMaterialRes createLocalMaterialFromParams(String name, String uniqueName, String funname, int order, String filepath, String iconuri,
															  boolean sticker_file_x, boolean oghid_type_x) {
		WBStickerMaterialRes materialRes = new WBStickerMaterialRes();
		materialRes.setContext(context);

		materialRes.setContentType(WBRes.LocationType.ASSERT);
		materialRes.setIconType(WBRes.LocationType.ASSERT);

		materialRes.setName("local");
		materialRes.setUniqueName(uniqueName);
		materialRes.setFunName(funname);
		materialRes.setContentOrder(order);
		materialRes.setContentFilePath(filepath);
		materialRes.setIconFileName(iconuri);
		if (sticker_file_x) {
			materialRes.setSticker_file(filepath + "/stickers");
		} else {
			materialRes.setSticker_file(filepath + "/stickers");
		}
		materialRes.setBg_file(filepath + "/bg");


		String readAssetText;
		try {
			// Only IOException is caught; if the asset is missing, the seven copied fields keep
			// whatever values a new WBStickerMaterialRes starts with.
			readAssetText = readAssetText(context, filepath + "/params/params.txt");
			// fastjson parses the params text into a temporary material, and only its timing,
			// scale and type fields are copied across.
			WBStickerMaterialRes materialRes2 = JSON.parseObject(readAssetText, WBStickerMaterialRes.class);
			materialRes.setSticker_time_frame(materialRes2.getSticker_time_frame());
			materialRes.setBg_time_frame(materialRes2.getBg_time_frame());
			materialRes.setTongue_time_frame(materialRes2.getTongue_time_frame());

			materialRes.setStickerScale(materialRes2.getStickerScale());
			materialRes.setEyeScale(materialRes2.getEyeScale());
			materialRes.setFaceType(materialRes2.getFaceType());
			materialRes.setStickerType(materialRes2.getStickerType());

		} catch (IOException e) {
			e.printStackTrace();
		}

		return materialRes;
	}


	/**
	 * Lines are joined without separators, so a params file reading {, "a":1 and } on three lines
	 * becomes {"a":1}; this is harmless for JSON.
	 */
	public static String readAssetText(Context ctx, String fileName) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(ctx.getAssets().open(fileName)));
		String text;
		while ((text = br.readLine()) != null) {
			sb.append(text);
		}
		br.close();
		return sb.toString();
	}

	/**
	 * This returns the live list, so changes by a caller are seen by getCount and getRes.
	 */
	public List<WBStickerMaterialGroupRes> getGroups() {
		return groups;
	}
}
