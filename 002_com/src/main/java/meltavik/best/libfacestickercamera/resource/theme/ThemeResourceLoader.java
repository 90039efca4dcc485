/*
 * Resolves theme resources by a single index that spans two sources: bundled asset folders first,
 * then downloaded theme folders from the WBMaterialResStorage singleton. The constructor builds
 * one path list and hands it, with the same layer list, to a bitmap resolver and a text resolver,
 * so both map every index the same way. getThemeParam reads theme_params.txt through the text
 * resolver and parses it as JSON into a ThemeParam.
 */
package meltavik.best.libfacestickercamera.resource.theme;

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

public class ThemeResourceLoader {
    private ThemeBitmapResolver bitmapResolver;
    private ThemePathResolver pathResolver;
    public ThemeResourceLoader(Context context) {
        bitmapResolver = new ThemeBitmapResolver(context);
        pathResolver = new ThemePathResolver(context);
        try {
            String[] list = context.getAssets().list("cameramakeup/zhuti/res");
            List<String> paths = new ArrayList<>();
            // Slot 0 stands for a theme with no asset folder, which pushes each asset folder one
            // index up: with three folders the asset indices are 1 to 3 and downloaded themes
            // start at 4.
            paths.add(null);
            for(String l : list) {
                paths.add("cameramakeup/zhuti/res/" + l + "/");
            }
            bitmapResolver.setPaths(paths);
            bitmapResolver.setLayers(WBMaterialResStorage.getSingletonInstance().getZhutiMaterialResList());
            pathResolver.setPaths(paths);
            pathResolver.setLayers(WBMaterialResStorage.getSingletonInstance().getZhutiMaterialResList());
        } catch (IOException e) {
            // On a listing failure neither resolver gets paths or layers, so both treat every
            // index as out of range and return null or false.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the text cannot be read or when fastjson fails to parse it; any Throwable
     * from parsing is printed and swallowed.
     */
    public ThemeParam getThemeParam(int i) {
        String json = getFilePath(i, "theme_params.txt");
        ThemeParam themeParam = null;
        if(json == null) {
            return themeParam;
        }
        try {
            themeParam = JSON.parseObject(json, ThemeParam.class);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return themeParam;
    }

    public boolean exists(int i, String filename) {
        return bitmapResolver.exists(i, filename);
    }

    public Bitmap getBitmap(int i, String filename) {
        return bitmapResolver.getBitmap(i, filename);
    }

    /**
     * The result is whatever RawResourceReader reads for that index, and getThemeParam parses it
     * as JSON text, so it is file content rather than a location.
     */
    public String getFilePath(int i, String filename) {
        return pathResolver.resolvePath(i, filename);
    }

    private static class ThemeBitmapResolver {
        private Context context;
        private List<String> paths;
        private List<LayerItem> layers;
        private ThemeBitmapResolver(Context context) {
            this.context = context;
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }

        public void setLayers(List<LayerItem> layers) {
            this.layers = layers;
        }

        public Bitmap getBitmap(int i, String filename) {
            Bitmap bitmap = null;
            int size0 = paths == null ? 0 : paths.size();
            int size1 = layers == null ? 0 : layers.size();
            if(i >= 0 && i < size0) {
                bitmap = BitmapUtil.decodeAsset(context.getResources(), paths.get(i) + filename);
            } else if(i >= size0) {
                int i2 = i - size0;
                if (i2 >= 0 && i2 < size1 && layers != null) {
                    String filePath = layers.get(i2).getFolderPath();
                    File folder = new File(filePath);
                    return BitmapUtil.decodeFile(new File(folder, filename));
                }
            }
            return bitmap;
        }

        public boolean exists(int i, String filename) {
            int size0 = paths == null ? 0 : paths.size();
            int size1 = layers == null ? 0 : layers.size();
            // Asset slots report true without checking that the named file exists; only downloaded
            // folders are checked on disk.
            if(i >= 0 && i < size0) {
                return true;
            } else if(i >= size0) {
                int i2 = i - size0;
                if (i2 >= 0 && i2 < size1 && layers != null) {
                    String filePath = layers.get(i2).getFolderPath();
                    File folder = new File(filePath);
                    return new File(folder, filename).exists();
                }
            }
            return false;
        }
    }

    /**
     * Mirrors ThemeBitmapResolver's index mapping but reads text instead of decoding images.
     */
    private static class ThemePathResolver {
        private Context context;
        private List<String> paths;
        private List<LayerItem> layers;

        private ThemePathResolver(Context context) {
            this.context = context;
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }

        public void setLayers(List<LayerItem> layers) {
            this.layers = layers;
        }

        public String resolvePath(int i, String filename) {
            int size0 = paths == null ? 0 : paths.size();
            int size1 = layers == null ? 0 : layers.size();
            String filePath = null;
            String imagePath = null;
            if(i >= 0 && i < size0) {
                imagePath = paths.get(i);
                filePath = RawResourceReader.readAsset(context, imagePath + filename);
            } else if(i >= size0) {
                int i2 = i - size0;
                if (i2 >= 0 && i2 < size1 && layers != null) {
                    LayerItem data = layers.get(i2);
                    String filePath2 = data.getFolderPath();
                    // Downloaded folders are joined to the file name with a slash in the path
                    // string, whereas the bitmap resolver builds a File from folder and name.
                    filePath = RawResourceReader.readFile(new File(filePath2 + "/" + filename));
                }
            }
            return filePath;
        }
    }
}
