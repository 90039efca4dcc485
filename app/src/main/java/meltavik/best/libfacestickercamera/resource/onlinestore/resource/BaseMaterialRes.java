package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import org.obvivex.lib.resource.WBImageRes;

/**
 * An online store material as the sticker loader sees it: known by its unique name. The material
 * itself is WBMaterialRes.
 */
public abstract class BaseMaterialRes extends WBImageRes {

    public abstract String getUniqueName();
}
