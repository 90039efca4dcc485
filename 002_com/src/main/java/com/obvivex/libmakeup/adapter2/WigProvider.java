/*
 * Pairs wig images with their hair color gradient parameters. A MaterialLoader and a ParamLoader
 * each get a null first slot, then the bundled asset files, then the downloaded wig materials from
 * WBMaterialResStorage. getParam reads the text through ParamLoader and parses it into a
 * HairColorGradientParam with fastjson.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.obvivex.libmakeup.data.HairColorGradientParam;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WigProvider implements MaterialSource {

    private MaterialLoader thumbProvider;
    private ParamLoader paramLoader;

    /**
     * Leaves both loaders null, so a subclass using this constructor, such as HairStyleProvider,
     * has to override every method that touches them.
     */
    public WigProvider() {
    }

    public WigProvider(Context context) {
        thumbProvider = new MaterialLoader(context);

        List<String> paths = new ArrayList<>();
        paths.add(null);
        // Each folder is listed in its own try, so a failure in one still lets the other loader be
        // set up; the null slot is added before the listing, so it is present either way.
        try {
            String[] paths2 = context.getAssets().list("makeup/wig/res");
            for (String p : paths2) {
                paths.add("makeup/wig/res/" + p);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        thumbProvider.setPaths(paths);
        thumbProvider.setMaterials(WBMaterialResStorage.getSingletonInstance().getWigMaterialResList());

        List<String> paths3 = new ArrayList<>();
        paths3.add(null);
        try {
            String[] paths2 = context.getAssets().list("makeup/wig/param");
            for (String p : paths2) {
                paths3.add("makeup/wig/param/" + p);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        paramLoader = new ParamLoader(context);
        paramLoader.setPaths(paths3);
        paramLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getWigMaterialResList());
    }

    @Override
    public int getCount() {
        return thumbProvider.getCount();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // position 0 is the empty entry
        if (index == 0) {
            return null;
        }
        return thumbProvider.getBitmap(index);
    }

    /**
     * Any exception from fastjson is printed and swallowed, and the method then returns null.
     */
    public HairColorGradientParam getParam(int index) {
        String paramJson = paramLoader.readParam(index);
        HairColorGradientParam param = null;
        try {
            param = JSON.parseObject(paramJson, HairColorGradientParam.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return param;
    }
}
