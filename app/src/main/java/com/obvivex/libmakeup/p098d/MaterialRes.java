package com.obvivex.libmakeup.p098d;

import com.obvivex.libbeautycommon.online.model.LayerItem;

import java.util.List;

/**
 * The downloaded store materials of a thumb list. A list shows them after its bundled images, in
 * the order given here.
 */
public interface MaterialRes<T extends LayerItem> {

    List<T> getMaterialResList();
}
