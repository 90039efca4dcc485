/*
 * Holds one placement's ad-unit test groups, each with a rate and an ordered list of unit ids, and
 * picks one group at random, weighted by those rates. creatLevelAdisBuild fills it from remote
 * config through LevelTestGroupUtils. getIdlist then returns the chosen group's ids, which the
 * queue loader tries in order.
 */
package com.belnonex.photo.camera.pro.ad.levelpart2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelAdIdsBuild {

	/**
	 * 插屏广告类型的名称，用于区分不同位置的广告
	 */
	private String partAdName;
	/**
	 * 分组数量
	 */
	private int testGroupCount;
	/**
	 * 分组的名称和对应的排序id
	 */
	private List<TestGroupInfo> testGroupInfos = new ArrayList<TestGroupInfo>();

	public LevelAdIdsBuild(String partAdName){
		this.partAdName = partAdName;
	}

	public static LevelAdIdsBuild creatLevelAdisBuild(Context context,String partAdName) {
		return LevelTestGroupUtils.getIntPartAdLevelBuild(context, partAdName);
	}
	
	public String getPartAdName() {
		return partAdName;
	}

	public int getTestGroupCount() {
		return testGroupCount;
	}

	/**
	 * getIdlist reads exactly this many entries of testGroupInfos, so the count must not exceed
	 * the number of groups added.
	 */
	public void setTestGroupCount(int testGroupCount) {
		this.testGroupCount = testGroupCount;
	}

	/**
	 * One group: its 1-based index, its share of the draw, its bottom-fill flag and its ids in
	 * level order.
	 */
	public static class TestGroupInfo{
		private int groupIndex;
		private int groupRate;
		public boolean isBottomfill() {
			return isBottomfill;
		}

		public void setBottomfill(boolean isBottomfill) {
			this.isBottomfill = isBottomfill;
		}

		private boolean isBottomfill;
		private int levelCount;

		public int getLevelCount() {
			return levelCount;
		}

		public void setLevelCount(int levelCount) {
			this.levelCount = levelCount;
		}

		public List<IdsInfo> getIdsInfos() {
			return idsInfos;
		}
		public void addidsinfo(IdsInfo idsinfo) {
			this.idsInfos.add(idsinfo);;
		}

		private List<IdsInfo> idsInfos = new ArrayList<IdsInfo>();

		public int getGroupIndex() {
			return groupIndex;
		}

		public void setGroupIndex(int groupIndex) {
			this.groupIndex = groupIndex;
		}

		public int getGroupRate() {
			return groupRate;
		}

		public void setGroupRate(int groupRate) {
			this.groupRate = groupRate;
		}
	}

	public void addTestGroupInfo(TestGroupInfo testGroupInfo) {
		testGroupInfos.add(testGroupInfo);
	}


	/**
	 * 获得Id列表
     */
	public List<IdsInfo> getIdlist(){
		// Builds running totals of the rates and draws a number below the last total; the first
		// total above the draw wins. Rates 30, 50 and 20 give totals 30, 80 and 100, so a draw of
		// 45 picks the second group. Each group wins with the chance of its rate over the sum.
		int count = getTestGroupCount();
		List<Integer> integers = new ArrayList<Integer>();
		int maxrate = 0 ;
		for(int i = 0; i < count; i++){
			maxrate += testGroupInfos.get(i).getGroupRate();
			integers.add(maxrate);
		}

		// Zero groups, or rates summing to zero or less, give null instead of calling nextInt with
		// a non-positive bound, which would throw.
		if (maxrate<=0) return null;

		Random random = new Random();
		int recidindex = random.nextInt(maxrate); //获得随机数
		//计算命中哪个分组
		for (int i =0; i<integers.size(); i++){
			if(recidindex<integers.get(i)){
				return testGroupInfos.get(i).getIdsInfos();
			}
		}
		return null;
	}
	
	/**
	 * One ad unit id with its 1-based level within the group, its group index and the group's
	 * bottom-fill flag.
	 */
	public static class IdsInfo {
		
		private String adId;
		
		private int level;
		
		private int testGroup;

		private boolean isBottomfill;

		public boolean isBottomfill() {
			return isBottomfill;
		}

		public void setBottomfill(boolean isBottomfill) {
			this.isBottomfill = isBottomfill;
		}

		public IdsInfo(String adId, int level, int testGroup){
			super();
			this.adId = adId;
			this.level = level;
			this.testGroup = testGroup;
		}

		public IdsInfo(){}


		public IdsInfo(String adId, int level, int testGroup,boolean isBottomfill){
			super();
			this.adId = adId;
			this.level = level;
			this.testGroup = testGroup;
			this.isBottomfill = isBottomfill;
		}

		public String getId() {
			return adId;
		}

		public void setId(String adId) {
			this.adId = adId;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getTestGroup() {
			return testGroup;
		}

		public void setTestGroup(int testGroup) {
			this.testGroup = testGroup;
		}
	}
}
