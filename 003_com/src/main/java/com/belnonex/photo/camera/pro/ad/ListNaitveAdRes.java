/*
 * Extends WBImageRes with two plain properties, a ListNativeAdInterface and an integer list
 * position, each read and written only through its getter and setter.
 */
package com.belnonex.photo.camera.pro.ad;

import org.obvivex.lib.resource.WBImageRes;

public class ListNaitveAdRes extends WBImageRes {
    private ListNativeAdInterface listNativeAdInterface;
    private int listpos;

    public ListNativeAdInterface getListNativeAdInterface() {
        return listNativeAdInterface;
    }

    public void setListNativeAdInterface(ListNativeAdInterface listNativeAdInterface) {
        this.listNativeAdInterface = listNativeAdInterface;
    }

    public int getListpos() {
        return listpos;
    }

    public void setListpos(int listpos) {
        this.listpos = listpos;
    }
}
