/*
 * Holds the test groups read for one ad placement and picks one of them on each call. Each
 * TestGroupInfo carries a rate and an ordered list of IdsInfo entries, one ad unit id per level.
 * getIdlist draws a random number below the sum of the rates and returns the id list of the group
 * whose running total it first falls under. testGroupCount, not the list size, sets how many
 * groups take part, so it must never exceed the number of groups added.
 */
package com.belnonex.photo.camera.pro.ad.levelpart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelAdIdsBuild {
    private List<LevelAdIdsBuild.TestGroupInfo> testGroupInfos = new ArrayList();
    /**
     * If this is larger than the size of testGroupInfos, getIdlist fails with an index error; the
     * config reader keeps the two equal.
     */
    private int testGroupCount;
    private String partAdName;

    public LevelAdIdsBuild(String partAdName) {
        this.partAdName = partAdName;
    }

    /**
     * LevelTestGroupUtils builds this from remote config; with no usable config the result has
     * zero groups.
     */
    public static LevelAdIdsBuild creatLevelAdisBuild(Context context, String str) {
        LevelAdIdsBuild tb = LevelTestGroupUtils.getIntPartAdLevelBuild(context, str);
        return tb;
    }

    public String getPartAdName() {
        return this.partAdName;
    }

    public int getTestGroupCount() {
        return this.testGroupCount;
    }

    public void setTestGroupCount(int testGroupCount) {
        this.testGroupCount = testGroupCount;
    }

    public void addTestGroupInfo(LevelAdIdsBuild.TestGroupInfo groupInfo) {
        this.testGroupInfos.add(groupInfo);
    }

    // Picks a test group at random, weighted by its group rate
    public List<LevelAdIdsBuild.IdsInfo> getIdlist() {
        int groupCount = this.getTestGroupCount();
        // Holds running totals: rates 30 and 70 give [30, 100] and a sum of 100.
        List rateList = new ArrayList();
        int sum = 0;

        int i;
        for(i = 0; i < groupCount; ++i) {
            sum += ((LevelAdIdsBuild.TestGroupInfo)this.testGroupInfos.get(i)).getGroupRate();
            rateList.add(Integer.valueOf(sum));
        }

        // Zero groups or all-zero rates end here with null, which the queue treats as an empty
        // list.
        if(sum <= 0) {
            return null;
        } else {
            Random r = new Random();
            // randomNum lies in 0..sum-1. With [30, 100], 0 to 29 picks group 1 and 30 to 99 picks
            // group 2, so a group with rate 0 is never chosen.
            int randomNum = r.nextInt(sum);

            for(i = 0; i < rateList.size(); ++i) {
                if(randomNum < ((Integer)rateList.get(i)).intValue()) {
                    // This returns the group's own list object, not a copy.
                    return ((LevelAdIdsBuild.TestGroupInfo)this.testGroupInfos.get(i)).getIdsInfos();
                }
            }

            return (List)null;
        }
    }

    public static class IdsInfo {
        private int testGroup;
        private int level;
        private String id;
        private boolean isBottomfill;

        public IdsInfo(String id, int level, int testGroup) {
            this.id = id;
            this.level = level;
            this.testGroup = testGroup;
        }

        public IdsInfo() {
        }

        public IdsInfo(String id, int level, int testGroup, boolean isBottomfill) {
            this.id = id;
            this.level = level;
            this.testGroup = testGroup;
            this.isBottomfill = isBottomfill;
        }

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getLevel() {
            return this.level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getTestGroup() {
            return this.testGroup;
        }

        public void setTestGroup(int testGroup) {
            this.testGroup = testGroup;
        }

        public boolean isBottomfill() {
            return this.isBottomfill;
        }

        public void setBottomfill(boolean bottomfill) {
            this.isBottomfill = bottomfill;
        }
    }

    public static class TestGroupInfo {
        private List<LevelAdIdsBuild.IdsInfo> idsInfos = new ArrayList();
        private int levelCount;
        private boolean isBottomfill;
        private int groupIndex;
        private int groupRate;

        public TestGroupInfo() {
        }

        public boolean isBottomfill() {
            return this.isBottomfill;
        }

        public void setBottomfill(boolean bottomfill) {
            this.isBottomfill = bottomfill;
        }

        public int getLevelCount() {
            return this.levelCount;
        }

        public void setLevelCount(int levelCount) {
            this.levelCount = levelCount;
        }

        public List<LevelAdIdsBuild.IdsInfo> getIdsInfos() {
            return this.idsInfos;
        }

        public void addidsinfo(LevelAdIdsBuild.IdsInfo idinfo) {
            this.idsInfos.add(idinfo);
        }

        public int getGroupIndex() {
            return this.groupIndex;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public int getGroupRate() {
            return this.groupRate;
        }

        public void setGroupRate(int groupRate) {
            this.groupRate = groupRate;
        }
    }
}
