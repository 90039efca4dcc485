/*
 * Records that a material's trial has been unlocked, in the pretty_makeup_material_probation
 * preferences store. Each entry is keyed by the LayerItem's probation key.
 */
package com.obvivex.libbeautycommon.p088h;

import android.content.Context;

import com.obvivex.libbeautycommon.online.model.LayerItem;

import org.obvivex.lib.util.PreferencesUtil;

/**
 * 试用管理
 */
public class MaterialProbationManager {
    private static final String MATERIAL_PROBATION = "pretty_makeup_material_probation";

    /**
     * 是否具备使用记录
     */
    public static boolean hasProbation(Context context, LayerItem material) {
        String value = PreferencesUtil.getValue(context, MATERIAL_PROBATION, material.getProbationKey());
        // Any stored value counts as a trial, not only has_unlock. A key that was never written
        // reads as null and gives false.
        return value != null;
    }

    /**
     * 已经获取了这个材质的试用解锁
     */
    public static void markProbationUnlocked(Context context, LayerItem material) {
        PreferencesUtil.putValue(context, MATERIAL_PROBATION, material.getProbationKey(), "has_unlock");
    }
}
