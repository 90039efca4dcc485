package org.obvivex.lib.resource;

/** A resource that is a plain colour (ARGB). */
public class WBColorRes extends WBRes {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
