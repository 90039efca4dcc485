/*
 * Maps one index range onto two sources of parameter text: indexes below the asset path count read
 * bundled assets, and the rest read a text file inside a downloaded material's content directory.
 * The lists are kept by reference and the cached counts are refreshed on each query, so callers
 * may change the lists after handing them over.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.RawResourceReader;

import java.io.File;
import java.util.List;

/**
 * 根据 assets 和下载素材两种情况，加载 txt 参数
 */
public class ParamLoader {

    private Context context;
    private List<String> paths;
    private List<LayerItem> materials;
    /**
     * Cached list sizes; both stay 0 until the matching list is set.
     */
    private int pathCount;
    private int materialCount;

    public ParamLoader(Context context) {
        this.context = context;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
        refreshCounts();
    }

    public void setMaterials(List<LayerItem> materials) {
        this.materials = materials;
        refreshCounts();
    }

    private void refreshCounts() {
        if (paths != null) {
            pathCount = paths.size();
        }
        if (materials != null) {
            materialCount = materials.size();
        }
    }

    /**
     * Worked example: with 5 asset paths and 3 materials, position 4 returns true at once,
     * position 6 becomes material 1 and is checked on disk, and position 8 or any negative
     * position returns false. Asset positions are never checked for an existing file.
     */
    public boolean hasFile(int position) {
        refreshCounts();

        if (position >= 0 && position < pathCount) {
            return true;
        } else if (position >= pathCount) {
            position -= pathCount;
            if (position >= 0 && position < materialCount) {
                String file = materials.get(position).getContentPath();
                File dirFile = new File(file);
                if (dirFile.isDirectory()) {
                    String[] fileNames = dirFile.list();
                    for (String fName : fileNames) {
                        // Any name containing txt in any letter case matches, for example
                        // PARAM.TXT, and only the first match in listing order is used.
                        if (fName.toLowerCase().contains("txt")) {
                            return new File(dirFile, fName).exists();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the same index split as hasFile and returns the asset text or the text of the first
     * txt-named file in the material directory; it is null when the position is outside both
     * ranges, the content path is not a directory, or no name matches.
     */
    public String readParam(int position) {
        refreshCounts();

        String text = null;
        if (position >= 0 && position < pathCount) {
            text = RawResourceReader.readAsset(this.context, paths.get(position));
        } else if (position >= pathCount) {
            position -= pathCount;
            if (position >= 0 && position < materialCount) {
                String file = materials.get(position).getContentPath();
                File dirFile = new File(file);
                if (dirFile.isDirectory()) {
                    String[] fileNames = dirFile.list();
                    for (String fName : fileNames) {
                        if (fName.toLowerCase().contains("txt")) {
                            text = RawResourceReader.readFile(new File(dirFile, fName));
                            break;
                        }
                    }
                }
            }
        }
        return text;
    }
}
