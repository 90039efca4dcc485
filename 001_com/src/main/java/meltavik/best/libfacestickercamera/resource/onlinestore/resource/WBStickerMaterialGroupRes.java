/*
 * Groups sticker materials under one id, name, order, icon paths and location type. Materials are
 * added one at a time, and the list is created on the first add, so it stays null until then;
 * getMaterialCount reports 0 in that case.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;

public class WBStickerMaterialGroupRes extends WBRes {
    private String groupID;
    private String groupName;
    private String uniqueGroupName;
    private int groupOrder;


    private String groupIconUriPath;
    private String groupIconFilePath;
    private WBRes.LocationType groupType;
    private int contentCount;

    /**
     * Keeps insertion order, and duplicates stay as separate entries.
     */
    private List<WBStickerMaterialRes> stickerMaterials;

    /**
     * Counts entries as added, e.g. 0 for a fresh group and 3 after three adds, even if some are
     * null or repeated.
     */
    public int getMaterialCount() {
        if (stickerMaterials != null) {
            return stickerMaterials.size();
        }
        return 0;
    }


    public int getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(int group_order) {
        this.groupOrder = group_order;
    }


    public void setGroupId(String group_id) {
        this.groupID = group_id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String group_name) {
        this.groupName = group_name;
    }

    public void setGroupIconUriPath(String iconUriPath) {
        this.groupIconUriPath = iconUriPath;
    }

    public String getUniqueGroupName() {
        return uniqueGroupName;
    }

    public void setUniqueGroupName(String unique_name) {
        this.uniqueGroupName = unique_name;
    }

    public void setGroupType(WBRes.LocationType group_type) {
        this.groupType = group_type;
    }

    /**
     * Returns the live list, not a copy, so caller edits change this group; it is null if nothing
     * was ever added.
     */
    public List<WBStickerMaterialRes> getMaterials() {
        return stickerMaterials;
    }

    public void addStickerMaterial(WBStickerMaterialRes material) {
        if (stickerMaterials == null) {
            stickerMaterials = new ArrayList<>();
        }
        stickerMaterials.add(material);
    }

    @Override
    public String toString() {
        // Leaves out the materials, so the output length does not grow with the group's contents.
        return "WBMaterialGroupRes [groupID=" + groupID + ", groupName="
                + groupName + ", uniqueGroupName=" + uniqueGroupName
                + ", groupOrder=" + groupOrder + ", groupIconUriPath="
                + groupIconUriPath + ", groupIconFilePath="
                + groupIconFilePath + ", groupType=" + groupType
                + ", contentCount=" + contentCount + "]";
    }


}
