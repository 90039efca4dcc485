/*
 * Builds a LevelAdIdsBuild for one placement from a JSON string in Firebase Remote Config. The
 * placement's object gives group_count and objects group1 to groupN. Each group holds group_rate,
 * bottom_fill, level_count and unit ids level1 to levelN, and groups are added in order.
 */
package com.belnonex.photo.camera.pro.ad.levelpart2;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得对应的json串
 */
public class LevelTestGroupUtils {

	public static LevelAdIdsBuild getIntPartAdLevelBuild(Context context, String partAdName){
		LevelAdIdsBuild intAdLevelBuild = new LevelAdIdsBuild(partAdName);
		FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		String jsonKey = "new_prettymakeup_ad_inte_am_levelpart_info";
		String JsonStr = mFirebaseRemoteConfig.getString(jsonKey);
		// With no config string the build is returned with zero groups, so getIdlist gives null.
		if(JsonStr!=null&&JsonStr.length()>0){
			int groupsRead = 0;
			try {
				JSONObject object = new JSONObject(JsonStr);
				JSONObject partAdJSON = object.getJSONObject(partAdName);
				// Numbers arrive as strings; a value that is not an integer throws
				// NumberFormatException, which the catch below handles.
				int group_count = Integer.parseInt(partAdJSON.optString("group_count"));
				intAdLevelBuild.setTestGroupCount(group_count);
				for (int i = 0; i < group_count; i++){
					int intgroup = i+1;
					LevelAdIdsBuild.TestGroupInfo testGroupInfo = new LevelAdIdsBuild.TestGroupInfo();
					testGroupInfo.setGroupIndex(intgroup);
					JSONObject temp = partAdJSON.getJSONObject("group"+intgroup);
					testGroupInfo.setGroupRate(Integer.parseInt(temp.optString("group_rate")));
					boolean isfill = false;
					// Any bottom_fill other than the string "0" counts as true.
					if(!temp.optString("bottom_fill").equals("0")){
						isfill = true;
					}
					testGroupInfo.setBottomfill(isfill);
					int level_count = Integer.parseInt(temp.optString("level_count"));
					testGroupInfo.setLevelCount(level_count);
					for (int j = 0; j < level_count; j++){
						int intlevel = j+1;
						LevelAdIdsBuild.IdsInfo idsinfo = new LevelAdIdsBuild.IdsInfo();
						idsinfo.setId(temp.optString("level"+intlevel));
						idsinfo.setBottomfill(isfill);
						idsinfo.setLevel(intlevel);
						idsinfo.setTestGroup(intgroup);
						testGroupInfo.addidsinfo(idsinfo);
					}
					intAdLevelBuild.addTestGroupInfo(testGroupInfo);
					// Updated only after a group is fully added. After a failure the reset count
					// therefore matches the groups in the list, as getIdlist requires.
					groupsRead = intgroup;
				}
			} catch (JSONException | NumberFormatException e) {
				intAdLevelBuild.setTestGroupCount(groupsRead);
			}
		}
		// After a JSONException or an unparsable number the build is returned as filled so far,
		// and the group count then covers only the groups that were added.
		return intAdLevelBuild;
	}

}
