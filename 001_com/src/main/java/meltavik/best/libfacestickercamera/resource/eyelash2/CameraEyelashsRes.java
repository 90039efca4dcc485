/*
 * Builds an ImagesResPolicy for the eyelash overlay images. Its path list starts with a null
 * entry, followed by each file under the eyelash res asset folder, and it also gets the eyelash
 * material list from the WBMaterialResStorage singleton. getCount, getBitmap and isIndexValid all
 * go straight to that policy.
 */
package meltavik.best.libfacestickercamera.resource.eyelash2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.p098d.ImagesRes;
import com.obvivex.libmakeup.p098d.ImagesResPolicy;

import java.io.IOException;
import java.util.ArrayList;

public class CameraEyelashsRes implements ImagesRes {

    private ImagesResPolicy imagesPolicy;

    public CameraEyelashsRes(Context context) {
        imagesPolicy = new ImagesResPolicy(context);

        ArrayList<String> resPaths = new ArrayList<>();
        // The placeholder is added outside the try, so a failed listing still leaves one entry,
        // and asset file k sits at index k+1.
        resPaths.add(null);
        try {
            String[] files = context.getAssets().list("cameramakeup/eyelash/res");
            for (String f : files) {
                resPaths.add("cameramakeup/eyelash/res/" + f);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        imagesPolicy.setPaths(resPaths);
        imagesPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyelashMaterialResList());
    }

    @Override
    public int getCount() {
        return imagesPolicy.getCount();
    }

    @Override
    public Bitmap getBitmap(int index) {
        return imagesPolicy.getBitmap(index);
    }

    public boolean isIndexValid(int index) {
        return imagesPolicy.isAvailable(index);
    }
}
