/*
 * Holds a group's id, names, order, icon locations, location type and content count on top of
 * WBRes. Only the two icon getters and toString are defined here.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import org.obvivex.lib.resource.WBRes;

public class WBMaterialGroupRes extends WBRes {
	private String groupId;
	private String groupName;
	private String uniqueGroupName;
	private int groupOrder;
	private String groupIconUriPath;
	private String groupIconFilePath;

	private LocationType groupType;

	private int contentCount;

	public String getGroupIconUriPath() {
		return this.groupIconUriPath;
	}

	public String getGroupIconFilePath() {
		return this.groupIconFilePath;
	}

	@Override
	public String toString() {
		// All eight fields are listed, with groupId labeled groupID.
		return "WBMaterialGroupRes [groupID=" + groupId + ", groupName=" + groupName + ", uniqueGroupName=" + uniqueGroupName + ", groupOrder=" + groupOrder + ", groupIconUriPath=" + groupIconUriPath + ", groupIconFilePath=" + groupIconFilePath + ", groupType=" + groupType + ", contentCount="
				+ contentCount + "]";
	}

}
