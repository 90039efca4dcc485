/*
 * Supplies face contour and highlight bitmaps through one index that covers bundled asset folders
 * first and contour materials after them. The constructor lists the asset subfolders behind a
 * leading null slot and hands them, with the contour material list from WBMaterialResStorage, to a
 * private ContourLoader. Every later call delegates to that loader. For an asset index the loader
 * appends a fixed file name to the folder path. For a material index it scans the material's
 * folder for the first file whose lower-cased name contains a keyword.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FaceContourSource implements MaterialSource {
    private ContourLoader contourLoader;

    public FaceContourSource(Context context) {
        contourLoader = new ContourLoader(context);

        // Both lists are set only after the listing succeeds. If it throws, the stack trace is
        // printed, neither list is set and getCount returns 0.
        try {
            String[] furList = context.getAssets().list("makeup/face_contour_pattern");
            List<String> paths = new ArrayList<>();
            // The null entry occupies index 0, so the first asset folder is at index 1 and
            // materials start at paths.size().
            paths.add(null);
            for (String inName : furList) {
                String path = "makeup/face_contour_pattern/" + inName;
                paths.add(path);
            }

            contourLoader.setPaths(paths);
            contourLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getContourMaterialResList());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return contourLoader.getCount();
    }

    /**
     * True only when both a contour and a highlight image can be found. For any asset index,
     * including the null slot 0, hasImage answers true without touching the file system.
     */
    public boolean hasContour(int index) {
        return contourLoader.hasImage(index, "/contour.jpg", "contour") && contourLoader.hasImage(index, "/highlight.jpg", "high");
    }

    @Override
    public Bitmap getBitmap(int index) {
        return contourLoader.loadBitmap(index, "/contour.jpg", "contour");
    }

    /**
     * The keyword "high" is matched as a substring, so a material file such as "Highlight.jpg"
     * qualifies.
     */
    public Bitmap getHighlightBitmap(int index) {
        return contourLoader.loadBitmap(index, "/highlight.jpg", "high");
    }

    /**
     * Merges two lists into one index space. Indices [0, pathCount) are asset folders and
     * [pathCount, pathCount + materialCount) are materials, where a null list counts as empty.
     */
    private static class ContourLoader {
        private Context context;
        private List<String> paths;
        private List<LayerItem> materials;

        private ContourLoader(Context context) {
            this.context = context;
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }

        public void setMaterials(List<LayerItem> materials) {
            this.materials = materials;
        }

        /**
         * Example: one null slot plus four asset folders, with three materials, gives a count of
         * 8.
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
         * For a material index, the result is whether the first folder entry matching name2
         * exists. A missing folder, no match, a negative index or an index past the end gives
         * false. Example with pathCount 5: index 6 checks materials.get(1).
         */
        public boolean hasImage(int index, String name1, String name2) {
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
                            // Only the first matching entry decides. Matching is a substring test
                            // on the lower-cased name, so "Contour_a.JPG" matches "contour".
                            for (String inName : d.list()) {
                                if (inName.toLowerCase().contains(name2)) {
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
         * For an asset index, the image comes from the assets at the folder path plus name1. For a
         * material index, it is the first file whose name contains name2, decoded through
         * BitmapUtil.fromFile. Anything else returns null.
         */
        public Bitmap loadBitmap(int index, String name1, String name2) {
            int pathCount = paths != null ? paths.size() : 0;
            int materialCount = materials != null ? materials.size() : 0;

            Bitmap bmp = null;

            // create return bitmap
            if (index >= 0 && index < pathCount) {
                Bitmap ret = BitmapUtil.fromAsset(context.getResources(), paths.get(index) + name1);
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
                                if (inName.toLowerCase().contains(name2)) {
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
    }
}
