/*
 * Holds one group of sticker materials from the online store: its ids and names, sort order, icon
 * paths, location type and a list of WBStickerMaterialRes. Values arrive one at a time through
 * setters. addMaterial creates the list on first use, so until then getMaterials returns null
 * while getMaterialCount returns 0.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;

public class MaterialGroupRes2 extends WBRes {

    private String groupId;

    private String groupName;

    private String uniqueGroupName;

    private int groupOrder;

    private String groupIconUriPath;

    private String groupIconFilePath;

    private LocationType groupType;

    private int contentCount;

    private List<WBStickerMaterialRes> materials;

    public MaterialGroupRes2() {
    }

    public int getMaterialCount() {
        // A group that has never had a material added has a null list and counts as 0.
        return materials != null ? materials.size() : 0;
    }

    public int getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupIconUriPath(String groupIconUriPath) {
        this.groupIconUriPath = groupIconUriPath;
    }

    public String getUniqueGroupName() {
        return uniqueGroupName;
    }

    public void setUniqueGroupName(String uniqueGroupName) {
        this.uniqueGroupName = uniqueGroupName;
    }

    public void setGroupType(LocationType groupType) {
        this.groupType = groupType;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it change the group; null if
     * addMaterial was never called.
     */
    public List<WBStickerMaterialRes> getMaterials() {
        return materials;
    }

    public void addMaterial(WBStickerMaterialRes material) {
        if (materials == null) {
            materials = new ArrayList<WBStickerMaterialRes>();
        }
        materials.add(material);
    }

    @Override
    public String toString() {
        // The material list is left out, so the output shows only the group's descriptive fields.
        return "WBMaterialGroupRes [groupID=" + groupId + ", groupName=" + groupName + ", uniqueGroupName=" + uniqueGroupName + ", groupOrder=" + groupOrder + ", groupIconUriPath="
                + groupIconUriPath + ", groupIconFilePath=" + groupIconFilePath + ", groupType=" + groupType + ", contentCount=" + contentCount + "]";
    }

}
