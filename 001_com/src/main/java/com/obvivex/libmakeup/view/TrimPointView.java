/*
 * Lets the user adjust detected face landmark points on a shared BeautyPointView, zooming it onto
 * the face, an eye or the mouth and undoing the zoom when the user leaves. The constructor
 * inflates the panel, wires its buttons, saves the image's starting origin and mapped width, and
 * posts an initial focus call for the requested TrimLocation. Touch callbacks from the
 * BeautyPointView drive a magnified preview of the source bitmap and a model-face preview marking
 * the touched landmark, while undo/redo, open-mouth and point-change events go to the
 * BeautyPointView or to the presenter. setPresenter must be called before the user reaches any
 * handler that uses presenter.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p090j.p091a.PointMap;
import com.obvivex.libbeautycommon.view.BeautyPointView;
import com.obvivex.libbeautycommon.view.SgImageView;
import com.obvivex.libmakeup.data.ModelFacePoints;
import com.obvivex.libmakeup.p097c.TrimPointPresenter;
import com.belnonex.photo.camera.beauty.pro.R;

public class TrimPointView extends FrameLayout implements View.OnClickListener, BeautyPointView.OnTouchPointListener,
    BeautyPointView.OnUndoRedoStateListener, BeautyPointView.OnTrimPointChangeListener {

  // Normalized (x, y) landmark positions of the model face shown in the preview
  private static float[] templatePoints2 = {
      0.22745423f,0.33370447f,
      0.2253418f,0.35909042f,
      0.22545466f,0.3843389f,
      0.22772245f,0.40947205f,
      0.23207487f,0.43451208f,
      0.23844156f,0.45948115f,
      0.24675217f,0.48440143f,
      0.25718802f,0.5091406f,
      0.27123335f,0.53297424f,
      0.28881449f,0.5556728f,
      0.30985773f,0.57700694f,
      0.3342893f,0.596747f,
      0.36119393f,0.61457944f,
      0.39059734f,0.63239354f,
      0.42346784f,0.64743406f,
      0.46077362f,0.65694606f,
      0.5034829f,0.6581743f,
      0.5487913f,0.6565936f,
      0.5872477f,0.64814466f,
      0.6202821f,0.63468593f,
      0.6493244f,0.6180761f,
      0.6758047f,0.6001738f,
      0.6985254f,0.58007514f,
      0.71740186f,0.5583342f,
      0.73291004f,0.53532296f,
      0.7455257f,0.51141363f,
      0.7557247f,0.4869784f,
      0.7647469f,0.46243304f,
      0.7719487f,0.4378396f,
      0.7771971f,0.41316542f,
      0.78035927f,0.38837788f,
      0.7813022f,0.36344427f,
      0.77989286f,0.33833203f,
      0.26421538f,0.33296293f,
      0.29715428f,0.30693832f,
      0.3470135f,0.30300954f,
      0.396834f,0.31163153f,
      0.44096017f,0.32638082f,
      0.562298f,0.32650265f,
      0.6051791f,0.31129092f,
      0.656167f,0.30413598f,
      0.705495f,0.31124026f,
      0.7391743f,0.33731347f,
      0.4993976f,0.3563246f,
      0.50118184f,0.39042085f,
      0.502966f,0.42451712f,
      0.50475025f,0.45861337f,
      0.44194937f,0.47885963f,
      0.47126105f,0.48368707f,
      0.50376725f,0.48976672f,
      0.5343347f,0.4836996f,
      0.56153274f,0.47897804f,
      0.3179861f,0.361162f,
      0.34309205f,0.34948745f,
      0.40698647f,0.3513179f,
      0.43148786f,0.36613965f,
      0.40297383f,0.36892045f,
      0.34248728f,0.36797586f,
      0.5669921f,0.36890852f,
      0.59102273f,0.35393277f,
      0.65590525f,0.3521546f,
      0.6807679f,0.36375156f,
      0.6568271f,0.37177974f,
      0.59545314f,0.3732875f,
      0.30334514f,0.32102552f,
      0.34528127f,0.31995234f,
      0.38988364f,0.3284003f,
      0.4353999f,0.33979586f,
      0.5682011f,0.33951327f,
      0.612558f,0.3275542f,
      0.65696317f,0.3198893f,
      0.6991299f,0.32354075f,
      0.37486723f,0.34515485f,
      0.3721001f,0.37092224f,
      0.3727321f,0.35554725f,
      0.6234974f,0.34767234f,
      0.62687916f,0.37557575f,
      0.6238306f,0.35934895f,
      0.4573996f,0.36837882f,
      0.5406093f,0.3691931f,
      0.43864816f,0.43466005f,
      0.5620991f,0.43516445f,
      0.41583213f,0.46562928f,
      0.5853614f,0.466159f,
      0.37540528f,0.51313317f,
      0.42632118f,0.5116832f,
      0.47680476f,0.51107657f,
      0.50218827f,0.51450807f,
      0.5274699f,0.51116407f,
      0.5750557f,0.5119115f,
      0.62145597f,0.5133472f,
      0.5917552f,0.54010487f,
      0.5552643f,0.56061214f,
      0.5012617f,0.5697078f,
      0.44557673f,0.5610543f,
      0.4069105f,0.5405416f,
      0.39434606f,0.5165691f,
      0.4393419f,0.52034557f,
      0.5021569f,0.52566415f,
      0.56229615f,0.5205873f,
      0.60348916f,0.516751f,
      0.5650776f,0.53635484f,
      0.5011971f,0.5464145f,
      0.4348247f,0.5368606f,
      0.3727321f,0.35554725f,
      0.6238306f,0.35934895f
  };

  /**
   * Filled from templatePoints2 in the constructor and handed to the model preview on every
   * touch-down.
   */
  private ModelFacePoints modelFacePoints = new ModelFacePoints();

  /**
   * Receives open-mouth changes, point adjustments and the cancel/confirm actions; it is not
   * null-checked, so it has to be set before those events arrive.
   */
  public TrimPointPresenter presenter;

  /**
   * Only FACE, EYE and MOUTH select a button and trigger a focus; HAIR leaves every region button
   * unselected and the zoom unchanged.
   */
  public static enum TrimLocation {
    FACE, EYE, MOUTH, HAIR
  }

  public BeautyPointView beautyPointView;

  private ImageView zoomPreview;
  private View zoomPreviewContainer2;
  private ModelPointsPreviewView modelPreview;
  private View modelPreviewContainer;

  private View faceButton;
  private View leftEyeButton;
  private View rightEyeButton;
  private View mouthButton;

  private View undoView;
  private View redoView;

  /**
   * These three come from beautyPointView in setupViews2 and are shared by every focus method and
   * by resetTransform.
   */
  private PointMap pointMap;
  private SgImageView.ImageLocation imageLocation;
  private android.graphics.Matrix imageMatrix;

  /**
   * Image origin and mapped width captured once at construction; resetTransform animates back to
   * these values.
   */
  private float[] initialPosition;
  private float initialScale;
  /**
   * Lazily created by createZoomPreview and reused, so the preview bitmap keeps the size from its
   * first call.
   */
  private Canvas previewCanvas;
  private Bitmap previewBitmap;
  private Matrix previewMatrix;


  /**
   * Landmarks of the current face, read as normalized coordinates that the focus methods scale by
   * the mapped image width.
   */
  private FacePoints facePoints;

  public void setPresenter(TrimPointPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * The template points are loaded before setupViews2 so the model preview has data as soon as a
   * touch arrives.
   */
  public TrimPointView(Context context, BeautyPointView beautyPointView, TrimLocation trimLocation) {
    super(context);
    this.beautyPointView = beautyPointView;
    modelFacePoints.setPoints(templatePoints2);
    setupViews2(trimLocation);
  }

  /**
   * Clears the listener registered in setupViews2 so the shared beautyPointView stops calling back
   * into this detached panel.
   */
  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    beautyPointView.setOnBackEnableListener(null);
  }

  /**
   * Order matters here: the layout must be inflated before any findViewById, and the image bounds
   * must be mapped before the initial origin and width are saved.
   */
  private void setupViews2(final TrimLocation trimLocation) {

    LayoutInflater.from(getContext()).inflate(R.layout.view_trim_point, this, true);

    beautyPointView.setOnBackEnableListener(this);

    final View view = findViewById(R.id.switch_open_mouth);
    final TextView textView = (TextView) findViewById(R.id.txt_open_close_mouth);
    // The toggle's initial state and label follow the current face's open-mouth flag.
    boolean openMouth =
        SgFace.getInstance().getCurrentFace().facePoints.isOpenMouth();
    if (openMouth) {
      textView.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_open));
    } else {
      textView.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_close));
    }
    view.setSelected(openMouth);
    view.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        view.setSelected(!view.isSelected());
        beautyPointView.setOpenMouth(view.isSelected());
        if (view.isSelected()) {
          textView.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_open));
        } else {
          textView.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_close));
        }
        // Called after beautyPointView is updated, so both hold the same open-mouth state; this is
        // the first place presenter is needed.
        presenter.setOpenMouth(view.isSelected());
      }
    });

    faceButton = findViewById(R.id.btn_trim_face);
    faceButton.setOnClickListener(this);
    leftEyeButton = findViewById(R.id.btn_trim_lefteye);
    leftEyeButton.setOnClickListener(this);
    rightEyeButton = findViewById(R.id.btn_trim_righteye);
    rightEyeButton.setOnClickListener(this);
    mouthButton = findViewById(R.id.btn_trim_mouth);
    mouthButton.setOnClickListener(this);

    // Preselects the button that matches the region the posted focus call will zoom to.
    if (trimLocation == TrimLocation.FACE) {
      faceButton.setSelected(true);
    } else if (trimLocation == TrimLocation.EYE) {
      leftEyeButton.setSelected(true);
    } else if (trimLocation == TrimLocation.MOUTH) {
      mouthButton.setSelected(true);
    }


    findViewById(R.id.btn_undo).setOnClickListener(this);
    findViewById(R.id.btn_redo).setOnClickListener(this);
    undoView = findViewById(R.id.view_undo);
    redoView = findViewById(R.id.view_redo);


    // Both start disabled and are only enabled through onUndoRedoStateChanged.
    undoView.setEnabled(false);
    redoView.setEnabled(false);

    findViewById(R.id.btn_cancel).setOnClickListener(this);
    findViewById(R.id.btn_confirm).setOnClickListener(this);

    zoomPreview = (ImageView) findViewById(R.id.iv_zoom_preview);
    zoomPreviewContainer2 = findViewById(R.id.zoom_preview_container);

    modelPreview = (ModelPointsPreviewView) findViewById(R.id.iv_model_preview);
    modelPreviewContainer = findViewById(R.id.model_preview_container);

    facePoints = SgFace.getInstance().getCurrentFace().facePoints;

    pointMap = beautyPointView.getPointMap();
    imageLocation = beautyPointView.getImageLocation();
    imageMatrix = beautyPointView.getImageMatrix();
    // Refreshes the mapped bounds from the current matrix so the origin and width saved next
    // describe the image as it is now.
    imageLocation.mapBounds(imageMatrix);
    initialPosition = new float[2];
    // Copied into a separate array so the saved origin is kept apart from the array
    // getMappedOrigin returns.
    System.arraycopy(imageLocation.getMappedOrigin(), 0, initialPosition, 0, 2);
    initialScale = imageLocation.getMappedWidth();
    // Deferred with post instead of run in the constructor, because the focus methods divide by
    // sizes and read beautyPointView's width and height, which are only meaningful once layout has
    // run.
    post(new Runnable() {
      @Override public void run() {
        if (trimLocation == TrimLocation.FACE) {
          focusFace2();
        } else if (trimLocation == TrimLocation.EYE) {
          focusEye();
        } else if (trimLocation == TrimLocation.MOUTH) {
          focusMouth2();
        }
      }
    });
  }

  /**
   * Region buttons first clear every selection and then select the clicked one, so exactly one
   * region button is selected afterwards.
   */
  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.btn_undo) {
      beautyPointView.undo();
    } else if (id == R.id.btn_redo) {
      beautyPointView.redo();
    } else if (id == R.id.btn_cancel) {
      // Cancel calls presenter.applyFilter and then animates the image back to its starting
      // transform.
      presenter.applyFilter();
      restoreOnCancel();
    } else if (id == R.id.btn_confirm) {
      // Confirm calls presenter.applyOriginal and then resets the zoom the same way cancel does.
      presenter.applyOriginal();
      restoreOnConfirm();
    } else if (id == R.id.btn_trim_face) {
      clearSelection();
      view.setSelected(true);
      focusFace2();
    } else if (id == R.id.btn_trim_lefteye) {
      clearSelection();
      view.setSelected(true);
      focusEye();
    } else if (id == R.id.btn_trim_righteye) {
      clearSelection();
      view.setSelected(true);
      focusRightEye2();
    } else if (id == R.id.btn_trim_mouth) {
      clearSelection();
      view.setSelected(true);
      focusMouth2();
    }
  }

  private void clearSelection() {
    faceButton.setSelected(false);
    leftEyeButton.setSelected(false);
    rightEyeButton.setSelected(false);
    mouthButton.setSelected(false);
  }

  /**
   * Magnifies the source bitmap around the finger while a landmark is being dragged.
   */
  @Override public void onPointTouch(MotionEvent motionEvent, float xRatio, float yRatio,
      float srcRatio) {
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A touch position of -1 means no landmark is under the finger, so neither preview is
        // shown.
        if (beautyPointView.getTouchPointPos() != -1) {
          zoomPreview.setImageBitmap(
              createZoomPreview(BmpData.sSrcBmp, xRatio, yRatio, srcRatio, zoomPreview.getWidth()));
          if (zoomPreviewContainer2.getVisibility() != View.VISIBLE) {
            zoomPreviewContainer2.setVisibility(View.VISIBLE);
          }
          // The model preview is refreshed only on touch-down; during the drag only the zoom image
          // changes.
          modelPreview.setModelFacePoints(modelFacePoints);
          modelPreview.setTouchPointPos(beautyPointView.getTouchPointPos());
          modelPreview.setTrimPointPos(beautyPointView.getTrimPointPos());
          modelPreview.invalidate();
          if (modelPreviewContainer.getVisibility() != View.VISIBLE) {
            modelPreviewContainer.setVisibility(View.VISIBLE);
          }
        }
        break;

      case MotionEvent.ACTION_MOVE:
        if (beautyPointView.getTouchPointPos() != -1) {
          zoomPreview.setImageBitmap(
              createZoomPreview(BmpData.sSrcBmp, xRatio, yRatio, srcRatio, zoomPreview.getWidth()));
        }
        break;

      // Up and cancel hide both previews whether or not a landmark was touched.
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        zoomPreviewContainer2.setVisibility(View.GONE);
        modelPreviewContainer.setVisibility(View.GONE);
        break;
    }
  }

  // Renders a square, zoomed view of the bitmap centred on the given normalized point
  private Bitmap createZoomPreview(Bitmap bitmap, float xRatio, float yRatio, float srcRatio,
      int pixels) {
    // The bitmap, canvas and matrix are made together on the first call, so a null canvas means
    // none of them exists yet.
    if (previewCanvas == null) {
      previewBitmap = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
      previewCanvas = new Canvas(previewBitmap);
      previewMatrix = new Matrix();
    }

    previewCanvas.drawColor(Color.WHITE);

    // Scales the bitmap by srcRatio, then moves the scaled touch point to the preview centre.
    // Example: bitmap width 1000, xRatio 0.3, srcRatio 2, pixels 200 gives x = 600, offset 100, so
    // the translation is -500 and pixel 600 lands at 100.
    previewMatrix.setScale(srcRatio, srcRatio);
    xRatio = xRatio * bitmap.getWidth() * srcRatio;
    yRatio = yRatio * bitmap.getHeight() * srcRatio;
    float offset = pixels / 2.0f;
    previewMatrix.postTranslate(offset - xRatio, offset - yRatio);
    previewCanvas.drawBitmap(bitmap, previewMatrix, null);

    // The same bitmap instance is returned on every call, with its content redrawn in place.
    return previewBitmap;
  }

  /**
   * Enables or disables the undo and redo buttons to match the history state passed in.
   */
  @Override public void onUndoRedoStateChanged(boolean canUndo, boolean canRedo) {
    undoView.setEnabled(canUndo);
    redoView.setEnabled(canRedo);
  }

  /**
   * Forwards the index of the changed point to the presenter.
   */
  @Override public void onTrimPointChanged(int pointsPos) {
    presenter.adjustPoints(pointsPos);
  }

  /**
   * Zooms so the horizontal span between landmarks 0 and 32 fills 85% of the view width and
   * landmark 45 is brought toward the view centre.
   */
  public void focusFace2() {
    imageLocation.mapBounds(imageMatrix);
    // Landmark x values are normalized, so multiplying the gap by the mapped width gives pixels.
    // Example: view width 1080, mapped width 1000, gap 0.5 gives 500 px and a scale of 0.85 * 1080
    // / 500 ≈ 1.84.
    float maxScale =
        0.85f * beautyPointView.getWidth() / Math.abs(imageLocation.getMappedWidth() * (facePoints.getPoint(0)[0] - facePoints.getPoint(32)[0]));
    // Keeps the zoom below 94% of the remaining headroom that getMaxScale reports.
    maxScale = maxScale <= getMaxScale() * 0.94f ? maxScale : getMaxScale() * 0.94f;

    float[] orignalCenter = new float[2];
    // Converts the landmark from image coordinates into view coordinates under the current
    // transform.
    pointMap.mapToView(facePoints.getPoint(45), orignalCenter, imageLocation);
    float[] centerPoint = new float[2];
    centerPoint[0] = beautyPointView.getWidth() * 0.5f;
    centerPoint[1] = beautyPointView.getHeight() * 0.5f;
    // Given the landmark's view position, the view centre and the scale, computeFixedPoint returns
    // the pivot that animateScale scales around.
    float[] focusPosition = beautyPointView.computeFixedPoint(orignalCenter, centerPoint, maxScale);
    beautyPointView.animateScale(maxScale, maxScale, focusPosition[0], focusPosition[1]);
  }

  /**
   * Same method as focusFace2, using landmarks 52 and 55 at 66% of the width, centre landmark 74
   * and a 95% cap.
   */
  public void focusEye() {
    imageLocation.mapBounds(imageMatrix);

    float maxScale = 0.66f * beautyPointView.getWidth()
        / Math.abs(imageLocation.getMappedWidth() * (facePoints.getPoint(52)[0] - facePoints.getPoint(55)[0]));
    maxScale = maxScale <= getMaxScale() * 0.95f ? maxScale : getMaxScale() * 0.95f;

    float[] orignalCenter = new float[2];
    pointMap.mapToView(facePoints.getPoint(74), orignalCenter, imageLocation);
    float[] centerPoint = new float[2];
    centerPoint[0] = beautyPointView.getWidth() * 0.5f;
    centerPoint[1] = beautyPointView.getHeight() * 0.5f;
    float[] focusPosition = beautyPointView.computeFixedPoint(orignalCenter, centerPoint, maxScale);
    beautyPointView.animateScale(maxScale, maxScale, focusPosition[0], focusPosition[1]);
  }

  /**
   * Same method for landmarks 58 and 61 at 64% of the width, centre landmark 77 and a 96% cap.
   */
  private void focusRightEye2() {
    imageLocation.mapBounds(imageMatrix);
    float maxScale =
            0.64f * beautyPointView.getWidth() / Math.abs(imageLocation.getMappedWidth() * (facePoints.getPoint(58)[0] - facePoints.getPoint(61)[0]));
    maxScale = maxScale <= getMaxScale() * 0.96f ? maxScale : getMaxScale() * 0.96f;

    float[] orignalCenter = new float[2];
    pointMap.mapToView(facePoints.getPoint(77), orignalCenter, imageLocation);
    float[] centerPoint = new float[2];
    centerPoint[0] = beautyPointView.getWidth() * 0.5f;
    centerPoint[1] = beautyPointView.getHeight() * 0.5f;
    float[] focusPosition = beautyPointView.computeFixedPoint(orignalCenter, centerPoint, maxScale);
    beautyPointView.animateScale(maxScale, maxScale, focusPosition[0], focusPosition[1]);
  }

  /**
   * Unlike the other focus methods, the centre is the midpoint of landmarks 84 and 90 rather than
   * a single landmark.
   */
  public void focusMouth2() {
    imageLocation.mapBounds(imageMatrix);
    float imageWidth = imageLocation.getMappedWidth();
    float[] mouthLeft = facePoints.getPoint(84);
    float[] mouthRight = facePoints.getPoint(90);
    // May be negative when mouthLeft lies to the right of mouthRight; Math.abs below keeps the
    // scale positive.
    float mouthWidth = imageWidth * (mouthLeft[0] - mouthRight[0]);
    float maxScale = 0.8f * beautyPointView.getWidth() / Math.abs(mouthWidth);
    maxScale = maxScale <= getMaxScale() * 0.97f ? maxScale : getMaxScale() * 0.97f;

    float[] orignalCenter = new float[2];
    float[] centerPosition = new float[2];
    // The midpoint is averaged in normalized image coordinates and then mapped to the view.
    centerPosition[0] = (mouthLeft[0] + mouthRight[0]) * 0.5f;
    centerPosition[1] = (mouthLeft[1] + mouthRight[1]) * 0.5f;
    pointMap.mapToView(centerPosition, orignalCenter, imageLocation);
    float[] centerPoint = new float[2];
    centerPoint[0] = beautyPointView.getWidth() * 0.5f;
    centerPoint[1] = beautyPointView.getHeight() * 0.5f;
    float[] focusPosition = beautyPointView.computeFixedPoint(orignalCenter, centerPoint, maxScale);
    beautyPointView.animateScale(maxScale, maxScale, focusPosition[0], focusPosition[1]);
  }

  /**
   * Cancel and confirm reset the zoom in the same way.
   */
  private void restoreOnCancel() {
    resetTransform();
  }

  private void restoreOnConfirm() {
    resetTransform();
  }

  // Animates the image back to the position and scale it had when this view was created
  private void resetTransform() {
    // Remaps the bounds first so the current origin and width reflect any zoom since construction.
    imageLocation.mapBounds(imageMatrix);
    float[] currentPosition = imageLocation.getMappedOrigin();
    // Relative factor that brings the mapped width back to its starting value. Example: starting
    // width 1000, current width 2500 gives 0.4.
    float scale = initialScale / imageLocation.getMappedWidth();
    // Pairs the current origin with the saved one so the animation ends with the image where it
    // began.
    float[] focus = beautyPointView.computeFixedPoint(currentPosition, initialPosition, scale);
    beautyPointView.animateScale(scale, scale, focus[0], focus[1]);
  }

  /**
   * Converts beautyPointView's maximum scale, taken relative to the base scaled width, into the
   * factor still allowed from the current zoom. Example: maximum 4, base 1000, mapped 2000 gives
   * 2.
   */
  private float getMaxScale() {
    return beautyPointView.getMaxScale()
        * imageLocation.getBaseScaledWidth()
        / imageLocation.getMappedWidth();
  }
}
