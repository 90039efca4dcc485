/*
 * Pairs each valla overlay image with a parameter asset. Two path lists, each led by a null entry,
 * are built from the valla res and param asset folders and handed to an ImagesResPolicy and a
 * ParamLoader. Each is also given the storage's valla material list. Images and count come from
 * the image policy and param lookups from the loader, and an index counts as valid only when both
 * accept it.
 */
package meltavik.best.libfacestickercamera.resource.valla2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.p098d.ImagesRes;
import com.obvivex.libmakeup.p098d.ImagesResPolicy;
import com.obvivex.libmakeup.adapter2.ParamLoader;

import java.io.IOException;
import java.util.ArrayList;

public class CameraVallaRes implements ImagesRes {

    private ImagesResPolicy imagesPolicy;
    private ParamLoader stringsPolicy;


    public CameraVallaRes(Context context) {
        imagesPolicy = new ImagesResPolicy(context);
        stringsPolicy = new ParamLoader(context);

        // Both policies are filled inside one try. If the res listing throws, neither receives
        // paths; if the param listing throws, only the image policy has them.
        try {
            String[] files = context.getAssets().list("cameramakeup/valla/res");
            ArrayList<String> resPaths = new ArrayList<>();
            resPaths.add(null);
            for (String f : files) {
                resPaths.add("cameramakeup/valla/res/" + f);
            }
            imagesPolicy.setPaths(resPaths);
            imagesPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getVallaMaterialResList());

            files = context.getAssets().list("cameramakeup/valla/param");
            ArrayList<String> paramPaths = new ArrayList<>();
            paramPaths.add(null);
            for (String f : files) {
                paramPaths.add("cameramakeup/valla/param/" + f);
            }
            stringsPolicy.setPaths(paramPaths);
            stringsPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getVallaMaterialResList());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever readParam yields for this index, using the same leading-null indexing as
     * the images.
     */
    public String getParamPath(int index) {
        return stringsPolicy.readParam(index);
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
        return imagesPolicy.isAvailable(index)&&stringsPolicy.hasFile(index);
    }

}
