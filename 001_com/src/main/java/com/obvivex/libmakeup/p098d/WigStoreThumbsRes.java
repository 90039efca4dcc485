/*
 * Exposes the store hair-style materials for a chosen gender, with VIP flags cleared on the
 * materials the user may already use. The ImagesRes methods read a path list that starts empty and
 * is not filled anywhere in this class. The material list is fetched from the storage singleton
 * again on each call.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.obvivex.libbeautycommon.p088h.MaterialProbationManager;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.util.ArrayList;
import java.util.List;

public class WigStoreThumbsRes implements ImagesRes, MaterialRes
{
    private Context context;
    private List<String> paths = new ArrayList();
    private WBMaterialResStorage.Gender gender;

    public WigStoreThumbsRes(Context context, WBMaterialResStorage.Gender sex)
    {
        super();
        this.context = context;
        // The gender is stored so that each getMaterialResList call can query the storage for it.
        this.gender = sex;
    }

    @Override
    public int getCount()
    {
        return paths.size();
    }

    @Override
    public Bitmap getBitmap(int index)
    {
        // Loads the path at index through BitmapUtil using the app resources, so index must be
        // within 0..getCount() - 1.
        return BitmapUtil.loadBitmap(context.getResources(), paths.get(index));
    }

    @Override
    public List<LayerItem> getMaterialResList()
    {
        // The list is fetched on every call, so the unlock checks below run again each time and
        // pick up the current purchase and probation state.
        List<LayerItem> listTemp = WBMaterialResStorage.getSingletonInstance().getHairStyleStoreMaterialResList(gender);
        for (LayerItem m : listTemp)
        {
            // A material's VIP lock is cleared when ads are removed, all materials are unlocked, or
            // it is on probation. This loop never sets the lock back.
            if (LocalPurchaseManager.noAd || LocalPurchaseManager.unlockAllMaterial || MaterialProbationManager.hasProbation(context, m))
            {
                m.setVip(false);
            }
        }
        // The same list received from storage is returned, with setVip applied directly to its
        // items.
        return listTemp;
    }

}
