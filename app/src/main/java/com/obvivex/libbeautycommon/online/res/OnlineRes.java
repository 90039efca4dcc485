package com.obvivex.libbeautycommon.online.res;

import com.obvivex.libbeautycommon.online.model.MaterialItem;

/** A group of the store under the name the old list loader uses: the library's online.model.MaterialItem. */
public class OnlineRes extends MaterialItem {
}
