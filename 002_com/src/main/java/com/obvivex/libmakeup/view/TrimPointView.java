/*
 * Provides the landmark-trimming panel that sits over a BeautyPointView. It inflates its layout,
 * wires the region buttons, undo/redo, cancel/confirm and an open-mouth switch, and zooms the
 * point view onto the chosen region. Touch callbacks from the point view drive a magnified crop of
 * BmpData.sSrcBmp and a model face preview, while point edits and the mouth state go to the
 * FaceMakeupPresenter. The constructor reads the current face from FaceDataHolder and captures the
 * point view's display state once; each focus and restore step refreshes imageLocation2 from
 * imageMatrix before measuring. setCallback must run before any click, point change or mouth
 * toggle reaches the presenter.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;
import com.obvivex.libbeautycommon.view.BeautyPointView;
import com.obvivex.libbeautycommon.view.SgImageView;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.presenter.FaceMakeupPresenter;
import com.obvivex.libmakeup.data.ModelFacePoints;

public class TrimPointView extends FrameLayout implements View.OnClickListener, BeautyPointView.OnPointTouchListener, BeautyPointView.OnUndoStateListener,
        BeautyPointView.OnPointChangeListener {
    /**
     * Picks the region that is selected and focused when the panel opens; HAIR matches no branch
     * in setupViews, so no button is selected and no initial zoom happens.
     */
    public static enum TrimLocation {FACE, EYE, MOUTH, HAIR}

    private BeautyPointView pointView;
    /**
     * Stays null until setCallback; the cancel, confirm and mouth-switch handlers and
     * onPointChanged all dereference it.
     */
    private FaceMakeupPresenter callback;

    private View faceButton;
    private View leftEyeButton;
    private View rightEyeButton;
    private View mouthButton;

    /**
     * Handed to modelPreview on each ACTION_DOWN, together with the point view's touch and trim
     * indexes.
     */
    private ModelFacePoints modelPoints;

    private View undoView;
    private View redoView;

    private ImageView zoomPreviewImage;
    private View zoomPreviewContainer;
    private ModelPointsPreviewView modelPreview;
    private View modelPreviewContainer;
    /**
     * Captured once in setupViews; the focus methods read landmarks from it by fixed index.
     */
    private FacePoints facePoints;
    private CoordTransformer pointMap;
    private SgImageView.ImageLocation2 imageLocation2;
    /**
     * updateDisplay(imageMatrix) is called before every measurement, so imageLocation2 reflects
     * the current zoom and pan rather than a stale one.
     */
    private Matrix imageMatrix;
    private float[] imageOrigin;
    private float startWidth;
    /**
     * previewCanvas, previewBitmap and previewMatrix are created together on the first
     * renderZoomPreview call and reused after that.
     */
    private Canvas previewCanvas;
    private Bitmap previewBitmap;
    private Matrix previewMatrix;

    /**
     * setupViews uses host at once: it registers this panel on it and reads its image location,
     * matrix and point map, so host must be assigned first.
     */
    public TrimPointView(Context context, BeautyPointView host, final TrimLocation location) {
        super(context);
        this.pointView = host;

        modelPoints = new ModelFacePoints();
        // Normalized landmark layout of the reference face shown in the model preview
        float[] testPoints = new float[]{0.22745423f, 0.33370447f, 0.2253418f, 0.35909042f, 0.22545466f, 0.3843389f, 0.22772245f, 0.40947205f,
                0.23207487f, 0.43451208f, 0.23844156f, 0.45948115f, 0.24675217f, 0.48440143f, 0.25718802f, 0.5091406f, 0.27123335f, 0.53297424f,
                0.28881449f, 0.5556728f, 0.30985773f, 0.57700694f, 0.3342893f, 0.596747f, 0.36119393f, 0.61457944f, 0.39059734f, 0.63239354f,
                0.42346784f, 0.64743406f, 0.46077362f, 0.65694606f, 0.5034829f, 0.6581743f, 0.5487913f, 0.6565936f, 0.5872477f, 0.64814466f,
                0.6202821f, 0.63468593f, 0.6493244f, 0.6180761f, 0.6758047f, 0.6001738f, 0.6985254f, 0.58007514f, 0.71740186f, 0.5583342f,
                0.73291004f, 0.53532296f, 0.7455257f, 0.51141363f, 0.7557247f, 0.4869784f, 0.7647469f, 0.46243304f, 0.7719487f, 0.4378396f,
                0.7771971f, 0.41316542f, 0.78035927f, 0.38837788f, 0.7813022f, 0.36344427f, 0.77989286f, 0.33833203f, 0.26421538f, 0.33296293f,
                0.29715428f, 0.30693832f, 0.3470135f, 0.30300954f, 0.396834f, 0.31163153f, 0.44096017f, 0.32638082f, 0.562298f, 0.32650265f,
                0.6051791f, 0.31129092f, 0.656167f, 0.30413598f, 0.705495f, 0.31124026f, 0.7391743f, 0.33731347f, 0.4993976f, 0.3563246f,
                0.50118184f, 0.39042085f, 0.502966f, 0.42451712f, 0.50475025f, 0.45861337f, 0.44194937f, 0.47885963f, 0.47126105f, 0.48368707f,
                0.50376725f, 0.48976672f, 0.5343347f, 0.4836996f, 0.56153274f, 0.47897804f, 0.3179861f, 0.361162f, 0.34309205f, 0.34948745f,
                0.40698647f, 0.3513179f, 0.43148786f, 0.36613965f, 0.40297383f, 0.36892045f, 0.34248728f, 0.36797586f, 0.5669921f, 0.36890852f,
                0.59102273f, 0.35393277f, 0.65590525f, 0.3521546f, 0.6807679f, 0.36375156f, 0.6568271f, 0.37177974f, 0.59545314f, 0.3732875f,
                0.30334514f, 0.32102552f, 0.34528127f, 0.31995234f, 0.38988364f, 0.3284003f, 0.4353999f, 0.33979586f, 0.5682011f, 0.33951327f,
                0.612558f, 0.3275542f, 0.65696317f, 0.3198893f, 0.6991299f, 0.32354075f, 0.37486723f, 0.34515485f, 0.3721001f, 0.37092224f,
                0.3727321f, 0.35554725f, 0.6234974f, 0.34767234f, 0.62687916f, 0.37557575f, 0.6238306f, 0.35934895f, 0.4573996f, 0.36837882f,
                0.5406093f, 0.3691931f, 0.43864816f, 0.43466005f, 0.5620991f, 0.43516445f, 0.41583213f, 0.46562928f, 0.5853614f, 0.466159f,
                0.37540528f, 0.51313317f, 0.42632118f, 0.5116832f, 0.47680476f, 0.51107657f, 0.50218827f, 0.51450807f, 0.5274699f, 0.51116407f,
                0.5750557f, 0.5119115f, 0.62145597f, 0.5133472f, 0.5917552f, 0.54010487f, 0.5552643f, 0.56061214f, 0.5012617f, 0.5697078f,
                0.44557673f, 0.5610543f, 0.4069105f, 0.5405416f, 0.39434606f, 0.5165691f, 0.4393419f, 0.52034557f, 0.5021569f, 0.52566415f,
                0.56229615f, 0.5205873f, 0.60348916f, 0.516751f, 0.5650776f, 0.53635484f, 0.5011971f, 0.5464145f, 0.4348247f, 0.5368606f,
                0.3727321f, 0.35554725f, 0.6238306f, 0.35934895f};
        modelPoints.setPoints(testPoints);
        setupViews(location);
    }

    public void setCallback(FaceMakeupPresenter mCallback) {
        this.callback = mCallback;
    }

    private void setupViews(final TrimLocation location) {
        // Attaching the inflated layout to this FrameLayout is what lets the findViewById calls
        // below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_trim_point, this, true);
        pointView.setOnBackEnableListener(this);

        final View mouthSwitch = findViewById(R.id.switch_open_mouth);
        final TextView mouthText = (TextView) findViewById(R.id.txt_open_close_mouth);
        // The switch and its label start from the open-mouth flag of the current face.
        boolean openMouth = FaceDataHolder.getInstance().getCurrentFace().facePoints.isOpenMouth();
        if (openMouth) {
            mouthText.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_open));
        } else {
            mouthText.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_close));
        }
        mouthSwitch.setSelected(openMouth);
        mouthSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the toggle itself; flipping it first means the point view,
                // the label and the presenter all receive the new value.
                v.setSelected(!v.isSelected());
                pointView.setOpenMouth(v.isSelected());
                if (v.isSelected()) {
                    mouthText.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_open));
                } else {
                    mouthText.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_close));
                }

                callback.setOpenMouth(v.isSelected());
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
        // EYE preselects only the left eye button; the right eye is reachable only by tapping.
        if (location == TrimLocation.FACE) {
            faceButton.setSelected(true);
        } else if (location == TrimLocation.EYE) {
            leftEyeButton.setSelected(true);
        } else if (location == TrimLocation.MOUTH) {
            mouthButton.setSelected(true);
        }

        View undo = findViewById(R.id.btn_undo);
        undo.setOnClickListener(this);
        View redo = findViewById(R.id.btn_redo);
        redo.setOnClickListener(this);
        undoView = findViewById(R.id.view_undo);
        redoView = findViewById(R.id.view_redo);
        // Both start disabled and change only when onUndoStateChanged reports the point view's
        // history.
        undoView.setEnabled(false);
        redoView.setEnabled(false);

        View cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);
        View confirmBtn = findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(this);

        zoomPreviewImage = (ImageView) findViewById(R.id.iv_zoom_preview);
        zoomPreviewContainer = findViewById(R.id.zoom_preview_container);

        modelPreview = (ModelPointsPreviewView) findViewById(R.id.iv_model_preview);
        modelPreviewContainer = findViewById(R.id.model_preview_container);

        facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;

        // pointMap and imageLocation2 together convert landmark coordinates into view positions in
        // the focus methods.
        pointMap = pointView.getPointMap();

        imageLocation2 = pointView.getImageLocation();
        imageMatrix = pointView.getImageMatrix();
        // Refreshes the display rectangle from the current matrix before it is captured as the
        // restore target.
        imageLocation2.updateDisplay(imageMatrix);
        // Remember the initial placement so cancel/confirm can zoom back to it
        imageOrigin = new float[2];
        System.arraycopy(imageLocation2.getDisplayTopLeft(), 0, imageOrigin, 0, 2);
        // startWidth holds the starting display width in pixels; restoreOriginalZoom
        // divides by it to return to this size.
        startWidth = imageLocation2.getDisplayWidth();

        // Posting defers the initial focus past the current message, since the focus math reads
        // pointView's width and height.
        post(new Runnable() {
            @Override
            public void run() {
                if (location == TrimLocation.FACE) {
                    focusFace();
                } else if (location == TrimLocation.EYE) {
                    focusLeftEye();
                } else if (location == TrimLocation.MOUTH) {
                    focusMouth();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null drops this panel as the point view's back-enable listener once it leaves
        // the window.
        pointView.setOnBackEnableListener(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_undo) {
            pointView.undo();
        } else if (id == R.id.btn_redo) {
            pointView.redo();
        } else if (id == R.id.btn_cancel) {
            // The presenter call comes first, then the zoom is restored; cancel and confirm differ
            // only in which presenter method they call.
            callback.renderResult();
            cancelTrim();
        } else if (id == R.id.btn_confirm) {
            callback.applyFilterToOriginal();
            confirmTrim();
        } else if (id == R.id.btn_trim_face) {
            // The region buttons act as a radio group: all four are cleared before the tapped one
            // is selected and focused.
            clearTrimSelection();
            v.setSelected(true);
            focusFace();
        } else if (id == R.id.btn_trim_lefteye) {
            clearTrimSelection();
            v.setSelected(true);
            focusLeftEye();
        } else if (id == R.id.btn_trim_righteye) {
            clearTrimSelection();
            v.setSelected(true);
            focusRightEye();
        } else if (id == R.id.btn_trim_mouth) {
            clearTrimSelection();
            v.setSelected(true);
            focusMouth();
        }
    }

    private void clearTrimSelection() {
        faceButton.setSelected(false);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);
        mouthButton.setSelected(false);
    }

    @Override
    public void onPointTouch(MotionEvent event, float px, float py, float scale) {
        // getAction is compared unmasked, so multi-touch pointer actions match no case and change
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Previews appear only when the point view reports a touch point index other than
                // -1.
                if (pointView.getTouchPointPos() != -1) {
                    // px and py are fractions of the source bitmap, since renderZoomPreview
                    // multiplies them by its width and height.
                    Bitmap zoomPreview = renderZoomPreview(BmpData.sSrcBmp, px, py, scale, zoomPreviewImage.getWidth());
                    zoomPreviewImage.setImageBitmap(zoomPreview);
                    if (zoomPreviewContainer.getVisibility() != View.VISIBLE) {
                        zoomPreviewContainer.setVisibility(View.VISIBLE);
                    }

                    // The model preview is refreshed only on ACTION_DOWN; moves update just the
                    // zoomed crop.
                    modelPreview.setModelFacePoints(modelPoints);
                    modelPreview.setTouchPointPos(pointView.getTouchPointPos());
                    modelPreview.setTrimPointPos(pointView.getTrimPointPos());
                    modelPreview.invalidate();
                    if (modelPreviewContainer.getVisibility() != View.VISIBLE) {
                        modelPreviewContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointView.getTouchPointPos() != -1) {
                    Bitmap zoomPreview = renderZoomPreview(BmpData.sSrcBmp, px, py, scale, zoomPreviewImage.getWidth());
                    zoomPreviewImage.setImageBitmap(zoomPreview);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both previews hide on release or cancel, whether or not a point was touched.
                zoomPreviewContainer.setVisibility(View.GONE);
                modelPreviewContainer.setVisibility(View.GONE);
                break;
        }
    }

    // Draws the source bitmap scaled so that the normalized point (px, py) lands in the center of a size x size square
    private Bitmap renderZoomPreview(Bitmap src, float px, float py, float scale, int size) {
        // size is read only on this first call, when the bitmap is created; later calls draw into
        // that same bitmap.
        if (previewCanvas == null) {
            previewBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            previewCanvas = new Canvas(previewBitmap);
            previewMatrix = new Matrix();
        }

        // Opaque white clears the previous frame, so areas outside the scaled source show no
        // leftovers.
        previewCanvas.drawColor(0xffffffff);

        previewMatrix.setScale(scale, scale);
        px = px * src.getWidth() * scale;
        py = py * src.getHeight() * scale;
        float tx = size / 2f;
        float ty = size / 2f;
        // Example: src 1000x800, px 0.5, py 0.25, scale 2, size 200 give px 1000, py 400 and a
        // translate of (-900, -300); source pixel (500, 200) scales to (1000, 400) and lands at
        // (100, 100), the center.
        previewMatrix.postTranslate(tx - px, ty - py);

        previewCanvas.drawBitmap(src, previewMatrix, null);

        // The same bitmap object is returned on every call.
        return previewBitmap;
    }

    @Override
    public void onUndoStateChanged(boolean canUndo, boolean canRedo) {
        // Only the indicator views are enabled or disabled; the btn_undo and btn_redo click
        // targets keep their listeners and state.
        undoView.setEnabled(canUndo);
        redoView.setEnabled(canRedo);
    }

    @Override
    public void onPointChanged(int index) {
        // Runs once per change reported by the point view and needs setCallback to have run first.
        callback.updateWithIndex(index);
    }

    /**
     * Zooms so the span between landmarks 0 and 32 fills 85% of the point view width, centered on
     * landmark 45. Example: x values 0.2 and 0.8 on a 1000 px display give faceWidth 600; a 1080
     * px view gives 1080*0.85/600 = 1.53, which is cut to 0.94 of getMaxScale if larger.
     */
    private void focusFace() {
        imageLocation2.updateDisplay(imageMatrix);
        float baseWidth = imageLocation2.getDisplayWidth();
        float[] firstPoint = facePoints.getPoint(0);
        float[] lastPoint = facePoints.getPoint(32);
        // Landmark x values are fractions of the image width, so multiplying by the display width
        // gives current pixels, and the resulting targetScale is relative to the present zoom.
        float faceWidth = Math.abs((firstPoint[0] - lastPoint[0]) * baseWidth);
        // If both x values coincide, faceWidth is 0 and the float division gives Infinity, which
        // the cap below replaces with maxScale.
        float targetScale = pointView.getWidth() * 0.85f / faceWidth;
        float maxScale = getMaxScale() * 0.94f;
        if (targetScale > maxScale) {
            targetScale = maxScale;
        }

        float[] noseBridge = facePoints.getPoint(45);
        float[] targetPoint = new float[2];
        // mapToView turns the landmark into view coordinates under the current display;
        // computeFocusOffset receives it with the view center and the chosen scale.
        pointMap.mapToView(noseBridge, targetPoint, imageLocation2);
        float[] centerPoint = new float[]{pointView.getWidth() * 0.5f, pointView.getHeight() * 0.5f};
        float[] view = pointView.computeFocusOffset(targetPoint, centerPoint, targetScale);
        pointView.zoomTo(targetScale, targetScale, view[0], view[1]);
    }

    /**
     * Same scheme as focusFace, with landmarks 52 and 55 filling 66% of the width, a cap of 0.95
     * of getMaxScale, and landmark 74 as the center.
     */
    private void focusLeftEye() {
        imageLocation2.updateDisplay(imageMatrix);
        float baseWidth = imageLocation2.getDisplayWidth();
        float[] firstPoint = facePoints.getPoint(52);
        float[] lastPoint = facePoints.getPoint(55);
        float faceWidth = Math.abs((firstPoint[0] - lastPoint[0]) * baseWidth);
        float targetScale = pointView.getWidth() * 0.66f / faceWidth;
        float maxScale = getMaxScale() * 0.95f;
        if (targetScale > maxScale) {
            targetScale = maxScale;
        }

        float[] tmpPoint = facePoints.getPoint(74);
        float[] targetPoint = new float[2];
        pointMap.mapToView(tmpPoint, targetPoint, imageLocation2);
        float[] centerPoint = new float[]{pointView.getWidth() * 0.5f, pointView.getHeight() * 0.5f};
        float[] view = pointView.computeFocusOffset(targetPoint, centerPoint, targetScale);
        pointView.zoomTo(targetScale, targetScale, view[0], view[1]);
    }

    /**
     * Mirrors focusLeftEye using landmarks 58 and 61, a 64% fill, a 0.96 cap and landmark 77 as
     * the center.
     */
    private void focusRightEye() {
        imageLocation2.updateDisplay(imageMatrix);
        float baseWidth = imageLocation2.getDisplayWidth();
        float[] firstPoint = facePoints.getPoint(58);
        float[] lastPoint = facePoints.getPoint(61);
        float faceWidth = Math.abs((firstPoint[0] - lastPoint[0]) * baseWidth);
        float targetScale = pointView.getWidth() * 0.64f / faceWidth;
        float maxScale = getMaxScale() * 0.96f;
        if (targetScale > maxScale) {
            targetScale = maxScale;
        }

        float[] tmpPoint = facePoints.getPoint(77);
        float[] targetPoint = new float[2];
        pointMap.mapToView(tmpPoint, targetPoint, imageLocation2);
        float[] centerPoint = new float[]{pointView.getWidth() * 0.5f, pointView.getHeight() * 0.5f};
        float[] view = pointView.computeFocusOffset(targetPoint, centerPoint, targetScale);
        pointView.zoomTo(targetScale, targetScale, view[0], view[1]);
    }

    /**
     * Fills 80% of the width with the span between landmarks 84 and 90, capped at 0.97 of
     * getMaxScale.
     */
    private void focusMouth() {
        imageLocation2.updateDisplay(imageMatrix);
        float baseWidth = imageLocation2.getDisplayWidth();
        float[] firstPoint = facePoints.getPoint(84);
        float[] lastPoint = facePoints.getPoint(90);
        float faceWidth = Math.abs((firstPoint[0] - lastPoint[0]) * baseWidth);
        float targetScale = pointView.getWidth() * 0.80f / faceWidth;
        float maxScale = getMaxScale() * 0.97f;
        if (targetScale > maxScale) {
            targetScale = maxScale;
        }

        // The center is the midpoint of the two landmarks rather than a single landmark, e.g.
        // (0.4, 0.5) and (0.6, 0.52) give (0.5, 0.51).
        float[] mouthPoint = new float[]{0.5f * (firstPoint[0] + lastPoint[0]), 0.5f * (firstPoint[1] + lastPoint[1])};
        float[] targetPoint = new float[2];
        pointMap.mapToView(mouthPoint, targetPoint, imageLocation2);
        float[] centerPoint = new float[]{pointView.getWidth() * 0.5f, pointView.getHeight() * 0.5f};
        float[] view = pointView.computeFocusOffset(targetPoint, centerPoint, targetScale);
        pointView.zoomTo(targetScale, targetScale, view[0], view[1]);
    }

    private void cancelTrim() {
        restoreOriginalZoom();
    }

    private void confirmTrim() {
        restoreOriginalZoom();
    }

    /**
     * targetScale is relative: startWidth 1000 and a current width of 2500 give 0.4, which brings
     * the display back to its starting width. The current top-left and imageOrigin take the places
     * that the focus methods give to their target point and view center.
     */
    private void restoreOriginalZoom() {
        imageLocation2.updateDisplay(imageMatrix);
        float[] basePosPoint = imageLocation2.getDisplayTopLeft();
        float basePosWidth = imageLocation2.getDisplayWidth();
        float targetScale = startWidth / basePosWidth;

        float[] view = pointView.computeFocusOffset(basePosPoint, imageOrigin, targetScale);
        pointView.zoomTo(targetScale, targetScale, view[0], view[1]);
    }

    private float getMaxScale() {
        // Expresses the point view's maximum scale relative to the current display, e.g. scaled
        // width 1000, max 4 and display width 2000 give 2, so the focus methods can compare it
        // directly with their relative targetScale.
        return imageLocation2.getScaledWidth() * pointView.getMaxScale() / imageLocation2.getDisplayWidth();
    }
}
