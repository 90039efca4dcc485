/*
 * Gives per-theme access to bitmaps, text and a parsed ThemeParam. A theme index covers a null
 * slot, then each bundled folder under makeup/theme/res, then each downloaded subject material.
 * The constructor hands the same asset path list and the same storage accessor to both private
 * loaders, so an index picks the same theme for bitmaps and for text. getParam builds on loadText
 * by reading theme_params.txt and parsing it with fastjson.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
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

public class ThemeProvider {

    private ThemeBitmapLoader bitmapLoader;
    private ThemeTextLoader textLoader;

    /**
     * If listing the assets throws, neither loader gets any list, and their null checks turn every
     * lookup into false or null.
     */
    public ThemeProvider(Context context) {
        bitmapLoader = new ThemeBitmapLoader(context);
        textLoader = new ThemeTextLoader(context);

        try {
            String[] paths = context.getAssets().list("makeup/theme/res");
            List<String> paths2 = new ArrayList<>();
            paths2.add(null);
            for (String p: paths) {
                // The trailing slash lets a loader append a key directly onto the folder path; for
                // example, folder a plus key x.png gives makeup/theme/res/a/x.png.
                paths2.add("makeup/theme/res/" + p + "/");
            }
            bitmapLoader.setAssetPaths(paths2);
            bitmapLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getSubjectMaterialResList());
            textLoader.setAssetPaths(paths2);
            textLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getSubjectMaterialResList());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the theme yields no theme_params.txt text; a parse failure is printed and
     * also yields null.
     */
    public ThemeParam getParam(int theme) {
        String paramText = loadText(theme, "theme_params.txt");
        if (paramText == null) {
            return null;
        }

        ThemeParam param = null;
        try {
            param = JSON.parseObject(paramText, ThemeParam.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Goes through the bitmap loader only, and for bundled themes it answers true without looking
     * for the key.
     */
    public boolean hasFile(int theme, String key) {
        return bitmapLoader.hasFile(theme, key);
    }

    public Bitmap loadBitmap(int theme, String key) {
        return bitmapLoader.loadBitmap(theme, key);
    }

    public String loadText(int theme, String key) {
        return textLoader.loadText(theme, key);
    }

    /**
     * 根据 <code>theme</code> 加载不同主题的贴图
     */
    private static class ThemeBitmapLoader {
        private Context context;
        /**
         * Null until it is set; after construction, slot 0 is null and every other entry ends in a
         * slash.
         */
        private List<String> assetPaths;
        private List<LayerItem> materials;

        private ThemeBitmapLoader(Context context) {
            this.context = context;
        }

        public void setAssetPaths(List<String> assetPaths) {
            this.assetPaths = assetPaths;
        }

        public void setMaterials(List<LayerItem> materials) {
            this.materials = materials;
        }

        /**
         * Worked example: with 4 asset slots and 2 materials, theme 2 returns true, theme 5
         * becomes material 1 and checks whether the key exists in that content directory, and
         * theme 6 or any negative theme returns false.
         */
        public boolean hasFile(int theme, String key) {
            int assetCount = 0;
            if (assetPaths != null) {
                assetCount = assetPaths.size();
            }
            int materialCount = 0;
            if (materials != null) {
                materialCount = materials.size();
            }
            if (theme >= 0 && theme < assetCount) {
                return true;
            } else if (theme >= assetCount) {
                theme -= assetCount;
                if (theme >= 0 && theme < materialCount && materials != null) {
                    String materialPath = materials.get(theme).getContentPath();
                    File materialDir = new File(materialPath);
                    return new File(materialDir, key).exists();
                }
            }
            return false;
        }

        public Bitmap loadBitmap(int theme, String key) {
            int assetCount = 0;
            if (assetPaths != null) {
                assetCount = assetPaths.size();
            }
            int materialCount = 0;
            if (materials != null) {
                materialCount = materials.size();
            }
            if (theme >= 0 && theme < assetCount) {
                // Asset keys are joined by plain string concatenation, which depends on the
                // trailing slash added in the constructor.
                return BitmapUtil.decodeAsset(context.getResources(), assetPaths.get(theme) + key);
            } else if (theme >= assetCount) {
                theme -= assetCount;
                if (theme >= 0 && theme < materialCount && materials != null) {
                    String materialPath = materials.get(theme).getContentPath();
                    File materialDir = new File(materialPath);
                    // For downloaded themes the key is resolved as a child of the material's
                    // content directory.
                    return BitmapUtil.decodeFile(new File(materialDir, key));
                }
            }
            return null;
        }
    }

    /**
     * 根据 <code>theme</code> 加载不同主题的文字
     */
    private static class ThemeTextLoader {
        private Context context;
        private List<String> assetPaths;
        private List<LayerItem> materials;

        private ThemeTextLoader(Context context) {
            this.context = context;
        }

        public void setAssetPaths(List<String> assetPaths) {
            this.assetPaths = assetPaths;
        }

        public void setMaterials(List<LayerItem> materials) {
            this.materials = materials;
        }

        /**
         * Uses the same index split as ThemeBitmapLoader.loadBitmap and returns the text of the
         * asset or of the file named key inside the material directory, or null outside both
         * ranges.
         */
        public String loadText(int theme, String key) {
            int assetCount = 0;
            if (assetPaths != null) {
                assetCount = assetPaths.size();
            }
            int materialCount = 0;
            if (materials != null) {
                materialCount = materials.size();
            }
            String text = null;
            if (theme >= 0 && theme < assetCount) {
                text = RawResourceReader.readAsset(context, assetPaths.get(theme) + key);
            } else if (theme >= assetCount) {
                theme -= assetCount;
                if (theme >= 0 && theme < materialCount && materials != null) {
                    String materialPath = materials.get(theme).getContentPath();
                    // The child path is built with an explicit slash instead of File(parent,
                    // child); for a plain key both name the same file.
                    text = RawResourceReader.readFile(new File(materialPath + "/" + key));
                }
            }
            return text;
        }
    }
}
