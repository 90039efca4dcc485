/*
 * Holds ad-network rate settings for one ad placement and fills them from a JSON config.
 * parseAdRateItems walks the ad_control.native_ad.native_ad array and creates one AdRateItem per
 * element. It copies each recognised key into the matching field through its setter. A key that is
 * absent, null or not parseable leaves that field's default in place. Each network has a normal
 * rate, and every network except Facebook also has a noLoad rate. Click rates, a Facebook id, a
 * whole-view click flag and an AdPosition are also kept.
 */
package org.obvivex.libnativemanager.AdRate.item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRateItem {

	/**
	 * Chosen from the JSON "flag" string in parseAdRateItems; None stands for any flag value that
	 * is not recognised.
	 */
	public enum AdPosition {
		HomeTop, ExitApp, ExitPage, SharePage, MainPage, HomeButton, None;
	}
	   
	//各广告对应的比率
	private int facebookRate = 100;
	private int dapRate = 100;
	/**
	 * kikaRate starts at 50 while the other rates start at 100; defaults survive whenever the JSON
	 * omits the key or it fails to parse.
	 */
	private int kikaRate = 50;
	private int batmobRate = 100;
	private int yeahmobRate = 100;
	private int soloRate = 100;
	private int altmobRate = 100;
	private int mobjoyRate = 100;
	private int pubnativeRate = 100;
	private int mobvistaRate = 100;
	private int mobPowerRate = 100;
	private int selfAdRate = 100;
	private int admobRate = 100;
	private int mopubRate = 100;
	//当一个广告没有数据时对应的比率
	private int noLoadDapRate = 100;
	private int noLoadKikaRate = 100;
	private int noLoadBatmobRate = 100;
	private int noLoadYeahmobRate = 100;
	private int noLoadSoloRate = 100;
	private int noLoadAltmobRate = 100;
	private int noLoadMobjoyRate = 100;
	private int noLoadPubnativeRate = 100;
	private int noLoadMobvistaRate = 100;
	private int noLoadMobPowerRate = 100;
	private int noLoadSelfAdRate = 100;
	private int noLoadAdmobRate = 100;
	private int noLoadMopubRate = 100;
	
	
    /**
     * Stays null unless the JSON element carries a non-null facebookID.
     */
    private String facebookID = null;
    
    /**
     * The rate setters store whatever int they receive, with no range check, so negative values or
     * values above 100 pass through unchanged.
     */
    public void setFacebookRate(int facebookRate) {
		this.facebookRate = facebookRate;
	}
	public int getFacebookRate() {
		return facebookRate;
	}
	
    public void setDapRate(int dapRate) {
		this.dapRate = dapRate;
	}
	public int getDapRate() {
		return dapRate;
	}
    public void setMobPowerRate(int mobPowerRate) {
		this.mobPowerRate = mobPowerRate;
	}
	public int getMobPowerRate() {
		return mobPowerRate;
	}
	public void setPubnativeRate(int pubnativeRate) {
		this.pubnativeRate = pubnativeRate;
	}
	public int getPubnativeRate() {
		return pubnativeRate;
	}
	public void setMobvistaRate(int mobvistaRate) {
		this.mobvistaRate = mobvistaRate;
	}
	public int getMobvistaRate() {
		return mobvistaRate;
	}
	public void setKikaRate(int kikaRate) {
		this.kikaRate = kikaRate;
	}
	public int getKikaRate() {
		return kikaRate;
	}
	public void setBatmobRate(int batmobRate) {
		this.batmobRate = batmobRate;
	}
	public int getBatmobRate() {
		return batmobRate;
	}
	public void setYeahmobRate(int yeahmobRate) {
		this.yeahmobRate = yeahmobRate;
	}
	public int getYeahmobRate() {
		return yeahmobRate;
	}
	public void setSoloRate(int soloRate) {
		this.soloRate = soloRate;
	}
	public int getSoloRate() {
		return soloRate;
	}
	public void setMobjoyRate(int mobjoyRate) {
		this.mobjoyRate = mobjoyRate;
	}
	public int getMobjoyRate() {
		return mobjoyRate;
	}
	public void setAltmobRate(int altmobRate) {
		this.altmobRate = altmobRate;
	}
	public int getAltmobRate() {
		return altmobRate;
	}
	public void setAdmobRate(int admobRate) {
		this.admobRate = admobRate;
	}
	public int getAdmobRate() {
		return admobRate;
	}
	public void setMopubRate(int mopubRate) {
		this.mopubRate = mopubRate;
	}
	public int getMopubRate() {
		return mopubRate;
	}
	public void setSelfAdRate(int selfAdRate){
		this.selfAdRate = selfAdRate;
	}
	public int getSelfAdRate(){
		return selfAdRate;
	}
	public void setNoLoadDapRate(int noLoadDapRate) {
		this.noLoadDapRate = noLoadDapRate;
	}
	public int getNoLoadDapRate() {
		return noLoadDapRate;
	}
	public void setNoLoadMobPowerRate(int noLoadMobPowerRate) {
		this.noLoadMobPowerRate = noLoadMobPowerRate;
	}
	public int getNoLoadMobPowerRate() {
		return noLoadMobPowerRate;
	}
	public void setNoLoadPubnativeRate(int noLoadPubnativeRate) {
		this.noLoadPubnativeRate = noLoadPubnativeRate;
	}
	public int getNoLoadPubnativeRate() {
		return noLoadPubnativeRate;
	}
	public void setNoLoadMobvistaRate(int noLoadMobvistaRate) {
		this.noLoadMobvistaRate = noLoadMobvistaRate;
	}
	public int getNoLoadMobvistaRate() {
		return noLoadMobvistaRate;
	}
	public void setNoLoadKikaRate(int noLoadKikaRate) {
		this.noLoadKikaRate = noLoadKikaRate;
	}
    public int getNoLoadKikaRate() {
		return noLoadKikaRate;
	}
    public void setNoLoadBatmobRate(int noLoadBatmobRate) {
		this.noLoadBatmobRate = noLoadBatmobRate;
	}
    public int getNoLoadBatmobRate() {
		return noLoadBatmobRate;
	}
    public void setNoLoadYeahmobRate(int noLoadYeahmobRate) {
		this.noLoadYeahmobRate = noLoadYeahmobRate;
	}
    public int getNoLoadYeahmobRate() {
		return noLoadYeahmobRate;
	}
    public void setNoLoadSoloRate(int noLoadSoloRate) {
		this.noLoadSoloRate = noLoadSoloRate;
	}
    public int getNoLoadSoloRate() {
		return noLoadSoloRate;
	}

    public void setNoLoadMobjoyRate(int noLoadMobjoyRate) {
		this.noLoadMobjoyRate = noLoadMobjoyRate;
	}
    public int getNoLoadMobjoyRate() {
		return noLoadMobjoyRate;
	}
    public void setNoLoadAltmobRate(int noLoadAltmobRate) {
		this.noLoadAltmobRate = noLoadAltmobRate;
	}
    public int getNoLoadAltmobRate() {
		return noLoadAltmobRate;
	}
    public void setNoLoadSelfAdRate(int noLoadSelfAdRate) {
		this.noLoadSelfAdRate = noLoadSelfAdRate;
	}
    public int getNoLoadSelfAdRate() {
		return noLoadSelfAdRate;
	}
    public void setNoLoadAdmobRate(int noLoadAdmobRate) {
		this.noLoadAdmobRate = noLoadAdmobRate;
	}
    public int getNoLoadAdmobRate() {
		return noLoadAdmobRate;
	}
    public void setNoLoadMopubRate(int noLoadMopubRate) {
		this.noLoadMopubRate = noLoadMopubRate;
	}
    public int getNoLoadMopubRate() {
		return noLoadMopubRate;
	}
	public void setFacebookID(String facebookID) {
		this.facebookID = facebookID;
	}
	public String getFacebookID() {
		return facebookID;
	}
	
	/**
	 * Stays -1 until the fbClickRate key parses as an int.
	 */
	private int fbClickRate = -1;
	public void setFbClickRate(int fbClickRate) {
		this.fbClickRate = fbClickRate;
	}

	/**
	 * Filled from the JSON key "ClickRate" with a capital C, unlike the other rate keys.
	 */
	private int clickRate = -1;
	public void setClickRate(int cRate) {
		this.clickRate = cRate;
	}

	
	/**
	 * Becomes true only when the JSON string is exactly "true"; any other value leaves it false.
	 */
	private boolean fbCanAllViewClick = false;
	public void setFbCanAllViewClick(boolean is) {
		this.fbCanAllViewClick = is;
	}
	public boolean isFbCanAllViewClick() {
		return this.fbCanAllViewClick;
	}
	
	/**
	 * HomeTop is kept when the element has no flag key, while an unknown flag value gives None.
	 */
	private AdPosition adPosition = AdPosition.HomeTop;
	public void setAdPosition(AdPosition position){
		this.adPosition = position;
	}
	public AdPosition getAdPosition(){
		return this.adPosition;
	}
	
	
	
	// 解析 ad_control.native_ad.native_ad 数组中的广告配置，数组为空或解析失败时返回 null
	public static List<AdRateItem> parseAdRateItems(final JSONObject jsonobj) {
		try {
			// A missing level of the path throws JSONException, and a null jsonobj throws
			// NullPointerException; the outer catch turns both into a null result.
			JSONArray allads = jsonobj.getJSONObject("ad_control").getJSONObject("native_ad").getJSONArray("native_ad");
			// An empty array falls through to the final return, so the caller receives null
			// instead of an empty list.
			if (allads != null && allads.length() > 0) {
				List<AdRateItem> items = new ArrayList<AdRateItem>();
				if (allads.length() > 0) {
					for (int index = 0; index < allads.length(); index++) {
						// A non-object element throws here and aborts the whole parse, so items
						// already built are discarded and null is returned.
						JSONObject jsonItemObj = allads.getJSONObject(index);
						AdRateItem item = new AdRateItem();
						// isNull is true for a missing key as well as a JSON null, so both keep
						// the default. getString followed by parseInt accepts a quoted or bare
						// integer, while a value like 80.5 fails to parse and leaves the default.
						if (!jsonItemObj.isNull("facebookRate")) {
							try {
								// Each key has its own try block, so one bad value skips only that
								// field and the rest of the element is still read.
								String data = jsonItemObj.getString("facebookRate");
								int rate = Integer.parseInt(data);
								item.setFacebookRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("dapRate")) {
							try {
								String data = jsonItemObj.getString("dapRate");
								int rate = Integer.parseInt(data);
								item.setDapRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("kikaRate")) {
							try {
								String data = jsonItemObj.getString("kikaRate");
								int rate = Integer.parseInt(data);
								item.setKikaRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("batmobRate")) {
							try {
								String data = jsonItemObj.getString("batmobRate");
								int rate = Integer.parseInt(data);
								item.setBatmobRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("soloRate")) {
							try {
								String data = jsonItemObj.getString("soloRate");
								int rate = Integer.parseInt(data);
								item.setSoloRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("yeahmobRate")) {
							try {
								String data = jsonItemObj.getString("yeahmobRate");
								int rate = Integer.parseInt(data);
								item.setYeahmobRate(rate);
							} catch (Throwable e) {
							}
						}
						// Each key name matches its field name, so adding a network means adding a
						// field, a setter and a block like this one.
						if (!jsonItemObj.isNull("mobvistaRate")) {
							try {
								String data = jsonItemObj.getString("mobvistaRate");
								int rate = Integer.parseInt(data);
								item.setMobvistaRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("pubnativeRate")) {
							try {
								String data = jsonItemObj.getString("pubnativeRate");
								int rate = Integer.parseInt(data);
								item.setPubnativeRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("altmobRate")) {
							try {
								String data = jsonItemObj.getString("altmobRate");
								int rate = Integer.parseInt(data);
								item.setAltmobRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("mobjoyRate")) {
							try {
								String data = jsonItemObj.getString("mobjoyRate");
								int rate = Integer.parseInt(data);
								item.setMobjoyRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("mobPowerRate")) {
							try {
								String data = jsonItemObj.getString("mobPowerRate");
								int rate = Integer.parseInt(data);
								item.setMobPowerRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("mopubRate")) {
							try {
								String data = jsonItemObj.getString("mopubRate");
								int rate = Integer.parseInt(data);
								item.setMopubRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("admobRate")) {
							try {
								String data = jsonItemObj.getString("admobRate");
								int rate = Integer.parseInt(data);
								item.setAdmobRate(rate);
							} catch (Throwable e) {
							}
						}
						// noLoad keys are all lowercase up to the network's own spelling, for
						// example "noloaddapRate" for noLoadDapRate and "noloadmobPowerRate" for
						// noLoadMobPowerRate.
						if (!jsonItemObj.isNull("noloaddapRate")) {
							try {
								String data = jsonItemObj.getString("noloaddapRate");
								int rate = Integer.parseInt(data);
								item.setNoLoadDapRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("noloadkikaRate")) {
							try {
								String data = jsonItemObj.getString("noloadkikaRate");
								int rate = Integer.parseInt(data);
								item.setNoLoadKikaRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("noloadbatmobRate")) {
							try {
								String data = jsonItemObj.getString("noloadbatmobRate");
								int rate = Integer.parseInt(data);
								item.setNoLoadBatmobRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("noloadsoloRate")) {
							try {
								String data = jsonItemObj.getString("noloadsoloRate");
								int rate = Integer.parseInt(data);
								item.setNoLoadSoloRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("noloadyeahmobRate")) {
							try {
								String data = jsonItemObj.getString("noloadyeahmobRate");
								int rate = Integer.parseInt(data);
								item.setNoLoadYeahmobRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("noloadmobvistaRate")) {
							try {
								String data = jsonItemObj.getString("noloadmobvistaRate");
								int rate = Integer.parseInt(data);
								item.setNoLoadMobvistaRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("noloadpubnativeRate")) {
							try {
								String data = jsonItemObj.getString("noloadpubnativeRate");
								int rate = Integer.parseInt(data);
								item.setNoLoadPubnativeRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("noloadaltmobRate")) {
							try {
								String data = jsonItemObj.getString("noloadaltmobRate");
								int rate = Integer.parseInt(data);
								item.setNoLoadAltmobRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("noloadmobjoyRate")) {
							try {
								String data = jsonItemObj.getString("noloadmobjoyRate");
								int rate = Integer.parseInt(data);
								item.setNoLoadMobjoyRate(rate);
							} catch (Throwable e) {
							}
						}
						// The key keeps the capital P of mobPower after the lowercase prefix, so
						// "noloadmobpowerRate" would not match.
						if (!jsonItemObj.isNull("noloadmobPowerRate")) {
							try {
								String data = jsonItemObj.getString("noloadmobPowerRate");
								int rate = Integer.parseInt(data);
								item.setNoLoadMobPowerRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("noloadselfAdRate")) {
							try {
								String data = jsonItemObj.getString("noloadselfAdRate");
								int rate = Integer.parseInt(data);
								item.setNoLoadSelfAdRate(rate);
							} catch (Throwable e) {
							}
						}
					    if (!jsonItemObj.isNull("noloadadmobRate")) {
								try {
									String data = jsonItemObj.getString("noloadadmobRate");
									int rate = Integer.parseInt(data);
									item.setNoLoadAdmobRate(rate);
								} catch (Throwable e) {
								}
							}
					    if (!jsonItemObj.isNull("noloadmopubRate")) {
								try {
									String data = jsonItemObj.getString("noloadmopubRate");
									int rate = Integer.parseInt(data);
									item.setNoLoadMopubRate(rate);
								} catch (Throwable e) {
								}
						 }
						// A parsed fbClickRate replaces the -1 default; any failure keeps -1.
						if (!jsonItemObj.isNull("fbClickRate")) {
							try {
								String data = jsonItemObj.getString("fbClickRate");
								int rate = Integer
										.parseInt(data);
								item.setFbClickRate(rate);
							} catch (Throwable e) {
							}
						}
						// The capitalised key "ClickRate" is read here; a lowercase "clickRate" in
						// the JSON is ignored.
						if (!jsonItemObj.isNull("ClickRate")) {
							try {
								String data = jsonItemObj.getString("ClickRate");
								int rate = Integer.parseInt(data);
								item.setClickRate(rate);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("selfAdRate")) {
							try {
								String data = jsonItemObj.getString("selfAdRate");
								int rate = Integer.parseInt(data);
								item.setSelfAdRate(rate);
							} catch (Throwable e) {
							}
						}
						// The Facebook id is stored as the raw string with no parsing, so a
						// numeric JSON value arrives as its text form.
						if (!jsonItemObj.isNull("facebookID")) {
							try {
								String data = jsonItemObj.getString("facebookID");
								item.setFacebookID(data);
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("isFbCanAllViewClick")) {
							String isFbCanAllViewClick = jsonItemObj.getString("isFbCanAllViewClick");
							try {
								// Only the exact lowercase text "true" sets the flag; "TRUE", "1"
								// or a bare JSON true read as "true" all go through the same
								// string check.
								if (isFbCanAllViewClick.length() > 3) {
									if (isFbCanAllViewClick.equals("true")) {
										item.setFbCanAllViewClick(true);
									}
								} 
							} catch (Throwable e) {
							}
						}
						if (!jsonItemObj.isNull("flag")) {
							String flagadp = jsonItemObj.getString("flag");
							// The comparison is case-sensitive, so "exitapp" maps to ExitApp while
							// "ExitApp" falls to None.
							if(flagadp.equals("hometop")){
								item.setAdPosition(AdPosition.HomeTop);
							}else if(flagadp.equals("exitapp")){
								item.setAdPosition(AdPosition.ExitApp);
							}else if(flagadp.equals("exitpage")){
								item.setAdPosition(AdPosition.ExitPage);
							}else if(flagadp.equals("sharepage")){
								item.setAdPosition(AdPosition.SharePage);
							}else if(flagadp.equals("mainpage")){
								item.setAdPosition(AdPosition.MainPage);
							}else if(flagadp.equals("homebutton")){
								item.setAdPosition(AdPosition.HomeButton);
							}else{
								item.setAdPosition(AdPosition.None);
							}
						}
						// Every array element adds an item, even when none of its keys parsed, so
						// the list length equals the array length and keeps its order.
						items.add(item);
					}
				}
				return items;
			}
		} catch (Exception e) {

		}
		// Reached on an empty array or any exception outside the per-key try blocks.
		return null;
	}
}
