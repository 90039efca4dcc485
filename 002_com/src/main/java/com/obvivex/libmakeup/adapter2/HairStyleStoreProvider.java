/*
 * Returns the hair style store list for the chosen gender from WBMaterialResStorage, clearing each
 * item's VIP flag when the global noAd or unlockAllMaterial switch is on, or when
 * MaterialProbation reports that item as on probation.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.prefs.MaterialProbation;
import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.util.ArrayList;
import java.util.List;

public class HairStyleStoreProvider implements MaterialSource, MaterialListProvider {

    private Context context;
    private List<String> thumbPaths;
    private WBMaterialResStorage.Gender gender;

    public HairStyleStoreProvider(Context context, WBMaterialResStorage.Gender gender) {
        this.context = context;
        // gender picks which store list getMaterials asks the storage for.
        this.gender = gender;
        thumbPaths = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        return BitmapUtil.decodeAsset(context.getResources(), thumbPaths.get(index));
    }

    @Override
    public List<LayerItem> getMaterials() {
        List<LayerItem> materials = WBMaterialResStorage.getSingletonInstance().getHairStyleStoreMaterialResList(gender);
        for (LayerItem item : materials) {
            // This loop only ever clears the flag and never sets it to true, so items that meet
            // none of the three conditions keep whatever value they already had.
            if (LocalPurchaseManager.noAd || LocalPurchaseManager.unlockAllMaterial || MaterialProbation.isOnProbation(context, item)) {
                item.setVip(false);
            }
        }
        return materials;
    }
}
