/*
 * Lets a source hand out its LayerItem material list; the hat and necklace thumbnail sources
 * implement it.
 */
package com.obvivex.libmakeup.adapter2;

import com.obvivex.libbeautycommon.online.model.LayerItem;

import java.util.List;

public interface MaterialListProvider {
    List<LayerItem> getMaterials();
}
