package meltavik.best.libfacestickercamera.preview;

import android.content.Context;

import com.obvivex.libbeautycommon.online2.OnlineStoreConfig;

/**
 * The online store's network check and material list address, under the names the camera's
 * sticker loader uses.
 */
public class NetworkHelper {

    public static Boolean isNetworkConnected(Context context) {
        return OnlineStoreConfig.isNetworkAvailable(context);
    }

    public static String buildStickerUrl(String appName, String funName, Context context) {
        return OnlineStoreConfig.buildRequestUrl(appName, funName, context);
    }
}
