/*
 * Turns the remote config JSON for a placement into a LevelAdIdsBuild. It fetches one fixed
 * Firebase Remote Config string, finds the object for the placement name and reads each group and
 * its levels in order. Groups and levels are numbered from 1. A missing or empty config string
 * gives a builder with zero groups.
 */
package com.belnonex.photo.camera.pro.ad.levelpart;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelTestGroupUtils {
    public LevelTestGroupUtils() {
    }

    /**
     * Reads the entry for partName from the remote config JSON. It holds group_count plus
     * group1..groupN, and each group has group_rate, bottom_fill, level_count and level1..levelM.
     * On a JSONException or an unparsable number, whatever was read so far is returned, and the
     * group count then covers only the groups that were read.
     */
    public static LevelAdIdsBuild getIntPartAdLevelBuild(Context context, String partName) {
        LevelAdIdsBuild ab = new LevelAdIdsBuild(partName);
        String adintinfo = FirebaseRemoteConfig.getInstance().getString("new_prettymakeup_ad_inte_am_levelpart_info");
        if(adintinfo != null && adintinfo.length() > 0) {
            int groupsRead = 0;
            try {
                JSONObject jsonObjects = new JSONObject(adintinfo);
                JSONObject json = jsonObjects.getJSONObject(partName);
                // optString returns an empty string for a missing key, and parseInt rejects it, so
                // a missing group_count lands in the catch with zero groups read.
                int groupCount = Integer.parseInt(json.optString("group_count"));
                ab.setTestGroupCount(groupCount);

                for(int i = 0; i < groupCount; ++i) {
                    int groupID = i + 1;
                    LevelAdIdsBuild.TestGroupInfo tb = new LevelAdIdsBuild.TestGroupInfo();
                    tb.setGroupIndex(groupID);
                    JSONObject j2 = json.getJSONObject("group" + groupID);
                    String groupRate = j2.optString("group_rate");
                    tb.setGroupRate(Integer.parseInt(groupRate));
                    // Only the exact string "0" turns bottom fill off; a missing key or any other
                    // value turns it on.
                    boolean b = !j2.optString("bottom_fill").equals("0");
                    tb.setBottomfill(b);
                    int levelCount = Integer.parseInt(j2.optString("level_count"));
                    tb.setLevelCount(levelCount);

                    for(int j = 0; j < levelCount; ++j) {
                        int levelID = j + 1;
                        LevelAdIdsBuild.IdsInfo ids = new LevelAdIdsBuild.IdsInfo();
                        String idstr = j2.optString("level" + levelID);
                        ids.setId(idstr);
                        ids.setBottomfill(b);
                        ids.setLevel(levelID);
                        ids.setTestGroup(groupID);
                        tb.addidsinfo(ids);
                    }

                    ab.addTestGroupInfo(tb);
                    // This is updated only after the group is added, so the count set in the catch
                    // always equals the number of groups in the builder.
                    groupsRead = groupID;
                }

                return ab;
            } catch (JSONException | NumberFormatException e) {
                ab.setTestGroupCount(groupsRead);
                return ab;
            }
        } else {
            return ab;
        }
    }
}
