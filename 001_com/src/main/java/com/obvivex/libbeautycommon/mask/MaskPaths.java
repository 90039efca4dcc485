/*
 * Groups the segments of one stroke so that undo and redo move them together.
 */
package com.obvivex.libbeautycommon.mask;

import java.util.ArrayList;

public class MaskPaths {
    // 一次涂抹的所有路径
    private ArrayList<MaskPath> paths = new ArrayList<>();

    public ArrayList<MaskPath> getPaths() {
        return paths;
    }
}
