/*
 * Drives a trim/smear editing panel laid over an SgImageView: its buttons for eraser, undo, redo,
 * cancel, confirm, five brush sizes and help feed a SmearBeautyPresenter, and a magnifier shows an
 * enlarged patch of the bitmap while a point is dragged. The constructor saves the image's mapped
 * origin and width so that cancel and confirm can animate the image back to that placement before
 * the presenter is told. After construction it posts a zoom onto either the face or the hair,
 * chosen by the TrimLocation passed in. setPresenter must run before any button other than help is
 * clicked, because those paths call into presenter.
 */
package com.obvivex.libmakeup.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p087g.SmearBeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.p090j.p091a.PointMap;
import com.obvivex.libbeautycommon.view.BeautyPointView;
import com.obvivex.libbeautycommon.view.SgImageView;
import com.obvivex.libmakeup.p097c.ChangeWigPresenter;
import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Receives magnifier callbacks from BeautyPointView as well as clicks from its own buttons.
 */
public class TrimSmearView extends FrameLayout implements View.OnClickListener, BeautyPointView.OnTouchPointListener {

    private SgImageView imageView2;
    private SmearBeautyPresenter presenter;

    private View undoView;
    private View redoView;
    private View eraserButton2;
    private ViewGroup paintContainer2;
    private View zoomPreviewContainer;
    private ImageView zoomPreviewImage2;
    private View zoomIndicatorView;

    private FacePoints facePoints;
    private PointMap pointMap;
    /**
     * Shared by the zoom and restore methods, and remapped by each of them; mapBounds changes what
     * getMappedOrigin and getMappedWidth return.
     */
    private SgImageView.ImageLocation imageLocation;
    private Matrix originalMatrix;
    private float[] originalLocation;
    /**
     * Holds a mapped width, not a scale factor; restoreOriginalView divides it by a later mapped
     * width to get the factor that undoes a zoom.
     */
    private float originalScale;

    public TrimSmearView(Context context, SgImageView imageView, TrimPointView.TrimLocation trimLocation) {
        super(context);
        imageView2 = imageView;
        initViews(trimLocation);
    }

    private void initViews(final TrimPointView.TrimLocation trimLocation) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trim, this, true);
        eraserButton2 = findViewById(R.id.btn_eraser);
        eraserButton2.setOnClickListener(TrimSmearView.this);
        findViewById(R.id.btn_undo).setOnClickListener(TrimSmearView.this);
        findViewById(R.id.btn_redo).setOnClickListener(TrimSmearView.this);
        undoView = findViewById(R.id.view_undo);
        redoView = findViewById(R.id.view_redo);
        findViewById(R.id.btn_cancel).setOnClickListener(TrimSmearView.this);
        findViewById(R.id.btn_confirm).setOnClickListener(TrimSmearView.this);
        paintContainer2 = (ViewGroup) findViewById(R.id.trim_paint_container);
        findViewById(R.id.btn_trim_paint1).setOnClickListener(TrimSmearView.this);
        findViewById(R.id.btn_trim_paint2).setOnClickListener(TrimSmearView.this);
        View paintButton3 = findViewById(R.id.btn_trim_paint3);
        // The third brush (13dp indicator) starts selected; no applyAdjust call is made for it
        // here.
        setTrimPaintSelected(paintButton3);
        paintButton3.setOnClickListener(TrimSmearView.this);
        findViewById(R.id.btn_trim_paint4).setOnClickListener(TrimSmearView.this);
        findViewById(R.id.btn_trim_paint5).setOnClickListener(TrimSmearView.this);
        zoomPreviewImage2 = (ImageView) findViewById(R.id.iv_zoom_preview);
        zoomPreviewContainer = findViewById(R.id.zoom_preview_container);
        zoomIndicatorView = findViewById(R.id.indicator_zoom_preview);
        findViewById(R.id.btn_help).setOnClickListener(TrimSmearView.this);

        // Both stay disabled until updateUndoRedo2 reads the presenter's state.
        undoView.setEnabled(false);
        redoView.setEnabled(false);

        // Read once, so both zooms use the face that was current when this view was built.
        facePoints = SgFace.getInstance().getCurrentFace().facePoints;
        pointMap = new PointMap();
        // 记录原始图片位置
        imageLocation = imageView2.getImageLocation();
        originalMatrix = imageView2.getImageMatrix();
        imageLocation.mapBounds(originalMatrix);
        originalLocation = new float[2];
        // Copied into its own array so the saved origin does not depend on the array that
        // getMappedOrigin hands back.
        System.arraycopy(imageLocation.getMappedOrigin(), 0, originalLocation, 0, 2);
        originalScale = imageLocation.getMappedWidth();

        // Posted rather than run inline, so the zoom does not happen inside the constructor; both
        // zoom methods use imageView2's width and height. TrimLocation values other than FACE and
        // HAIR leave the image unzoomed.
        post(new Runnable() {
            @Override
            public void run() {
                if (trimLocation == TrimPointView.TrimLocation.FACE) {
                    zoomToFace();
                } else if (trimLocation == TrimPointView.TrimLocation.HAIR) {
                    zoomToHair();
                }
            }
        });
    }

    public void setPresenter(SmearBeautyPresenter presenter) {
        this.presenter = presenter;
        presenter.bindView(this);
        // A null value means the key has never been written, so the help overlay appears once per
        // install. Writing "has_launch" suppresses it on later calls.
        String first = PreferencesUtil.getString(getContext(), "trim_smear_launch_times", "first_launch_trim_smear");
        if (first == null) {
            PreferencesUtil.putString(getContext(), "trim_smear_launch_times", "first_launch_trim_smear", "has_launch");
            showHelp2();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_eraser) {
            // Toggles the eraser's selected state; presenter.onDestroy2 runs after either toggle.
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
            presenter.onDestroy2();
        } else if (viewId == R.id.btn_undo) {
            // The separate view_undo view carries the enabled state; clicks while it is disabled
            // do nothing.
            if (undoView.isEnabled()) {
                presenter.onGestureStart();
                // Refreshes both buttons after the presenter step, since one step can change both
                // states.
                updateUndoRedo2();
            }
        } else if (viewId == R.id.btn_redo) {
            if (redoView.isEnabled()) {
                presenter.onGestureEnd();
                updateUndoRedo2();
            }
        } else if (viewId == R.id.btn_cancel) {
            // Cancel and confirm both animate back to the saved placement first; they differ only
            // in calling onTrimStart or onTrimEnd afterwards.
            restoreOriginalView();
            presenter.onTrimStart();
        } else if (viewId == R.id.btn_confirm) {
            restoreOriginalView();
            presenter.onTrimEnd();
        } else if (viewId == R.id.btn_trim_paint1) {
            // Each brush pairs an indicator diameter with a presenter value: 7dp→60, 10dp→80,
            // 13dp→100, 17dp→140, 19dp→160. The first three arguments are the same for all five.
            setIndicatorSize2(ScreenInfoUtil.dip2px(getContext(), 7.0F));
            setTrimPaintSelected(v);
            presenter.applyAdjust(true, -2, -2, 60);
        } else if (viewId == R.id.btn_trim_paint2) {
            setIndicatorSize2(ScreenInfoUtil.dip2px(getContext(), 10.0F));
            setTrimPaintSelected(v);
            presenter.applyAdjust(true, -2, -2, 80);
        } else if (viewId == R.id.btn_trim_paint3) {
            setIndicatorSize2(ScreenInfoUtil.dip2px(getContext(), 13.0F));
            setTrimPaintSelected(v);
            presenter.applyAdjust(true, -2, -2, 100);
        } else if (viewId == R.id.btn_trim_paint4) {
            setIndicatorSize2(ScreenInfoUtil.dip2px(getContext(), 17.0F));
            setTrimPaintSelected(v);
            presenter.applyAdjust(true, -2, -2, 140);
        } else if (viewId == R.id.btn_trim_paint5) {
            setIndicatorSize2(ScreenInfoUtil.dip2px(getContext(), 19.0F));
            setTrimPaintSelected(v);
            presenter.applyAdjust(true, -2, -2, 160);
        } else if (viewId == R.id.btn_help) {
            showHelp2();
        }
    }

    private void showHelp2() {
        GestureHelpView gestureHelpView = new GestureHelpView(getContext());
        // Picks the drag hint for a ChangeWigPresenter and the smear hint otherwise; a null
        // presenter falls through to the smear hint.
        if (presenter instanceof ChangeWigPresenter) {
            gestureHelpView.showGesture(R.drawable.wig_drag_help, getResources().getString(R.string.makeup_help_drag_hint));
        } else {
            gestureHelpView.showGesture(R.drawable.foundation_smear_hint, getResources().getString(R.string.makeup_help_smear_hint));
        }
        // Added last and full size, so it draws over the rest of the panel.
        addView(gestureHelpView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fadeIn2(gestureHelpView);
    }

    private void fadeIn2(View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", new float[] { 0f, 1f });
        animator.setDuration(1000);
        animator.start();
    }

    private void setTrimPaintSelected(View selected) {
        // Clears every child of the brush container before selecting one, so at most one brush
        // shows as selected.
        for (int i = 0; i < paintContainer2.getChildCount(); i++) {
            View child = paintContainer2.getChildAt(i);
            child.setSelected(false);
        }
        selected.setSelected(true);
    }

    public void setEraserVisible2(boolean visible) {
        eraserButton2.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setIndicatorSize2(int size) {
        // The cast requires the indicator's parent to be a FrameLayout; any other parent would
        // throw ClassCastException.
        FrameLayout.LayoutParams lp = (LayoutParams) zoomIndicatorView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        zoomIndicatorView.setLayoutParams(lp);
    }

    @Override
    public void onMagnifierTouch(MotionEvent event, float x, float y, float scale) {
        int action = event.getAction();
        // On MOVE the preview is redrawn and shown. On UP or CANCEL it is hidden; other actions
        // are ignored.
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                Bitmap bitmap = imageView2.getBitmap();
                // x and y are fractions of the bitmap's width and height, as createPreviewBitmap
                // multiplies them by the bitmap size.
                zoomPreviewImage2.setImageBitmap(createPreviewBitmap(bitmap, x, y, scale, zoomPreviewImage2.getWidth()));
                if (zoomPreviewContainer.getVisibility() != VISIBLE) {
                    zoomPreviewContainer.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zoomPreviewContainer.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void updateUndoRedo2() {
        // Undo follows the presenter's canScale result and redo follows canRotate.
        undoView.setEnabled(presenter.canScale());
        redoView.setEnabled(presenter.canRotate());
    }

    /**
     * Allocated on the first magnifier move and reused for every later frame.
     */
    private Bitmap previewBitmap;
    private Canvas previewCanvas;
    private Matrix previewMatrix;

    private Bitmap createPreviewBitmap(Bitmap bitmap, float x, float y, float scale, int previewWidth) {
        if (previewCanvas == null) {
            // If the preview view has not been laid out, its width is 0, so a 100dp square is
            // allocated instead.
            if (previewWidth == 0) {
                previewWidth = ScreenInfoUtil.dip2px(getContext(), 100.0F);
            }
            previewBitmap = Bitmap.createBitmap(previewWidth, previewWidth, Bitmap.Config.ARGB_8888);
            previewCanvas = new Canvas(previewBitmap);
            previewMatrix = new Matrix();
        }

        // White fill clears the previous frame, and any area the scaled bitmap does not cover
        // stays white.
        previewCanvas.drawColor(0xFFFFFFFF);
        previewMatrix.setScale(scale, scale);
        float offsetX = x * bitmap.getWidth() * scale;
        float offsetY = y * bitmap.getHeight() * scale;
        float width = previewWidth;
        // Moves the touched point to the preview's centre. Example: bitmap 1000x800, x=0.25,
        // y=0.5, scale 2 and width 300 give offsets 500 and 800, a translation of (-350, -650),
        // and bitmap pixel (250, 400) lands at (150, 150).
        previewMatrix.postTranslate(width / 2 - offsetX, width / 2 - offsetY);
        previewCanvas.drawBitmap(bitmap, previewMatrix, null);
        return previewBitmap;
    }

    public void zoomToFace() {
        imageLocation.mapBounds(originalMatrix);
        // Scales so that the horizontal gap between face points 0 and 32, converted to view
        // pixels, fills 85% of the view width. Example: view width 1080, mapped width 1000 and a
        // gap of 0.4 give a 400px span and a scale of 918/400 ≈ 2.3.
        float scale = imageView2.getWidth() * 0.85F / Math.abs(imageLocation.getMappedWidth() * (facePoints.getPoint(0)[0] - facePoints.getPoint(32)[0]));
        float maxScale = getMaxScale() * 0.94F;
        // The negated comparison also caps NaN, and caps the infinity that results when both
        // points share an x.
        if (!(scale <= maxScale)) {
            scale = maxScale;
        }
        float[] targetPoint = new float[2];
        pointMap.mapToView(facePoints.getPoint(45), targetPoint, imageLocation);
        float[] viewPoint = new float[] { imageView2.getWidth() * 0.5f, imageView2.getHeight() * 0.5f };
        // The view centre and the scale yield a pivot, so animateScale about that pivot brings
        // face point 45 to the centre.
        float[] newFixed = imageView2.computeFixedPoint(targetPoint, viewPoint, scale);
        imageView2.animateScale(scale, scale, newFixed[0], newFixed[1]);
    }

    public void zoomToHair() {
        imageLocation.mapBounds(originalMatrix);
        // Uses the same fit as zoomToFace at 70% of the view width, which leaves more room around
        // the head.
        float scale = imageView2.getWidth() * 0.7F / Math.abs(imageLocation.getMappedWidth() * (facePoints.getPoint(0)[0] - facePoints.getPoint(32)[0]));
        float maxScale = getMaxScale() * 0.94F;
        if (!(scale <= maxScale)) {
            scale = maxScale;
        }
        float[] middlePoint = MathUtil.getMidpoint(facePoints.getPoint(37), facePoints.getPoint(38));
        // Maps the midpoint of points 37 and 38 into view coordinates in place, overwriting the
        // same array.
        pointMap.mapToView(middlePoint, middlePoint, imageLocation);
        float[] toPoint = new float[] { imageView2.getWidth() * 0.5f, imageView2.getHeight() * 0.5f };
        float[] oldFixed = imageView2.computeFixedPoint(middlePoint, toPoint, scale);
        // Simulates the zoom on a copy of originalMatrix so that computeCorrection can judge the
        // placement that would result. The target point is then shifted by that correction and the
        // pivot recomputed.
        Matrix tempMatrix = new Matrix(originalMatrix);
        tempMatrix.postScale(scale, scale, oldFixed[0], oldFixed[1]);
        imageLocation.mapBounds(tempMatrix);
        float[] correction = imageView2.computeCorrection(imageLocation);
        toPoint[0] += correction[0];
        toPoint[1] += correction[1];
        float[] newFixed = imageView2.computeFixedPoint(middlePoint, toPoint, scale);
        // Remaps imageLocation with originalMatrix again, because the simulation left it mapped to
        // the temporary matrix and the other methods expect originalMatrix.
        imageLocation.mapBounds(originalMatrix);
        imageView2.animateScale(scale, scale, newFixed[0], newFixed[1]);
    }

    private float getMaxScale() {
        // Turns imageView2's absolute max scale into a factor relative to the mapped width.
        // Example: base width 1000, max 4 and mapped width 2000 give 2.
        return imageLocation.getBaseScaledWidth() * imageView2.getMaxScale() / imageLocation.getMappedWidth();
    }

    private void restoreOriginalView() {
        imageLocation.mapBounds(originalMatrix);
        float[] from = imageLocation.getMappedOrigin();
        // Example: a saved width of 1000 against a mapped width of 2500 gives 0.4. The pivot from
        // computeFixedPoint moves the mapped origin back onto originalLocation.
        float scale = originalScale / imageLocation.getMappedWidth();
        float[] to = originalLocation;
        float[] newFixed = imageView2.computeFixedPoint(from, to, scale);
        imageView2.animateScale(scale, scale, newFixed[0], newFixed[1]);
    }
}
