/*
 * Extends WBImageRes with a ListNativeAdInterface and a list position, so a native ad can be
 * carried as one of these resource items.
 */
package com.belnonex.photo.camera.pro.p148ad;

import org.obvivex.lib.resource.WBImageRes;

public class ListNaitveAdRes extends WBImageRes {

    private ListNativeAdInterface listNativeAdInterface;
    /**
     * Stays 0 until setListpos is called.
     */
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
