/*
 * Builds an ImagesResPolicy for the eye-contact overlay images. It gets a path list that starts
 * with a null entry, then each file listed under the eye-contact res asset folder, plus the
 * eye-contact material list from the WBMaterialResStorage singleton. Count, bitmap lookup and
 * index validity are all delegated to that policy.
 */
package meltavik.best.libfacestickercamera.resource.eyecontact2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.p098d.ImagesRes;
import com.obvivex.libmakeup.p098d.ImagesResPolicy;

import java.io.IOException;
import java.util.ArrayList;

public class CameraEyeContactRes implements ImagesRes {
    private ImagesResPolicy imagesPolicy;

    public CameraEyeContactRes(Context context) {
        imagesPolicy = new ImagesResPolicy(context);

        ArrayList<String> resPaths = new ArrayList<>();
        // The null is added before the try, so even if listing fails the policy still receives a
        // one-entry list. Asset file k sits at index k+1.
        resPaths.add(null);
        try {

            String[] files = context.getAssets().list("cameramakeup/eyecontact/res");
            for (String f : files) {
                resPaths.add("cameramakeup/eyecontact/res/" + f);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        imagesPolicy.setPaths(resPaths);
        imagesPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyecontactMaterialResList());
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
