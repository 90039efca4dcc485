/*
 * Resolves one index across two lists: asset paths first, then LayerItem materials whose files sit
 * in a folder on disk. Callers set both lists after construction, and a list that stays null
 * counts as empty. Asset entries are loaded directly by path. Material entries are found by
 * scanning their folder for the first file whose lower-cased name contains a keyword, which is
 * "picsjoin" for hasPicture and getBitmap.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.File;
import java.util.List;

public class MaterialLoader {
    private Context context;
    private List<String> paths;
    private List<LayerItem> materials;

    public MaterialLoader(Context context) {
        this.context = context;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setMaterials(List<LayerItem> materials) {
        this.materials = materials;
    }

    /**
     * Example: paths [null, a, b] and two materials give 5, with the materials at indices 3 and 4.
     */
    public int getCount() {
        int count = 0;
        if (paths != null) {
            count += paths.size();
        }
        if (materials != null) {
            count += materials.size();
        }
        return count;
    }


    /**
     * Uses the same keyword as getBitmap, so for a material index it checks the very file
     * getBitmap would load.
     */
    public boolean hasPicture(int index) {
        return hasFileMatching(index, "picsjoin");
    }

    /**
     * Any asset index counts as present without a check. A material index has its folder scanned,
     * and a negative or too-large index gives false. Example with pathCount 3: index 4 checks
     * materials.get(1).
     */
    public boolean hasFileMatching(int index, String fileName) {
        int pathCount = paths != null ? paths.size() : 0;
        int materialCount = materials != null ? materials.size() : 0;

        // check paths
        if (index >= 0 && index < pathCount) {
            return true;
        }

        // check materials
        if (index >= pathCount) {
            index -= pathCount;
            if (index >= 0 && index < materialCount) {

                if (materials != null) {
                    LayerItem mat = materials.get(index);
                    String dir = mat.getFolderPath();
                    File d = new File(dir);
                    if (d.isDirectory()) {
                        // The first match wins. The keyword must be lower case, because only the
                        // entry name is lower-cased before the test.
                        for (String inName : d.list()) {
                            if (inName.toLowerCase().contains(fileName)) {
                                File file = new File(d, inName);
                                return file.exists();
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * An asset index loads paths.get(index) as it is and ignores fileName. A material index loads
     * the first matching file through BitmapUtil.fromFile. An out-of-range index or no match
     * returns null.
     */
    public Bitmap loadBitmap(int index, String fileName) {
        int pathCount = paths != null ? paths.size() : 0;
        int materialCount = materials != null ? materials.size() : 0;

        Bitmap bmp = null;

        // create return bitmap
        if (index >= 0 && index < pathCount) {
            Bitmap ret = BitmapUtil.fromAsset(context.getResources(), paths.get(index));
            bmp = ret;
        }

        // check materials
        if (index >= pathCount) {
            index -= pathCount;
            if (index >= 0 && index < materialCount) {

                if (materials != null) {
                    LayerItem mat = materials.get(index);
                    String dir = mat.getFolderPath();
                    File d = new File(dir);
                    if (d.isDirectory()) {
                        for (String inName : d.list()) {
                            if (inName.toLowerCase().contains(fileName)) {
                                File file = new File(d, inName);
                                bmp = BitmapUtil.fromFile(file);
                                return bmp;
                            }
                        }
                    }
                }
            }
        }

        return bmp;
    }

    public Bitmap getBitmap(int index) {
        return loadBitmap(index, "picsjoin");
    }
}
