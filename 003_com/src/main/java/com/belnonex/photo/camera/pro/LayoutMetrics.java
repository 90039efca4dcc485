/*
 * Derives vertical layout offsets in pixels from the screen's width and height at construction,
 * mixing fixed dip sizes converted through ScreenInfoUtil; only topOffset can be read afterward,
 * through its getter.
 */
package com.belnonex.photo.camera.pro;

import android.content.Context;

import org.obvivex.lib.util.ScreenInfoUtil;

public class LayoutMetrics {
    private int imageWidth;
    private int remainingHeight;
    private int topOffset;

    public LayoutMetrics(Context context){
        int height = ScreenInfoUtil.getScreenHeight(context);
        imageWidth = (int) (0.5233333f*(ScreenInfoUtil.getScreenWidth(context)-ScreenInfoUtil.dip2px(context, 20)))+
                ScreenInfoUtil.dip2px(context, 45);
        int shareImageWidth = (int) (0.85714287f * ScreenInfoUtil.getScreenWidth(context));
        float imageHeight =0.47368422f * shareImageWidth;
        int shareOptionHeight = ScreenInfoUtil.px2dip(context, (int) imageHeight)+25;
        // Screen height minus imageWidth and three fixed dip bands; it can go to zero or below on
        // short screens, which the check below catches.
        remainingHeight = height - imageWidth - ScreenInfoUtil.dip2px(context, 50) - ScreenInfoUtil.dip2px(context, 80) - ScreenInfoUtil.dip2px(context, 220);

        ScreenInfoUtil.px2dip(context, remainingHeight);
        int ShareOptionHeight = shareOptionHeight-80;
        topOffset = ScreenInfoUtil.dip2px(context,(float) (10+ShareOptionHeight))+height;
        // 剩余空间不足时固定为最小值并额外加上偏移
        if (remainingHeight <= 10){
            remainingHeight = 10;
            // remainingHeight was just set to 10, so the extra term passes 20 - 10*2 = 0 dip to
            // dip2px.
            topOffset = ScreenInfoUtil.dip2px(context, (float) (10+ShareOptionHeight))+height+ ScreenInfoUtil.dip2px(context, 20 - remainingHeight*2);
        }
    }

    public int getTopOffset(){
        return topOffset;
    }
}
