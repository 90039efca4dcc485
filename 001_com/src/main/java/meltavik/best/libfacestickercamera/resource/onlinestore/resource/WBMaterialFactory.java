/*
 * Turns a JSON response of flat rows into sticker groups, each holding its materials, and returns
 * them sorted by group order. It checks that status is 1 and picks a root folder: external storage
 * if it is mounted with more than 50 MB free, otherwise internal files. For online data it saves
 * the raw JSON there on a background thread. Each row in data then creates its group once per
 * group_id and its material once per content_id. Each material's folders are placed under
 * root/.material/funName/uniqueName. Bad status, empty data, no groups or any exception inside the
 * try all yield null.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.lib.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WBMaterialFactory {
	
	public static List<WBStickerMaterialGroupRes> parseMaterialGroups(final Context context, final String jsonText, final String fileName,boolean isLocal) throws JSONException {
		boolean isSdcard=isExternalStorageReady();
		JSONObject materialGroupsJSON = new JSONObject(jsonText);
		// These two lines run outside the try, so malformed JSON or a missing status key throws
		// JSONException to the caller.
		String status = materialGroupsJSON.getString("status");
		if (status == null) {
			return null;
		}
		try {
			// A non-numeric status throws NumberFormatException, which the outer catch turns into
			// null.
			int statusNumber = Integer.parseInt(status);
			if (statusNumber != 1) {
				return null;
			}

			String rootPath="";
			if (isSdcard) {
				rootPath = Environment.getExternalStorageDirectory().getPath()
						+ "/.prettymakeup";
			} else {
				// try internal storage
				rootPath = context.getFilesDir().getAbsolutePath()
						+ "/.prettymakeup";
			}
			File rootFile = new File(rootPath);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}

			final File jsonFile = new File(rootPath + "/"
					+ fileName);
			if (!isLocal) {
				// The file is written asynchronously with write errors ignored, so parsing does
				// not wait for it.
				new Thread(new Runnable() {
					public void run() {
						BufferedWriter out = null;
						try {
							if (!jsonFile.exists()) {
								jsonFile.createNewFile();
							}
							out = new BufferedWriter(new FileWriter(jsonFile));
							out.write(jsonText);
							out.close();
						} catch (IOException e) {
						}
					}
				}).start();
			}
			JSONArray dataArray = materialGroupsJSON.getJSONArray("data");
			if (dataArray == null || dataArray.length() <= 0) {
				return null;
			}

			HashMap<String, WBStickerMaterialGroupRes> groups = new HashMap<String, WBStickerMaterialGroupRes>();
			HashMap<String, WBStickerMaterialRes> materials = new HashMap<String, WBStickerMaterialRes>();

			// If getInt fails for a row, group_id keeps the previous row's value, starting at 0.
			int group_id = 0;

			ArrayList<Integer> order_array = new ArrayList<Integer>();

			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject jsonObj = dataArray.getJSONObject(i);

				if (!jsonObj.has("group_id") || jsonObj.isNull("group_id")) {
					continue;
				}
				try {
					group_id = jsonObj.getInt("group_id");
				} catch (Exception e) {
				}
				// The first row with a given group_id creates the group, and -1 never creates one.
				if (!groups.containsKey(String.valueOf(group_id)) && group_id != -1) {
					WBStickerMaterialGroupRes group = new WBStickerMaterialGroupRes();
					group.setGroupId(jsonObj.getString("group_id"));
					if (jsonObj.has("group_unique_name") && !jsonObj.isNull("group_unique_name")) {
						group.setUniqueGroupName(jsonObj.getString("group_unique_name"));
					}
					if (jsonObj.has("group_name") && !jsonObj.isNull("group_name")) {
						group.setGroupName(jsonObj.getString("group_name"));
					}
					if (jsonObj.has("group_icon") && !jsonObj.isNull("group_icon")) {
						group.setGroupIconUriPath(jsonObj.getString("group_icon"));
					}

					if (jsonObj.has("group_order") && !jsonObj.isNull("group_order")) {
						int groupOrder = -1;
						try {
							groupOrder = jsonObj.getInt("group_order");
						} catch (Exception e) {

						}
						if (groupOrder != -1) {
							group.setGroupOrder(groupOrder);
						}
					}
					group.setName(group.getUniqueGroupName());
					group.setGroupType(WBRes.LocationType.ONLINE);
					groups.put(String.valueOf(group_id), group);
					// One order value is recorded per created group, so the sort below has exactly
					// one slot per group.
					order_array.add(group.getGroupOrder());
				}

				int content_id = 0;
				if (jsonObj.has("content_id") && !jsonObj.isNull("content_id")) {
					// A non-numeric content_id makes getInt throw, and the outer catch then
					// discards the whole result as null.
					content_id = jsonObj.getInt("content_id");
				} else {
					continue;
				}

				// For a repeated content_id the first row wins, and later rows are not added to
				// any group.
				if (!materials.containsKey(String.valueOf(content_id)) && content_id != -1) {
					WBStickerMaterialRes material = new WBStickerMaterialRes();
					material.setContext(context);
					material.setContentType(WBRes.LocationType.ONLINE);
					material.setIconType(WBRes.LocationType.ONLINE);

					if (jsonObj.has("content_name") && !jsonObj.isNull("content_name")) {
						material.setName(jsonObj.getString("content_name"));
					}
					if (jsonObj.has("unique_name_s") && !jsonObj.isNull("unique_name_s")) {
						material.setUniqueName(jsonObj.getString("unique_name_s"));
					}
					if (jsonObj.has("content_utc") && !jsonObj.isNull("content_utc")) {
						material.setMaterialUTC(jsonObj.getString("content_utc"));
					}
					if (jsonObj.has("content_icon") && !jsonObj.isNull("content_icon")) {
						material.setIconUriPath(jsonObj.getString("content_icon"));
					}
					if (jsonObj.has("content_zip") && !jsonObj.isNull("content_zip")) {
						material.setContentUriPath(jsonObj.getString("content_zip"));
					}
					if (jsonObj.has("content_hot") && !jsonObj.isNull("content_hot")) {
						material.setContentHot(jsonObj.getString("content_hot"));
					}
					if (jsonObj.has("fun_name") && !jsonObj.isNull("fun_name")) {
						material.setFunName(jsonObj.getString("fun_name"));
					}
					if (jsonObj.has("content_order") && !jsonObj.isNull("content_order")) {
						int contentOrder = -1;
						try {
							contentOrder = jsonObj.getInt("content_order");
						} catch (Exception e) {
						}
						if (contentOrder != -1) {
							material.setContentOrder(contentOrder);
						}
					}
					if (jsonObj.has("content_min_version") && !jsonObj.isNull("content_min_version")) {
						material.setContentMinVersion(jsonObj.getString("content_min_version"));
					}

					// setup the root file name
					String materialRootPath = rootPath + "/.material/" + material.getFunName() + "/" + material.getUniqueName();

					// Rows whose names would resolve outside .material, for example through "..",
					// are skipped entirely.
					if (!isInsideFolder(new File(rootPath + "/.material"), new File(materialRootPath))) {
						continue;
					}

					File rootFile2 = new File(materialRootPath);
					if (!rootFile2.exists()) {
						rootFile2.mkdirs();
					}
					material.setRootFileName(materialRootPath);

					// setup the file path
					String filePath = materialRootPath + "/" + material.getUniqueName();
					// With fun_name "fx" and unique name "s1", the content path is
					// <root>/.material/fx/s1/s1.
					material.setContentFilePath(filePath);
					material.setSticker_file(filePath+"/stickers");
					material.setBg_file(filePath+"/bg");

					// setup the file download relative path
					String zipFullName = material.getContentUriPath();
					// The part after the last dot is compared, so ".../a.zip" gives "zip" and a
					// download path ending in ".zip". A URL with no dot compares the whole string.
					String zipSubName = zipFullName == null ? ""
							: zipFullName.substring(zipFullName.lastIndexOf(".") + 1);
					if (zipSubName.equals("zip")) {
						material.setContentDownFilePath(filePath + ".zip");
					} else {
						material.setContentDownFilePath(filePath);
					}

					// setup the icon file name
					material.setIconFileName(material.getRootFileName() + "/.icon");
					materials.put(String.valueOf(content_id), material);

					if (jsonObj.has("group_id") && !jsonObj.isNull("group_id")) {
						WBStickerMaterialGroupRes ownerGroup = groups.get(jsonObj.getString("group_id"));
						if (ownerGroup != null) {
							ownerGroup.addStickerMaterial(material);
						}
					}
				}
			}

			// Each sorted order value takes the first remaining group with that order. A taken
			// group is removed from the candidates, so groups sharing an order each appear once,
			// in HashMap order.
			if (order_array.size() > 0 && groups.size() > 0) {
				Collections.sort(order_array);
				// get the maps in to list
				List<WBStickerMaterialGroupRes> groupsReverse = new ArrayList<WBStickerMaterialGroupRes>();
				for (Map.Entry<String, WBStickerMaterialGroupRes> entry : groups.entrySet()) {
					WBStickerMaterialGroupRes group = entry.getValue();
					groupsReverse.add(group);
				}

				// create the reverse groups by order
				List<WBStickerMaterialGroupRes> groupsReal = new ArrayList<WBStickerMaterialGroupRes>();
				try {
					for (int i = 0; i < order_array.size(); i++) {
						int order = order_array.get(i);
						for (int j = 0; j < groupsReverse.size(); j++) {
							WBStickerMaterialGroupRes group = groupsReverse.get(j);
							if (group.getGroupOrder() == order) {
								groupsReal.add(group);
								groupsReverse.remove(j);
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Orders [3, 1, 3] sort to [1, 3, 3], so the group with order 1 comes first.
				return groupsReal;
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The added separator keeps ".material2" from counting as inside ".material", and the base
		// folder itself is not inside.
		return targetPath.startsWith(basePath + File.separator);
	}

	public static boolean isExternalStorageReady(){
		boolean isSdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// The check passes only with more than 50 free megabytes, so exactly 50 fails.
		return (isSdCardExist&&getExternalFreeMegabytes()>50);
	}
	
	/**
     * 获得sdcard剩余空间
     * @return ( MB)
     */
    private static  long getExternalFreeMegabytes() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long availableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();
        // 25600 blocks of 4096 bytes give 104857600 bytes, 102400 KB and 100 MB, with each
        // division rounding down.
        long kb = (availableBlocks * blockSize)/1024;
        return kb / 1024;
    }
}
