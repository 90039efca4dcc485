/*
 * Mutable holder for three int arrays. Each getter returns the stored array reference itself.
 */
package com.obvivex.libmakeup.data;

public class BrowParam {
    private int[] pos301;
    private int[] pos33;
    private int[] pos302;

    public BrowParam() {

    }

    public int[] getPos301() {
        return pos301;
    }

    public void setPos301(int[] pos301) {
        this.pos301 = pos301;
    }

    public int[] getPos33() {
        return pos33;
    }

    public void setPos33(int[] pos33) {
        this.pos33 = pos33;
    }

    public int[] getPos302() {
        return pos302;
    }

    public void setPos302(int[] pos302) {
        this.pos302 = pos302;
    }

}
