/*
 * Stand-in for a device's asset listing on the Robolectric host (a correction of the host, not app
 * code): named in app/src/test/resources/robolectric.properties.
 */
package standin.assets;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Robolectric's asset listing of a folder that holds folders names every file below it
 * ("theme_01/theme_params.txt") where a device names the folders ("theme_01"). This keeps the
 * first name of each entry, as a device lists it.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class ShadowAssetDirList extends ShadowArscAssetManager14 {

    @Implementation(minSdk = 28)
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        if (names == null) {
            return null;
        }
        Set<String> firsts = new LinkedHashSet<String>();
        for (String name : names) {
            int slash = name.indexOf('/');
            firsts.add(slash < 0 ? name : name.substring(0, slash));
        }
        return firsts.toArray(new String[0]);
    }
}
