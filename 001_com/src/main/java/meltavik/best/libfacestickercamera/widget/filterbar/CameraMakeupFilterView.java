/*
 * Hosts a makeup title bar above a content area and swaps in one editing panel per makeup part.
 * Clicks on the title bar arrive in onItemClick, which picks the part from the clicked view's id,
 * logs an analytics event and calls the matching show method. Each show method builds a new view
 * and presenter, hands the presenter the shared beauty view, and routes both through
 * showPresenterView. That path ends in setContentView, which replaces whatever panel was shown
 * before. Call setBeautyViewImp before any panel is shown, because each presenter takes the beauty
 * view that is current when it is created.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.p032f.CameraChangeBlushPresenter;
import meltavik.best.libfacestickercamera.p032f.CameraChangeBrowPresenter;
import meltavik.best.libfacestickercamera.p032f.CameraChangeEyeContactPresenter;
import meltavik.best.libfacestickercamera.p032f.CameraChangeEyeLashPresenter;
import meltavik.best.libfacestickercamera.p032f.CameraChangeEyeLinePresenter;
import meltavik.best.libfacestickercamera.p032f.CameraChangeEyeShadowPresenter;
import meltavik.best.libfacestickercamera.p032f.CameraChangeLipPresenter;
import meltavik.best.libfacestickercamera.p032f.CameraChangeThemePresenter;
import meltavik.best.libfacestickercamera.p032f.CameraColorFilterPresenter;
import meltavik.best.libfacestickercamera.tools.CameraPointEventUtil;
import meltavik.best.libfacestickercamera.view.AbsCameraBottomBarView;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.CameraChangeBlushView;
import meltavik.best.libfacestickercamera.view.CameraChangeBrowView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeContactView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeLashView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeLineView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeShadowView;
import meltavik.best.libfacestickercamera.view.CameraChangeLipView;
import meltavik.best.libfacestickercamera.view.CameraChangeThemeView;
import meltavik.best.libfacestickercamera.view.CameraMakeUpTitleBarView;

import com.obvivex.libbeautycommon.p087g.BasePresenter;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class CameraMakeupFilterView extends FrameLayout
    implements AbsCameraBottomBarView.BottomBarListener {
  private CameraMakeUpTitleBarView titleBar;
  private FrameLayout contentLayout;
  private Context context;
  /**
   * Passed to every presenter at creation; it stays null until setBeautyViewImp is called.
   */
  private CameraBeautyViewNew beautyView;
  private OnBeautyFilterEventListener listener2;
  private CameraColorFilterPresenter colorFilterPresenter;
  private FilterColorManager colorManager2;
  private FilterBeautyManager beautyManager2;
  private boolean selected = false;

  public CameraMakeupFilterView(Context context) {
    super(context);
    init(context);
  }

  /**
   * The style argument is not passed on, so this behaves like the single-argument constructor.
   */
  public CameraMakeupFilterView(Context context, int style) {
    super(context);
    init(context);
  }

  public CameraMakeupFilterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CameraMakeupFilterView(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
    init(context);
  }


  public void setOnBeautyFilterEventListener(OnBeautyFilterEventListener l) {
    this.listener2 = l;
  }

  public void setColorFilterPresenter(CameraColorFilterPresenter colorFilterPresenter) {
    this.colorFilterPresenter = colorFilterPresenter;
  }

  /**
   * Shows the theme panel as if its button had been clicked for the first time, but logs no event
   * and sets no button tag.
   */
  public void setDefaultFunView() {
    showThemeView(true);
  }

  /**
   * Clears both manager references; the null checks do not change the outcome.
   */
  public void release() {
    if (colorManager2 != null) {
      colorManager2 = null;
    }
    if (beautyManager2 != null) {
      beautyManager2 = null;
    }
  }




  public interface OnBeautyFilterEventListener {

  }

  public void setBeautyViewImp(CameraBeautyViewNew beautyViewImp) {
    this.beautyView = beautyViewImp;
  }
  /**
   * Inflates the layout straight into this frame, then wires the title bar so its clicks call
   * onItemClick, with the first button shown as selected. The layout must contain the content
   * frame and title bar ids, or the title bar calls fail with a NullPointerException.
   */
  private void init(Context context) {
    LayoutInflater mLayoutInflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mLayoutInflater.inflate(R.layout.view_makeup_filter, this, true);
    this.context = context;
    contentLayout = (FrameLayout) findViewById(R.id.ly_makeupcontent);

    titleBar = (CameraMakeUpTitleBarView) findViewById(R.id.camera_makeup_titlebar);
    titleBar.setOnBottomBarListener(this);
    titleBar.setSelectedPos(0);
  }


  @Override
  public void onItemClick(View view, int position) {

    // The clicked view's id picks the makeup part and is also the key for the first-click tag
    // below.
    int index = view.getId();
    boolean isSelected = false;

    // the first click on a button marks it via a view tag
    Object tag = view.getTag(index);
    // A missing tag means this button has not been clicked before, so isSelected is true once.
    // Storing false makes every later click take the else branch. For example, the first lipstick
    // tap passes true and the second passes false. The view id can serve as the key because setTag
    // with a key needs a resource id.
    if (tag == null) {
      isSelected = true;
      view.setTag(index, false);
    } else {
      isSelected = false;
    }

    // Each branch shows one panel and records one event label; an id that matches no branch does
    // nothing.
    if (index == R.id.btn_change_theme) {
      showThemeView(isSelected);
      trackEvent("Theme");
    } else if (index == R.id.btn_smear_lipstick) {
      showLipView(isSelected);
      trackEvent("LipColor");
    } else if (index == R.id.btn_eyelash) {
      showEyeLashView(isSelected);
      trackEvent("Eyelashes");
    } else if (index == R.id.btn_eyeline) {
      showEyeLineView(isSelected);
      trackEvent("Eyeliner");
    } else if (index == R.id.btn_eyelid) {
      showEyelidView(isSelected);
      trackEvent("Eyelid");
    } else if (index == R.id.btn_blush) {
      showBlushView(isSelected);
      trackEvent("Blush");
    } else if (index == R.id.btn_eyeshadow) {
      showEyeShadowView(isSelected);
      trackEvent("EyeShadow");
    } else if (index == R.id.btn_brow) {
      showBrowView(isSelected);
      trackEvent("EyeBrows");
    } else if (index == R.id.btn_eyecontact) {
      showEyeContactView(isSelected);
      trackEvent("EyeColor");
    }
  }

  /**
   * Sends the label under one shared Umeng event id, then records it as a path segment with the
   * flag false.
   */
  private void trackEvent(String event) {
    MobclickAgent.onEvent(getContext(), "A_CameraMakeup_Click", event);
    CameraPointEventUtil.recordPathSegment(getContext(), event, false);
  }

  /**
   * A new view and presenter are built on every call, so a panel's earlier on-screen state is not
   * reused.
   */
  private void showThemeView(boolean isSelected) {
    CameraChangeThemeView makeupView = new CameraChangeThemeView(context);
    CameraChangeThemePresenter changeThemePresenter = new CameraChangeThemePresenter(context,
        beautyView);
    makeupView.setPresenter(changeThemePresenter);
    showPresenterView(changeThemePresenter, makeupView, isSelected);
  }


  private void showBlushView(boolean isSelected) {
    CameraChangeBlushView blushView = new CameraChangeBlushView(context);
    CameraChangeBlushPresenter blushPresenter = new CameraChangeBlushPresenter(context,
        beautyView);
    blushView.setPresenter(blushPresenter);
    showPresenterView(blushPresenter, blushView, isSelected);
  }

  private void showEyelidView(boolean isSelected) {
  }

  private void showEyeShadowView(boolean isSelected) {
    CameraChangeEyeShadowView mEyeShadowView = new CameraChangeEyeShadowView(context);
    CameraChangeEyeShadowPresenter mEyeShadowPresenter = new CameraChangeEyeShadowPresenter(context,
        beautyView);
    mEyeShadowView.setPresenter(mEyeShadowPresenter);
    showPresenterView(mEyeShadowPresenter, mEyeShadowView, isSelected);
  }

  private void showEyeContactView(boolean isSelected) {
    CameraChangeEyeContactView mEyeContactView = new CameraChangeEyeContactView(context);
    CameraChangeEyeContactPresenter mEyeContactPresenter = new CameraChangeEyeContactPresenter(context,
        beautyView);
    mEyeContactView.setPresenter(mEyeContactPresenter);
    showPresenterView(mEyeContactPresenter, mEyeContactView, isSelected);
  }

  private void showEyeLineView(boolean isSelected) {
    CameraChangeEyeLineView mEyeLineView = new CameraChangeEyeLineView(context);
    CameraChangeEyeLinePresenter mEyeLinePresenter = new CameraChangeEyeLinePresenter(context,
        beautyView);
    mEyeLineView.setPresenter(mEyeLinePresenter);
    showPresenterView(mEyeLinePresenter, mEyeLineView, isSelected);
  }

  private void showEyeLashView(boolean isSelected) {
    CameraChangeEyeLashView mEyeLashView = new CameraChangeEyeLashView(context);
    CameraChangeEyeLashPresenter mEyeLashPresenter = new CameraChangeEyeLashPresenter(context,
        beautyView);
    mEyeLashView.setPresenter(mEyeLashPresenter);
    showPresenterView(mEyeLashPresenter, mEyeLashView, isSelected);
  }

  private void showBrowView(boolean isSelected) {
    CameraChangeBrowView browView = new CameraChangeBrowView(context);
    CameraChangeBrowPresenter browPresenter = new CameraChangeBrowPresenter(context, beautyView);
    browView.setPresenter(browPresenter);
    showPresenterView(browPresenter, browView, isSelected);
  }

  private void showLipView(boolean isSelected) {
    CameraChangeLipView lipView = new CameraChangeLipView(context);
    CameraChangeLipPresenter lipPresenter = new CameraChangeLipPresenter(context, beautyView);
    lipView.setPresenter(lipPresenter);
    showPresenterView(lipPresenter, lipView, isSelected);
  }

  private void showPresenterView(BasePresenter basePresenter, View view, boolean isSelected){
    applyPresenter(basePresenter, view, isSelected);
  }

  /**
   * Calls the presenter's onDestroy before the view is attached, then replaces the content with
   * the view. The view keeps the presenter that was set on it in its show method.
   */
  private void applyPresenter(BasePresenter basePresenter,
                              View changeThemeView, boolean isSelected) {
    basePresenter.onDestroy();
    setContentView(changeThemeView);
  }

  /**
   * Removing all children first keeps at most one panel in the content frame; a null view just
   * empties it.
   */
  private void setContentView(View contentView) {
    contentLayout.removeAllViews();
    if (contentView != null) {
      contentLayout.addView(contentView);
    }
  }
}
