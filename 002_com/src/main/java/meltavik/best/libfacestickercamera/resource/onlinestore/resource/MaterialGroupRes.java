/*
 * Holds the descriptive fields of a material group on top of WBRes; only the two icon paths have
 * getters, so the other fields are visible only through toString.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import org.obvivex.lib.resource.WBRes;

public class MaterialGroupRes extends WBRes {
    private String groupId;
    private String groupName;
    private String uniqueGroupName;
    private int groupOrder;
    private String groupIconUriPath;
    private String groupIconFilePath;
    private LocationType groupType;
    private int contentCount;

    public String getGroupIconUriPath() {
        return groupIconUriPath;
    }

    public String getGroupIconFilePath() {
        return groupIconFilePath;
    }

    /**
     * Lists every field, with unset ones printed as null or 0.
     */
    @Override
    public String toString() {
        return "WBMaterialGroupRes [groupID=" + groupId
                + ", groupName=" + groupName
                + ", uniqueGroupName=" + uniqueGroupName
                + ", groupOrder=" + groupOrder
                + ", groupIconUriPath=" + groupIconUriPath
                + ", groupIconFilePath=" + groupIconFilePath
                + ", groupType=" + groupType
                + ", contentCount=" + contentCount + "]";
    }
}
