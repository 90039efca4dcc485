/*
 * Resolves theme files by one integer id that spans two sources: bundled asset folders under
 * cameramakeup/zhuti/res and downloaded materials from WBMaterialResStorage. The constructor
 * builds one shared directory list and hands it, with the material list, to an image resolver and
 * a text resolver, and the public methods forward to them. Ids below the directory list size
 * address asset folders, and larger ids are shifted down into the material list. getThemeParam
 * builds on readText to parse theme_params.txt into a ThemeParam.
 */
package meltavik.best.libfacestickercamera.resource.p044i;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libmakeup.data.ThemeParam;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraThemesRes {

    private ThemeImageResolver imageResolver;
    private ThemeTextResolver textResolver;

    public CameraThemesRes(Context context) {
        imageResolver = new ThemeImageResolver(context);
        textResolver = new ThemeTextResolver(context);

        try {
            AssetManager assetManager = context.getAssets();
            String[] assetFiles = assetManager.list("cameramakeup/zhuti/res");
            List<String> assetDirs = new ArrayList<>();
            // The leading null entry occupies id 0, so asset folder k in listing order gets id
            // k+1; with three folders the list holds four entries and material ids start at 4.
            assetDirs.add(null);
            for (int i = 0, len = assetFiles.length; i < len; i++) {
                assetDirs.add("cameramakeup/zhuti/res/" + assetFiles[i] + "/");
            }
            // Both resolvers receive the same list instances. If listing throws, neither setter
            // runs, both lists stay null, and every lookup returns null or false.
            imageResolver.setAssetDirs(assetDirs);
            imageResolver.setMaterials(WBMaterialResStorage.getSingletonInstance().getZhutiMaterialResList());
            textResolver.setAssetDirs(assetDirs);
            textResolver.setMaterials(WBMaterialResStorage.getSingletonInstance().getZhutiMaterialResList());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ThemeParam getThemeParam(int materialId) {
        String jsonStr = readText(materialId, "theme_params.txt");
        if (jsonStr == null) {
            return null;
        } else {
            ThemeParam themeParam = null;
            try {
                // A missing file and JSON that fastjson cannot parse both end as null, since any
                // Throwable here is printed and swallowed.
                themeParam = JSON.parseObject(jsonStr, ThemeParam.class);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return themeParam;
        }
    }

    public boolean fileExists(int materialId, String fileName) {
        return imageResolver.fileExists(materialId, fileName);
    }

    public Bitmap loadBitmap(int materialId, String fileName) {
        return imageResolver.loadBitmap(materialId, fileName);
    }

    public String readText(int materialId, String fileName) {
        return textResolver.readText(materialId, fileName);
    }

    private static class ThemeImageResolver {
        private Context context;
        private List<String> assetDirs;
        private List<LayerItem> materials;

        private ThemeImageResolver(Context context) {
            this.context = context;
        }

        public void setAssetDirs(List<String> assetDirs) {
            this.assetDirs = assetDirs;
        }

        public void setMaterials(List<LayerItem> materials) {
            this.materials = materials;
        }

        public Bitmap loadBitmap(int materialId, String fileName) {
            // Null lists count as size 0, so the id ranges below still work before the setters
            // run.
            int assetFileSize = assetDirs != null ? assetDirs.size() : 0;
            int materialSize = materials != null ? materials.size() : 0;
            Bitmap bitmap = null;
            if (materialId >= 0 && materialId < assetFileSize) {
                bitmap = BitmapUtil.getImageFromAssets(
                        context.getResources(),
                        assetDirs.get(materialId) + fileName);
            } else if (materialId >= assetFileSize) {
                // Shifts the id into the material list; with four asset entries, id 5 becomes
                // material index 1 and loads fileName from that item's content directory. Negative
                // ids match neither branch and yield null.
                materialId -= assetFileSize;
                if (materialId >= 0
                        && materialId < materialSize
                        && materials != null) {
                    LayerItem materialRes = materials.get(materialId);
                    File dirFile = new File(materialRes.getContentDir());
                    bitmap = BitmapUtil.getImageFromFile(
                            new File(dirFile, fileName));
                }
            }
            return bitmap;
        }

        public boolean fileExists(int materialId, String fileName) {
            int assetFileSize = assetDirs != null ? assetDirs.size() : 0;
            int materialSize = materials != null ? materials.size() : 0;
            // For an asset id this reports true without looking for the file; only material ids
            // are checked on disk.
            if (materialId >= 0 && materialId < assetFileSize) {
                return true;
            }
            if (materialId >= assetFileSize) {
                materialId -= assetFileSize;
                if (materialId >= 0
                        && materialId < materialSize
                        && materials != null) {
                    LayerItem materialRes = materials.get(materialId);
                    File dirFile = new File(materialRes.getContentDir());
                    File file = new File(dirFile, fileName);
                    return file.exists();
                }
            }
            return false;
        }
    }

    private static class ThemeTextResolver {
        private Context context;
        private List<String> assetDirs;
        private List<LayerItem> materials;

        private ThemeTextResolver(Context context) {
            this.context = context;
        }

        public void setAssetDirs(List<String> assetDirs) {
            this.assetDirs = assetDirs;
        }

        public void setMaterials(List<LayerItem> materials) {
            this.materials = materials;
        }

        public String readText(int materialId, String fileName) {
            int assetFileSize = assetDirs != null ? assetDirs.size() : 0;
            int materialSize = materials != null ? materials.size() : 0;
            if (materialId >= 0 && materialId < assetFileSize) {
                String str = RawResourceReader.readAssetText(
                        context,
                        assetDirs.get(materialId) + fileName);
                return str;
            }
            // Catches negative ids, which fail the range test above yet must not be shifted into
            // the material list.
            if (materialId < assetFileSize) {
                return null;
            }
            materialId -= assetFileSize;
            if (materialId >= 0
                    && materialId < materialSize
                    && materials != null) {
                LayerItem materialRes = materials.get(materialId);
                String dir = materialRes.getContentDir();
                // Joins the content directory and file name with a slash, whereas the image
                // resolver uses the File(parent, child) constructor.
                File file = new File(dir + "/" + fileName);
                String str = RawResourceReader.readFileText(file);
                return str;
            }
            return null;
        }
    }
}
