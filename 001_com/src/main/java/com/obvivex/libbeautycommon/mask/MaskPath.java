/*
 * A Path that also stores the color and stroke width it was drawn with, so a replay can restore
 * both; the defaults are red and 30.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Color;
import android.graphics.Path;

/**
 * 刷子的路径对象
 */
public class MaskPath extends Path {

    private float strokeWidth = 30f;
    private int color = Color.RED;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
