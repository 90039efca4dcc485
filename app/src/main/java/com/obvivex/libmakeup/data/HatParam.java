package com.obvivex.libmakeup.data;

/**
 * Placement of a hat, read with fastjson from the hat's params JSON. leftX/leftY and rightX are
 * pixels in the hat bitmap: the left point is put on the face's left edge and the left-to-right
 * span is scaled to the face width.
 */
public class HatParam {
    private int leftX;
    private int leftY;
    private int rightX;

    public int getLeftX() {
        return leftX;
    }

    public void setLeftX(int leftX) {
        this.leftX = leftX;
    }

    public int getLeftY() {
        return leftY;
    }

    public void setLeftY(int leftY) {
        this.leftY = leftY;
    }

    public int getRightX() {
        return rightX;
    }

    public void setRightX(int rightX) {
        this.rightX = rightX;
    }
}
