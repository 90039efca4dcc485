/*
 * Turns a JSON listing of online sticker materials into ordered groups and lays out on-disk paths
 * for each material. parseGroups checks the status, uses external storage if it is mounted with
 * over 50 MB free and the app files directory otherwise, and when remoteSucess is false saves the
 * raw JSON there on a background thread. Each data row can introduce a group and a material, keyed
 * by their ids, and material folders must stay inside .material. Groups are then ordered by
 * group_order; a bad status, no rows, no groups or an exception before the result list exists
 * gives null.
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
import org.json.JSONObject;

public class MaterialParser {

    public static boolean isStorageAvailable() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            long freeSpace = getFreeSpaceMb();
            // Exactly 50 MB free counts as unavailable.
            if (freeSpace <= 50) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取外部存储的剩余空间，单位是MB
     *
     * @return
     */
    private static long getFreeSpaceMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // 获取block的SIZE
        long blockSize = stat.getBlockSize();
        // 可使用的Block的数量
        long availableBlocks = stat.getAvailableBlocks();

        // Example: 4096-byte blocks and 25600 free blocks give 104857600 bytes, which the two
        // integer divisions turn into 100 MB; any partial megabyte is dropped.
        return blockSize * availableBlocks / 1024 / 1024;
    }

    private static boolean isInsideFolder(String basePath, String path) {
        try {
            // Canonical paths resolve ".." and links, and the trailing separator stops a sibling
            // such as ".materialX" from matching ".material"; an IO error counts as outside.
            String base = new File(basePath).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static List<MaterialGroupRes2> parseGroups(Context context, String data, final String fileName, boolean remoteSucess) {
        List<MaterialGroupRes2> result = null;
        final boolean avaliableStorage = isStorageAvailable();
        try {
            JSONObject json = new JSONObject(data);
            // json中的status
            String jsonStatus = json.getString("status");
            if (jsonStatus == null) {
                return null;
            }

            int status = 0;
            try {
                status = Integer.parseInt(jsonStatus);
            } catch (Exception e) {
                return null;
            }

            // Only status 1 is accepted; text such as "abc" fails to parse and also gives null.
            if (status != 1)
                return null;

            // 获取SD卡目录
            String materialConfigFilePath = null;
            if (avaliableStorage) {
                // ${externalDir}/.prettymakeup
                materialConfigFilePath = Environment.getExternalStorageDirectory().getPath()
                        + "/.prettymakeup";
            } else {
                materialConfigFilePath = context.getFilesDir().getAbsolutePath()
                        + "/.prettymakeup";
            }

            File fil = new File(materialConfigFilePath);
            if (!fil.exists()) {
                fil.mkdirs();// 创建经过path指定路径的文件夹，
            }

            String configFilePath = materialConfigFilePath + "/" + fileName;
            final File file = new File(configFilePath);
            // The write runs alongside parsing and swallows any IO error, so the parse result
            // never depends on it.
            if (!remoteSucess) {

                // 开启线程将json写入本地文件
                Thread writeSetting = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            FileWriter writer = new FileWriter(file);
                            BufferedWriter bufferedWriter = new BufferedWriter(writer);
                            bufferedWriter.write(data);
                            bufferedWriter.close();
                        } catch (IOException e) {
                        }
                    }
                });
                writeSetting.start();
            }

            // json中的data节点数据
            JSONArray jsonData = json.getJSONArray("data");
            if (jsonData == null)
                return null;

            if (jsonData.length() <= 0)
                return null;

            Map<String, MaterialGroupRes2> map = new HashMap<String, MaterialGroupRes2>();
            Map<String, WBStickerMaterialRes> materialMap = new HashMap<String, WBStickerMaterialRes>();
            List<Integer> groups = new ArrayList<Integer>();// 分类
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject jo = (JSONObject) jsonData.getJSONObject(i);
                // A missing, null or non-integer group_id stays -1, and such rows create no group.
                int keyInt = -1;
                if (jo.has("group_id") && !jo.isNull("group_id")) {
                    try {
                        keyInt = jo.getInt("group_id");
                    } catch (Exception e) {
                    }
                }

                String key = String.valueOf(keyInt);

                if (!map.containsKey(key) && keyInt != -1) {
                    MaterialGroupRes2 group = new MaterialGroupRes2();
                    group.setGroupId(jo.getString("group_id"));
                    if (jo.has("group_unique_name") && !jo.isNull("group_unique_name")) {
                        group.setUniqueGroupName(jo.getString("group_unique_name"));
                    }

                    if (jo.has("group_name") && !jo.isNull("group_name")) {
                        group.setGroupName(jo.getString("group_name"));
                    }

                    if (jo.has("group_icon") && !jo.isNull("group_icon")) {
                        group.setGroupIconUriPath(jo.getString("group_icon"));
                    }

                    if (jo.has("group_order") && !jo.isNull("group_order")) {
                        int ico = -1;
                        try {
                            ico = jo.getInt("group_order");
                        } catch (Exception e) {
                        }

                        // A non-integer order stays -1 and the group keeps its default order.
                        if (ico != -1) {// 0应该也算成功
                            group.setGroupOrder(ico);
                        }
                    }
                    group.setName(group.getUniqueGroupName());
                    group.setGroupType(WBRes.LocationType.ONLINE);
                    map.put(key, group);

                    // One value per group, added after its order is set, so this list holds
                    // exactly the groups' order values.
                    groups.add(group.getGroupOrder());
                }

                int keyMat = -1;
                if (jo.has("content_id") && !jo.isNull("content_id")) {
                    try {
                        keyMat = jo.getInt("content_id");
                    } catch (Exception e) {
                    }
                }

                String keyMaterial = String.valueOf(keyMat);

                // The first row with a given content_id builds the material; later rows with that
                // id are ignored unless the earlier one was dropped by the path check below.
                if (!materialMap.containsKey(keyMaterial) && keyMat != -1) {
                    WBStickerMaterialRes material = new WBStickerMaterialRes();
                    material.setContext(context);
                    material.setContentType(WBRes.LocationType.ONLINE);
                    material.setIconType(WBRes.LocationType.ONLINE);
                    if (jo.has("content_name") && !jo.isNull("content_name")) {
                        material.setName(jo.getString("content_name"));
                    }

                    if (jo.has("unique_name_s") && !jo.isNull("unique_name_s")) {
                        material.setUniqueName(jo.getString("unique_name_s"));
                    }

                    if (jo.has("content_utc") && !jo.isNull("content_utc")) {
                        material.setMaterialUTC(jo.getString("content_utc"));
                    }

                    if (jo.has("content_icon") && !jo.isNull("content_icon")) {
                        material.setIconUriPath(jo.getString("content_icon"));
                    }

                    if (jo.has("content_zip") && !jo.isNull("content_zip")) {
                        material.setContentUriPath(jo.getString("content_zip"));
                    }

                    if (jo.has("content_hot") && !jo.isNull("content_hot")) {
                        material.setContentHot(jo.getString("content_hot"));
                    }

                    if (jo.has("fun_name") && !jo.isNull("fun_name")) {
                        material.setFunName(jo.getString("fun_name"));
                    }

                    if (jo.has("content_order") && !jo.isNull("content_order")) {
                        int contentOrder = -1;
                        try {
                            contentOrder = jo.getInt("content_order");
                        } catch (Exception e) {
                        }
                        if (contentOrder != -1) {
                            material.setContentOrder(contentOrder);
                        }
                    }

                    if (jo.has("content_min_version") && !jo.isNull("content_min_version")) {
                        material.setContentMinVersion(jo.getString("content_min_version"));
                    }

                    String materialBasePath = materialConfigFilePath + "/.material";
                    // Example: fun_name "sticker" and unique_name_s "s_a7" give root
                    // .../.prettymakeup/.material/sticker/s_a7 and content path
                    // .../sticker/s_a7/s_a7; a missing name is concatenated as "null".
                    String fileRootPath = materialBasePath
                            + "/"
                            + material.getFunName()
                            + "/"
                            + material.getUniqueName();
                    String contentPath = fileRootPath + "/"
                            + material.getUniqueName();
                    // Names containing ".." or separators that lead out of .material drop the row
                    // before any folder is made.
                    if (!isInsideFolder(materialBasePath, fileRootPath)
                            || !isInsideFolder(materialBasePath, contentPath)) {
                        continue;
                    }
                    File fileDir = new File(fileRootPath);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }

                    material.setRootFileName(fileRootPath);

                    material.setContentFilePath(contentPath);
                    material.setSticker_file(contentPath + "/stickers");
                    material.setBg_file(contentPath + "/bg");

                    String contentZipUri = material.getContentUriPath();
                    // The extension is the text after the last dot: "a.zip" gives "zip" and a
                    // ".zip" download path, while a URI with no dot yields the whole string.
                    String externName = contentZipUri == null ? ""
                            : contentZipUri.substring(contentZipUri.lastIndexOf(".") + 1);
                    if (externName.equals("zip")) {
                        material.setContentDownFilePath(contentPath + ".zip");
                    } else {
                        material.setContentDownFilePath(contentPath);
                    }

                    material.setIconFileName(material.getRootFileName() + "/.icon");
                    materialMap.put(keyMaterial, material);

                    // This row or an earlier one put the group for this key into the map, so get
                    // never returns null here; materials from rows without a group stay only in
                    // materialMap, which is not returned.
                    if (keyInt != -1) {
                        MaterialGroupRes2 group = map.get(key);
                        group.addMaterial(material);
                    }
                }

            }

            // Both checks fail together, since each group adds one order value.
            if (groups.size() <= 0)
                return null;// 没有分类信息，只能不解析

            if (map.size() <= 0)
                return null;

            // Example: orders 3, 1, 3 sort to 1, 3, 3, giving the order-1 group and then both
            // order-3 groups.
            Collections.sort(groups);// 顺序从小到大排列
            List<MaterialGroupRes2> tempList = new ArrayList<MaterialGroupRes2>();
            // HashMap iteration order decides which of several groups with the same order comes
            // first.
            for (Map.Entry<String, MaterialGroupRes2> entry : map.entrySet()) {
                tempList.add(entry.getValue());
            }

            result = new ArrayList<MaterialGroupRes2>();
            // For each sorted order value, the first group not yet added with that order is added.
            for (int i = 0; i < groups.size(); i++) {
                int index = groups.get(i);
                for (int j = 0; j < tempList.size(); j++) {
                    MaterialGroupRes2 group = tempList.get(j);
                    if (group.getGroupOrder() == index) {
                        result.add(group);
                        tempList.remove(j);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // An exception before the result list is created leaves result null.
            e.printStackTrace();
        }

        return result;
    }

}
