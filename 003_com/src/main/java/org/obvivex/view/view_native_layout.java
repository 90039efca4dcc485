/*
 * Rotates native ad views inside one container. Each manager is filtered against per-provider
 * rates, loaded, hidden and linked into a ring, and a Handler tick then shows one loaded manager
 * at a time. Construction inflates the layout and runs loadAdRate, which draws rateRoll and picks
 * the AdRateItem, so setAdManagers filters with those values only if it runs afterwards. The loop
 * is started through scheduleLoad, from resume or from the view_fb_native_view load callbacks, and
 * each tick reschedules itself under the loop, destroyed and retry rules. rotateAds is a one-shot
 * variant that favours the view_fb_native_view manager whenever it has loaded, and destroy stops
 * the loop and destroys every non-null manager.
 */
package org.obvivex.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.obvivex.lib.io.TextFileReader;
import org.obvivex.lib.util.Logger;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.libnativemanager.AdLoadListener;
import org.obvivex.libnativemanager.AdRate.item.AdRateItem;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.obvivex.libnativemanager.NatvieAdManagerInterface.ADState;
import org.obvivex.libnativemanager.R;
import org.json.JSONException;
import org.json.JSONObject;

public class view_native_layout extends RelativeLayout {
	private FrameLayout adContainer2;
	private Context context2;
	private List<NatvieAdManagerInterface> managers = new ArrayList<NatvieAdManagerInterface>();
	private boolean destroyed = false;
	private String logTag = "view_native_layout";
	/**
	 * The manager that the next rotation starts searching from. After each tick it points at the
	 * ring successor of the ad just shown, not at the shown ad.
	 */
	NatvieAdManagerInterface currentManager;
	view_fb_native_view fbNativeView;
	/**
	 * Created with no Looper argument, so it binds to the constructing thread's Looper, and every
	 * loopRunnable tick runs on that thread.
	 */
	Handler loopHandler = new Handler();
	int loopDelay = 10000;
	boolean loopStarted = false;
	/**
	 * Counts ticks rescheduled while no ad is showable; loadAdRate resets it to 0.
	 */
	int retryCount = 0;
	NativeLayoutListener listener;
	Runnable loopRunnable = new Runnable() {
		@Override
		public void run() {
			if (managers == null) {
				return;
			}
			try {
				if (managers.size() > 0) {
					// The first pick is the view_fb_native_view manager if the roll passes its fb
					// rate, else the first manager in the list.
					if (currentManager == null) {
						if (fbNativeView != null && rateRoll <= adRateItem2.getFbRate()) {
							currentManager = fbNativeView;
						} else {
							currentManager = managers.get(0);
						}
					}
					// A rotation happens only if at least one manager both passes its show rate
					// and reports a successful load.
					boolean readyToChange = false;
					for (int i = 0; i < managers.size(); i++) {
						if (isShowable(managers.get(i)) && managers.get(i).getIsSuccess()) {
							readyToChange = true;
						}
					}
					if (readyToChange) {
						if (listener != null) {
							listener.Success();
						}
						// Walks the ring links set by setAdManagers until it reaches a showable,
						// loaded manager. readyToChange has just found such a manager in the list.
						while (true) {
							if (isShowable(currentManager) == true && currentManager.getIsSuccess()) {
								break;
							}
							currentManager = currentManager.getNextButtonAdManager();
						}
						// Hides every manager before showing the chosen one, so at most one ad is
						// visible after the tick.
						for (int i = 0; i < managers.size(); i++) {
							managers.get(i).hideAd();
						}
						if (isShowable(currentManager) == true && currentManager.getIsSuccess()) {
							currentManager.showAd();
						}
						// Advancing here gives round-robin. With ring A→B→C all loaded, one tick
						// shows A and leaves B current, and the next tick shows B.
						currentManager = currentManager.getNextButtonAdManager();
					}
				}
				// keep looping unless stopped; without a showable ad retry at most about 100 times
				if ((hasShowable == false || loop) && !destroyed && (hasShowable || retryCount++ <= 100)) {
					scheduleLoad();
				}
			} catch (Exception ex) {
				Logger.error(logTag, ex.toString());
			} catch (Throwable ex) {
				Logger.error(logTag, ex.toString());
			}
		}
	};
	/**
	 * Set by scheduleLoad when some manager is both showable and reports getIsShow.
	 */
	boolean hasShowable = false;
	/**
	 * Tick delays in milliseconds; scheduleLoad uses the fb value while the view_fb_native_view
	 * manager has loaded or is current, else the native value.
	 */
	private int natvieLoopDelay2 = 10000;
	private int fbLoopDelay2 = 15000;
	boolean loop = true;
	private boolean bigImageLightShow2 = false;
	/**
	 * Keeps this default AdRateItem if loadAdRate finds no usable configuration.
	 */
	AdRateItem adRateItem2 = new AdRateItem();
	/**
	 * Drawn in 0–99 by loadAdRate and compared with each rate using <=. For example, a rate of 30
	 * passes rolls 0 through 30, which is 31 of the 100 values.
	 */
	int rateRoll = 0;

	public view_native_layout(Context context) {
		super(context);
		this.context2 = context;
		init();
	}

	public view_native_layout(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.context2 = paramContext;
		init();
	}

	public view_native_layout(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		this.context2 = paramContext;
		init();
	}

	/**
	 * Inflates the layout into this view, finds the container, and loads the HOMETOP rates so that
	 * the roll and the rate item exist before any manager is filtered.
	 */
	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_home_native_layout, this, true);
		adContainer2 = (FrameLayout) findViewById(R.id.native_layout);
		// init managers
		managers.clear();
		loop = true;
		destroyed = false;
       try {
           loadAdRate(ADState.HOMETOP);
       } catch (Exception ex) {
           Logger.error(logTag, ex.toString());
       } catch (Throwable ex) {
           Logger.error(logTag, ex.toString());
       }
	}

	/**
	 * Only appends to the list. The manager is not filtered, attached, loaded or linked until
	 * setAdManagers or refresh runs.
	 */
	public void addAdManager(NatvieAdManagerInterface natviemanager) {
		managers.add(natviemanager);
	}

	/**
	 * Adopts the caller's list itself and removes entries from it. A first pass drops null and
	 * non-loadable managers. A second pass removes the view_fb_native_view manager when the roll
	 * exceeds its fb rate; otherwise it applies a configured placement id longer than 5
	 * characters, and sets the all-view-click flag when the rates ask for it. A third pass
	 * attaches, loads, hides and links the rest.
	 */
	public void setAdManagers(List<NatvieAdManagerInterface> natviemanagers) {
		this.managers = natviemanagers;
		for (int i = 0; i < managers.size(); i++) {
			if (managers.get(i) == null) {
				managers.remove(i);
			} else if (!isLoadable(managers.get(i))) {
				managers.remove(i);
			}
		}
		for (int i = 0; i < managers.size(); i++) {
			if (managers.get(i) == null) {
				managers.remove(i);
			} else {
				if (managers.get(i) instanceof view_fb_native_view && rateRoll > adRateItem2.getFbRate()) {
					((view_fb_native_view) managers.get(i)).hideAd();
					managers.remove(i);
					i--;
					continue;
				} else if (managers.get(i) instanceof view_fb_native_view && adRateItem2.getFbPlacementId() != null && adRateItem2.getFbPlacementId().length() > 5) {
					((view_fb_native_view) managers.get(i)).setPLACEMENT_ID(adRateItem2.getFbPlacementId());
				}
				if (managers.get(i) instanceof view_fb_native_view && adRateItem2.isCanAllViewClick()) {
					((view_fb_native_view) managers.get(i)).setIsCanAllViewClick(true);
				}
			}
		}
		for (int i = 0; i < managers.size(); i++) {
			// Skips views already in the container, so a later refresh does not add the same child
			// twice.
			if (((View) managers.get(i)).getParent() != adContainer2) {
				adContainer2.addView((View) managers.get(i));
			}
			if (isLoadable(managers.get(i))) {
				managers.get(i).loadAd();//load
			}
			// Each ad starts hidden, and only the rotation makes one visible.
			managers.get(i).hideAd();

			// Links each manager to the next and the last back to the first, so [A,B,C] becomes
			// A→B→C→A. A single manager gets no link.
			if (managers.size() > 1) {
				if (i < managers.size() - 1) {
					managers.get(i).setNextButtonAdManager(managers.get(i + 1));
				} else {
					managers.get(i).setNextButtonAdManager(managers.get(0));
				}
			}
			if (managers.get(i) instanceof view_fb_native_view) {
				fbNativeView = (view_fb_native_view) managers.get(i);
				// On a successful load the view_fb_native_view manager becomes current and is
				// shown at once if the loop already runs; otherwise the load starts the loop. A
				// failed load also starts the loop if it hasn't started yet.
				fbNativeView.setNativeAdLoadSuccessListener_forLayout(new AdLoadListener() {
					@Override
					public void onSuccess() {
						currentManager = fbNativeView;
						if (loopStarted) {
							try {
								rotateAds();
							} catch (Exception ex) {
								ex.printStackTrace();
							} catch (Throwable ex) {
								ex.printStackTrace();
							}
						} else {
							scheduleLoad();
						}
					}

					@Override
					public void onFail() {
						if (!loopStarted) {
							scheduleLoad();
						}
					}
				});
			}
		}
	}

	// set refresh
	public void refresh() {
		try {
			setAdManagers(managers);
		} catch (Exception ex) {
			Logger.error(logTag, ex.toString());
		} catch (Throwable ex) {
			Logger.error(logTag, ex.toString());
		}
	}

	public void scheduleLoad() {
		try {
			if (fbNativeView != null && (fbNativeView.getIsSuccess() || currentManager == fbNativeView)) {
				loopDelay = fbLoopDelay2;
			} else {
				loopDelay = natvieLoopDelay2;
			}
			hasShowable = false;
			for (int i = 0; i < managers.size(); i++) {
				if (isShowable(managers.get(i)) && managers.get(i).getIsShow()) {
					hasShowable = true;
				}
			}
			// With nothing showable, the next tick polls after 500 ms instead of the configured
			// delay.
			if (hasShowable == false) {
				loopDelay = 500;
			}
			// When looping is off and the view_fb_native_view manager has loaded, it is shown once
			// right away and nothing is posted. Any other case posts a tick and marks the loop as
			// started.
			if (loop == false && fbNativeView != null && fbNativeView.getIsSuccess() == true) {
				rotateAds();
			} else {
				loopStarted = true;
				loopHandler.postDelayed(loopRunnable, loopDelay);
			}
		} catch (Exception ex) {
			Logger.error(logTag, ex.toString());
		} catch (Throwable ex) {
			Logger.error(logTag, ex.toString());
		}
	}

	/**
	 * Matches the manager's reported class name against fixed names and compares rateRoll with
	 * that provider's show rate. The view_fb_native_view name uses getFbRate for both show and
	 * load. Any unmatched name returns false.
	 */
	public boolean isShowable(NatvieAdManagerInterface natviemanager) {
		if (natviemanager == null || natviemanager.getClassName() == null) {
			return false;
		}
		if (natviemanager.getClassName().equals("view_fb_native_view") && rateRoll <= adRateItem2.getFbRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_dap_native_view") && rateRoll <= adRateItem2.getDapShowRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_kika_native_view") && rateRoll <= adRateItem2.getKikaShowRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_batmobi_native_view") && rateRoll <= adRateItem2.getBatmobiShowRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_pingstart_native_view") && rateRoll <= adRateItem2.getPingstartShowRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_altamob_native_view") && rateRoll <= adRateItem2.getAltamobShowRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_mobjoy_native_view") && rateRoll <= adRateItem2.getMobjoyShowRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_pubnative_native_view") && rateRoll <= adRateItem2.getPubnativeShowRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_mobvista_native_view") && rateRoll <= adRateItem2.getMobvistaShowRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_yeahmobi_native_view") && rateRoll <= adRateItem2.getYeahmobiShowRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_mobpower_native_view") && rateRoll <= adRateItem2.getMobpowerShowRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_self_native_view") && rateRoll <= adRateItem2.getSelfShowRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_mopub_native_view") && rateRoll <= adRateItem2.getMopubShowRate()) {
			return true;
		} else {

			return natviemanager.getClassName().equals("view_admob_native_view") && rateRoll <= adRateItem2.getAdmobShowRate();
		}
	}

	/**
	 * Same matching as isShowable, but against each provider's load rate. setAdManagers uses it to
	 * decide which managers are kept and loaded.
	 */
	public boolean isLoadable(NatvieAdManagerInterface natviemanager) {
		if (natviemanager == null || natviemanager.getClassName() == null) {
			return false;
		}
		if (natviemanager.getClassName().equals("view_fb_native_view") && rateRoll <= adRateItem2.getFbRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_dap_native_view") && rateRoll <= adRateItem2.getDapLoadRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_kika_native_view") && rateRoll <= adRateItem2.getKikaLoadRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_batmobi_native_view") && rateRoll <= adRateItem2.getBatmobiLoadRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_pingstart_native_view") && rateRoll <= adRateItem2.getPingstartLoadRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_altamob_native_view") && rateRoll <= adRateItem2.getAltamobLoadRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_mobjoy_native_view") && rateRoll <= adRateItem2.getMobjoyLoadRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_pubnative_native_view") && rateRoll <= adRateItem2.getPubnativeLoadRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_mobvista_native_view") && rateRoll <= adRateItem2.getMobvistaLoadRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_yeahmobi_native_view") && rateRoll <= adRateItem2.getYeahmobiLoadRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_mobpower_native_view") && rateRoll <= adRateItem2.getMobpowerLoadRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_self_native_view") && rateRoll <= adRateItem2.getSelfLoadRate()) {
			return true;
		} else if (natviemanager.getClassName().equals("view_admob_native_view") && rateRoll <= adRateItem2.getAdmobLoadRate()) {
			return true;
		} else {

			return natviemanager.getClassName().equals("view_mopub_native_view") && rateRoll <= adRateItem2.getMopubLoadRate();
		}
	}

	/**
	 * Milliseconds; the value takes effect at the next scheduleLoad.
	 */
	public void setNatvieLoopDelayed(int loopdela) {
		natvieLoopDelay2 = loopdela;
	}

	public void setFbLoopDelayed(int loopdela) {
		fbLoopDelay2 = loopdela;
	}

	/**
	 * Setting hasShowable true and loop false makes a tick already running skip its reschedule.
	 * The pending callback is then removed and the runnable is dropped.
	 */
	public void destroy() {
		try {
			for (int i = 0; i < managers.size(); i++) {
				NatvieAdManagerInterface natviemanager = managers.get(i);
				if (natviemanager != null) {
					natviemanager.destroyAd();
				}
			}
			hasShowable = true;
			loop = false;
			destroyed = true;
			loopHandler.removeCallbacks(loopRunnable);
			loopRunnable = null;
		} catch (Exception ex) {
			Logger.error(logTag, ex.toString());
		} catch (Throwable ex) {
			Logger.error(logTag, ex.toString());
		}
	}

	/**
	 * Starts the loop if it never started. When looping is off, it shows an ad once instead.
	 */
	public void resume() {
		if (loopStarted == false) {
			scheduleLoad();
		} else if (loop == false) {
			try {
				rotateAds();
			} catch (Exception ex) {
				Logger.error(logTag, ex.toString());
			} catch (Throwable ex) {
				Logger.error(logTag, ex.toString());
			}
		}
	}

	/**
	 * Unlike a tick, this ignores show rates and counts any manager that has loaded. It always
	 * shows the view_fb_native_view manager when that one has loaded, and otherwise shows the
	 * first loaded manager along the ring.
	 */
	private void rotateAds() {
		for (int i = 0; i < managers.size(); i++) {
			if (managers.get(i) == null) {
				managers.remove(i);
			}
		}
		if (managers.size() > 0) {
			if (currentManager == null) {
				if (fbNativeView != null) {
					currentManager = fbNativeView;
				} else {
					currentManager = managers.get(0);
				}
			}
			boolean readyToChange = false;
			for (int i = 0; i < managers.size(); i++) {
				if (managers.get(i) != null && managers.get(i).getIsSuccess()) {
					readyToChange = true;
				}
			}
			if (readyToChange) {
				if (listener != null) {
					listener.Success();
				}
				if (fbNativeView != null && fbNativeView.getIsSuccess()) {
					currentManager = fbNativeView;
					for (int i = 0; i < managers.size(); i++) {
						managers.get(i).hideAd();
					}
					currentManager.showAd();
					currentManager = fbNativeView;
				} else {
					while (true) {
						if (currentManager.getIsSuccess()) {
							break;
						}
						currentManager = currentManager.getNextButtonAdManager();
					}
					for (int i = 0; i < managers.size(); i++) {
						managers.get(i).hideAd();
					}
					currentManager.showAd();
					// The next search starts from the view_fb_native_view manager. If there is
					// none, currentManager is null and the next call re-picks from the first
					// manager.
					currentManager = fbNativeView;
				}
			}
		}
	}

	public void setNatvieAdManagerlayoutInterface(
			NativeLayoutListener natveManagerlayoutlistener) {
		listener = natveManagerlayoutlistener;
	}

	public void setIsLoop(boolean iscycle) {
		loop = iscycle;
	}

	public interface NativeLayoutListener {
		public void Success();
	}

	public void setBigImageLightShow(boolean isLight) {
		bigImageLightShow2 = isLight;
		if (managers != null && managers.size() > 0) {
			for (int i = 0; i < managers.size(); i++) {
				managers.get(i).setBigImageLightShow(bigImageLightShow2);
			}
		}
	}

	/**
	 * Pushes the current big-image flag to each manager and asks each to rebuild its view.
	 */
	public void prepareAds() {
		for (int i = 0; i < managers.size(); i++) {
			managers.get(i).setBigImageLightShow(bigImageLightShow2);
			managers.get(i).refreshView();
		}
	}

    /**
     * Reads the rate JSON from preferences and falls back to a file in external storage. The roll
     * is drawn before parsing, so it changes even when no configuration is found. Strings under 5
     * characters are ignored. An empty parse result keeps the previous AdRateItem.
     */
    public void loadAdRate(ADState state) {
        String adRateString = PreferencesUtil.get(getContext(), "ad_rate_info", "rate_info_json");
        retryCount=0;
        //checklocaljson
        if (adRateString == null){
            try {
                // mkdirs creates a directory named rate_info_json, and the file read is inside it:
                // <external>/.<package>/rate_info_json/rate_info_json.
                File jsonpath = new File(Environment.getExternalStorageDirectory().getPath()+"/."+context2.getPackageName()+"/rate_info_json");
                if(!jsonpath.exists()) {
                    jsonpath.mkdirs();
                }
                adRateString = new TextFileReader(context2).read(jsonpath.getPath()+"/rate_info_json");
            }catch(Exception ex) {
                Logger.error(logTag, ex.toString());
            }catch(Throwable ex) {
                Logger.error(logTag, ex.toString());
            }
        }
        try {
            Random randomGenerator = new Random();
            rateRoll = randomGenerator.nextInt(100);
            if (adRateString !=null&&adRateString.length()>=5){
                List<AdRateItem> rateItemList = AdRateItem.parseList(new JSONObject(adRateString));
                if (rateItemList ==null||rateItemList.size()<1){
                    return;
                }
                // The first item is the default. A later item whose position matches the state
                // replaces it, so the last match wins. BANNER and CHARGE both map to MainPage, and
                // SHARE and SAVE both map to SharePage.
                adRateItem2 = rateItemList.get(0);
                for (AdRateItem item:rateItemList){
                    if(state ==ADState.HOMETOP&&item.getAdPosition() == AdRateItem.AdPosition.HomeTop){
                        adRateItem2 = item;
                    }else if(state ==ADState.EXIT&&item.getAdPosition() == AdRateItem.AdPosition.ExitApp){
                        adRateItem2 = item;
                    }else if(state ==ADState.SHARE&&item.getAdPosition() == AdRateItem.AdPosition.SharePage){
                        adRateItem2 = item;
                    }else if(state ==ADState.BANNER&&item.getAdPosition() == AdRateItem.AdPosition.MainPage){
                        adRateItem2 = item;
                    }else if(state ==ADState.CHARGE&&item.getAdPosition() == AdRateItem.AdPosition.MainPage){
                        adRateItem2 = item;
                    }else if(state ==ADState.SAVE&&item.getAdPosition() == AdRateItem.AdPosition.SharePage){
                        adRateItem2 = item;
                    }

                }
                Logger.debug(logTag,"getYeahmobRate2:"+adRateItem2.getYeahmobiShowRate());
            }
        } catch (JSONException ex) {
            Logger.error(logTag, ex.toString());
        } catch (Exception ex) {
            Logger.error(logTag, ex.toString());
        } catch (Throwable ex) {
            Logger.error(logTag, ex.toString());
        }
    }

    public AdRateItem getAdRateItem() {
        return  adRateItem2;
    }


    /**
     * After a tick this is the next manager to try, and after rotateAds it is the
     * view_fb_native_view manager, so it is not necessarily the ad on screen.
     */
    public NatvieAdManagerInterface getCurrentNatvieManagerInterface() {
        return currentManager;
    }
    /**
     * Casts each manager to View and returns the first one whose visibility is VISIBLE, or null if
     * none is.
     */
    public NatvieAdManagerInterface getVisiableInterface(){
        for (NatvieAdManagerInterface manager:managers){
            if (((View)manager).getVisibility()==VISIBLE){
                return manager;
            }
        }
        return null;
    }
}
