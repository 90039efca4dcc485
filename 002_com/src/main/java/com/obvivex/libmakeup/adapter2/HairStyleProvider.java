/*
 * Reuses WigProvider's type for gendered hair styles but keeps its own private loaders, and it
 * overrides getCount, getBitmap and getParam, the only superclass methods that use the superclass
 * loaders, which stay unset through the no-arg constructor. Both loaders get an empty asset path
 * list and the same gendered storage list, so index 0 is the first material and there is no null
 * slot as in WigProvider.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libmakeup.data.HairColorGradientParam;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.util.ArrayList;
import java.util.List;

public class HairStyleProvider extends WigProvider {

    private MaterialLoader thumbProvider;
    private ParamLoader paramLoader;

    public HairStyleProvider(Context context, WBMaterialResStorage.Gender gender) {
        thumbProvider = new MaterialLoader(context);
        thumbProvider.setPaths(new ArrayList<>());
        List<LayerItem> materials = WBMaterialResStorage.getSingletonInstance().getHairStyleStoreMaterialResList(gender);
        // The same list object goes to both loaders, so a given index names the same hair style
        // for the thumbnail and for the parameters.
        thumbProvider.setMaterials(materials);

        List<String> paths = new ArrayList<>();

        paramLoader = new ParamLoader(context);
        paramLoader.setPaths(paths);
        paramLoader.setMaterials(materials);
    }

    @Override
    public int getCount() {
        return thumbProvider.getCount();
    }

    /**
     * Unlike WigProvider, index 0 is not special-cased here, because it addresses a real material.
     */
    @Override
    public Bitmap getBitmap(int index) {
        return thumbProvider.getBitmap(index);
    }

    @Override
    public HairColorGradientParam getParam(int index) {
        String paramJson = paramLoader.readParam(index);
        HairColorGradientParam param = null;
        try {
            // Any exception from fastjson is printed and swallowed, leaving param null.
            param = JSON.parseObject(paramJson, HairColorGradientParam.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return param;
    }
}
