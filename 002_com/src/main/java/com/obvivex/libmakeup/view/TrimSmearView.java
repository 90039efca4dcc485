/*
 * Editing panel laid over an SgImageView while a face or hair region is smeared or trimmed. When
 * opened, it zooms the image onto the face or hair. It forwards brush, eraser, undo, redo, cancel
 * and confirm actions to a TouchView controller, and shows a magnified preview while a point is
 * dragged. At construction it records the image's displayed top-left and width, so restoreScale()
 * can return the image to that layout before cancel or confirm reaches the controller.
 * setController() must run before any button is used, because onClick calls the controller without
 * a null check.
 */
package com.obvivex.libmakeup.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.touch.TouchView;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;
import com.obvivex.libbeautycommon.view.BeautyPointView;
import com.obvivex.libbeautycommon.view.SgImageView;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.presenter.WigMakeupPresenter;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.util.PreferencesUtil;

public class TrimSmearView extends FrameLayout implements View.OnClickListener, BeautyPointView.OnPointTouchListener {
    private SgImageView imageView;
    private TouchView controller;
    /**
     * Landmarks of the current face; their x values are multiplied by the display width in
     * focusFace and focusHair to get pixel distances.
     */
    private FacePoints facePoints;

    /**
     * Reports where the image sits on screen for whichever matrix was last given to updateDisplay,
     * so every method refreshes it before reading display values.
     */
    private SgImageView.ImageLocation2 imageLocation2;
    private Matrix imageMatrix;
    /**
     * Display width at construction; restoreScale divides it by the current width to get the zoom
     * factor that returns to the start.
     */
    private float startWidth;
    private float[] imageOrigin;

    // ui
    private View undoView;
    private View redoView;
    private View eraserButton;

    /**
     * Magnifier shown during drags: the image shows the bitmap from createZoomPreview, the
     * container is shown or hidden, and the indicator's size follows the chosen brush.
     */
    private ImageView zoomPreviewImage;
    private View zoomPreviewContainer;
    private View zoomIndicator;

    /**
     * Holds the brush buttons; setTrimPaintSelected keeps only the last button passed to it
     * selected.
     */
    private ViewGroup paintContainer;

    /**
     * Maps face points into view coordinates for the focus methods.
     */
    private CoordTransformer pointTransformer;

    /**
     * location decides which region is zoomed onto once the view runs its posted task; values
     * other than FACE and HAIR leave the zoom unchanged.
     */
    public TrimSmearView(Context context, SgImageView imageView, final TrimPointView.TrimLocation location) {
        super(context);
        this.imageView = imageView;
        initView(location);
    }

    private void initView(final TrimPointView.TrimLocation location) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trim, this, true);

        eraserButton = findViewById(R.id.btn_eraser);
        eraserButton.setOnClickListener(this);

        findViewById(R.id.btn_undo).setOnClickListener(this);
        findViewById(R.id.btn_redo).setOnClickListener(this);
        undoView = findViewById(R.id.view_undo);
        redoView = findViewById(R.id.view_redo);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        paintContainer = (ViewGroup) findViewById(R.id.trim_paint_container);

        findViewById(R.id.btn_trim_paint1).setOnClickListener(this);
        findViewById(R.id.btn_trim_paint2).setOnClickListener(this);

        // The third brush starts selected.
        View paint3View = findViewById(R.id.btn_trim_paint3);
        setTrimPaintSelected(paint3View);
        paint3View.setOnClickListener(this);
        findViewById(R.id.btn_trim_paint4).setOnClickListener(this);
        findViewById(R.id.btn_trim_paint5).setOnClickListener(this);

        zoomPreviewImage = (ImageView) findViewById(R.id.iv_zoom_preview);
        zoomPreviewContainer = findViewById(R.id.zoom_preview_container);
        zoomIndicator = findViewById(R.id.indicator_zoom_preview);

        findViewById(R.id.btn_help).setOnClickListener(this);

        // Undo and redo start disabled until updateUndoRedo reports history from the controller.
        undoView.setEnabled(false);
        redoView.setEnabled(false);

        facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
        pointTransformer = new CoordTransformer();

        // The location is refreshed from the current matrix before the starting top-left and width
        // are copied from it.
        imageLocation2 = imageView.getImageLocation();
        imageMatrix = imageView.getImageMatrix();
        imageLocation2.updateDisplay(imageMatrix);
        // Holds the display top-left at construction. restoreScale() moves the image back so its
        // top-left lands here again.
        imageOrigin = new float[2];
        System.arraycopy(imageLocation2.getDisplayTopLeft(), 0, imageOrigin, 0, 2);
        startWidth = imageLocation2.getDisplayWidth();

        // The focus is deferred with post, so it reads imageView's width and height on a later
        // pass of the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (location == TrimPointView.TrimLocation.FACE) {
                    focusFace();
                } else if (location == TrimPointView.TrimLocation.HAIR) {
                    focusHair();
                }
            }
        });
    }

    public void setController(TouchView controller) {
        this.controller = controller;
        this.controller.attachView(this);
        // A missing preference value marks the first launch; the value is written before the help
        // is shown, so the help appears automatically only once.
        if (PreferencesUtil.getString(getContext(), "trim_smear_launch_times", "first_launch_trim_smear") == null) {
            PreferencesUtil.putString(getContext(), "trim_smear_launch_times", "first_launch_trim_smear", "has_launch");
            showHelp();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.btn_eraser) {
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
            // Toggling the eraser button toggles the controller's eraser too.
            controller.toggleEraser();
        } else if (id == R.id.btn_undo) {
            // Acts only while the view is enabled, which updateUndoRedo keeps in step with
            // canUndo; both states are read again afterwards because an undo can also enable redo.
            if (undoView.isEnabled()) {
                controller.undo();
                updateUndoRedo();
            }

        } else if (id == R.id.btn_redo) {
            if (redoView.isEnabled()) {
                controller.redo();
                updateUndoRedo();
            }
        } else if (id == R.id.btn_cancel) {
            // Cancel and confirm both zoom back to the starting layout before notifying the
            // controller.
            restoreScale();
            controller.onGestureBegin();
        } else if (id == R.id.btn_confirm) {
            restoreScale();
            controller.onGestureEnd();
        } else if (id == R.id.btn_trim_paint1) {
            // Each brush pairs an indicator size in dp with the fourth value passed to
            // onFlagsChanged; the sizes rise from 7dp with 60 to 19dp with 160.
            setIndicatorSize(ScreenInfoUtil.dp2px(getContext(), 7.0f));
            setTrimPaintSelected(v);
            controller.onFlagsChanged(true, -2, -2, 60);
        } else if (id == R.id.btn_trim_paint2) {
            setIndicatorSize(ScreenInfoUtil.dp2px(getContext(), 10.0f));
            setTrimPaintSelected(v);
            controller.onFlagsChanged(true, -2, -2, 80);
        } else if (id == R.id.btn_trim_paint3) {
            setIndicatorSize(ScreenInfoUtil.dp2px(getContext(), 13.0f));
            setTrimPaintSelected(v);
            controller.onFlagsChanged(true, -2, -2, 100);
        } else if (id == R.id.btn_trim_paint4) {
            setIndicatorSize(ScreenInfoUtil.dp2px(getContext(), 17.0f));
            setTrimPaintSelected(v);
            controller.onFlagsChanged(true, -2, -2, 140);
        } else if (id == R.id.btn_trim_paint5) {
            setIndicatorSize(ScreenInfoUtil.dp2px(getContext(), 19.0f));
            setTrimPaintSelected(v);
            controller.onFlagsChanged(true, -2, -2, 160);
        } else if (id == R.id.btn_help) {
            showHelp();
        }
    }

    /**
     * The picture and hint depend on the controller: a WigMakeupPresenter gets the drag hint and
     * any other controller the smear hint. The overlay fills this view, is added above its
     * children and fades in over one second.
     */
    private void showHelp() {
        GestureHelpView helpView = new GestureHelpView(getContext());
        if (controller instanceof WigMakeupPresenter) {
            helpView.showHint(R.drawable.wig_drag_help, getResources().getString(R.string.makeup_help_drag_hint));
        } else {
            helpView.showHint(R.drawable.foundation_smear_hint, getResources().getString(R.string.makeup_help_smear_hint));
        }
        addView(helpView, new ViewGroup.LayoutParams(-1, -1));
        fadeIn(helpView);
    }

    private void fadeIn(View v) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1.0f);
        alphaAnim.setDuration(1000);
        alphaAnim.start();
    }

    /**
     * Clears the selection on every child of paintContainer, then selects v.
     */
    private void setTrimPaintSelected(View v) {
        for (int i = 0; i < paintContainer.getChildCount(); i++) {
            paintContainer.getChildAt(i).setSelected(false);
        }
        v.setSelected(true);
    }

    /**
     * GONE also removes the button from the layout, so its space is freed.
     */
    public void setEraserVisible(boolean visible) {
        eraserButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * size is in pixels and is applied to both sides, keeping the indicator square.
     */
    private void setIndicatorSize(int size) {
        ViewGroup.LayoutParams params = zoomIndicator.getLayoutParams();
        params.width = size;
        params.height = size;
        zoomIndicator.setLayoutParams(params);
    }

    @Override
    public void onPointTouch(MotionEvent event, float x, float y, float scale) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zoomPreviewContainer.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_MOVE:
                Bitmap zoomBitmap = createZoomPreview(imageView.getBitmap(), x, y, scale,
                        zoomPreviewImage.getWidth());
                zoomPreviewImage.setImageBitmap(zoomBitmap);

                if (zoomPreviewContainer.getVisibility() != View.VISIBLE) {
                    zoomPreviewContainer.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Mirrors the controller's history into the enabled state that the undo and redo handlers
     * check.
     */
    public void updateUndoRedo() {
        undoView.setEnabled(controller.canUndo());
        redoView.setEnabled(controller.canRedo());
    }

    /**
     * Created on the first preview and reused after that, so no bitmap is allocated per move
     * event.
     */
    private Canvas previewCanvas;
    private Bitmap previewBitmap;
    private Matrix previewMatrix;

    /**
     * Draws srcImg zoomed by scale so that the point (x, y) lands in the middle of a square
     * preview. x and y are fractions of the bitmap size. Example: a 1000x800 source, x=0.5,
     * y=0.25, zoom 2 and a 200px preview give posX=1000 and posY=400. The translation is then
     * (100-1000, 100-400) = (-900, -300). The returned bitmap is one shared instance, overwritten
     * on every call.
     */
    private Bitmap createZoomPreview(Bitmap srcImg, float x, float y, float scale, int previewWidth) {
        Canvas cv;
        if (previewCanvas == null) {
            // zoomPreviewImage may not be measured yet and report width 0; 100dp is then used for
            // the buffer.
            if (previewWidth == 0) {
                previewWidth = ScreenInfoUtil.dp2px(getContext(), 100.0f);
            }
            previewBitmap = Bitmap.createBitmap(previewWidth, previewWidth, Bitmap.Config.ARGB_8888);
            cv = new Canvas(previewBitmap);
            previewCanvas = cv;
            previewMatrix = new Matrix();
        } else {
            cv = previewCanvas;
        }

        // The buffer is reused, so it is cleared first; areas that the shifted source does not
        // cover stay white.
        cv.drawColor(Color.WHITE);
        previewMatrix.setScale(scale, scale);

        final float posX = x * srcImg.getWidth() * scale;
        final float posY = y * srcImg.getHeight() * scale;
        previewMatrix.postTranslate(previewWidth / 2.0f - posX, previewWidth / 2.0f - posY);

        cv.drawBitmap(srcImg, previewMatrix, null);
        return previewBitmap;
    }

    /**
     * Zooms so the distance between face points 0 and 32 fills 85% of the view width, centred on
     * nose. Example: a display width of 800 and an x difference of 0.3 give w=240; a 1080px view
     * gives 1080*0.85/240=3.825, which becomes 2.82 if getMaxScale returns 3.
     */
    private void focusFace() {
        imageLocation2.updateDisplay(imageMatrix);
        final float displayWidth = imageLocation2.getDisplayWidth();
        float w = Math.abs((facePoints.getPoint(0)[0] - facePoints.getPoint(32)[0]) * displayWidth);
        float targetScale = imageView.getWidth() * 0.85f / w;
        float maxScale = getMaxScale();
        // Caps the zoom at 94% of the allowed maximum.
        targetScale = targetScale > maxScale * 0.94f ? maxScale * 0.94f : targetScale;
        float[] nose = facePoints.getPoint(45);
        float[] realNose = new float[2];

        // The nose point is mapped to view coordinates, then computeFocusOffset finds the pivot
        // that moves it to the view centre at targetScale.
        pointTransformer.mapToView(nose, realNose, imageLocation2);
        float[] centerPos = new float[]{
                imageView.getWidth() * 0.5f,
                imageView.getHeight() * 0.5f
        };
        float[] offset = imageView.computeFocusOffset(realNose, centerPos, targetScale);
        imageView.zoomTo(targetScale, targetScale, offset[0], offset[1]);
    }

    /**
     * Like focusFace but uses 70% of the view width, and centres on the midpoint between leftEye
     * and rightEye, which is mapped to view coordinates in place.
     */
    private void focusHair() {
        imageLocation2.updateDisplay(imageMatrix);
        final float displayWidth = imageLocation2.getDisplayWidth();
        float w = Math.abs((facePoints.getPoint(0)[0] - facePoints.getPoint(32)[0]) * displayWidth);
        float targetScale = imageView.getWidth() * 0.7f / w;
        float maxScale = getMaxScale();
        targetScale = targetScale > maxScale * 0.94f ? maxScale * 0.94f : targetScale;
        float[] leftEye = facePoints.getPoint(37);
        float[] rightEye = facePoints.getPoint(38);
        float[] mid = FaceGeometry.getMidpoint(leftEye, rightEye);
        pointTransformer.mapToView(mid, mid, imageLocation2);
        float[] centerPos = new float[]{
                imageView.getWidth() * 0.5f,
                imageView.getHeight() * 0.5f
        };
        float[] offset = imageView.computeFocusOffset(mid, centerPos, targetScale);

        // Applies the zoom on a copy of the matrix to ask computeBoundsOffset() how the zoomed
        // display would be shifted. The target center is moved by that amount, and the offset is
        // then recomputed.
        Matrix centerMatrix = new Matrix(imageMatrix);
        centerMatrix.postScale(targetScale, targetScale, offset[0], offset[1]);
        imageLocation2.updateDisplay(centerMatrix);
        float[] panTo = imageView.computeBoundsOffset(imageLocation2);
        centerPos[0] += panTo[0];
        centerPos[1] += panTo[1];
        offset = imageView.computeFocusOffset(mid, centerPos, targetScale);
        // Points the location back at the real matrix, since the trial zoom left it describing the
        // hypothetical display.
        imageLocation2.updateDisplay(imageMatrix);
        imageView.zoomTo(targetScale, targetScale, offset[0], offset[1]);
    }

    /**
     * Turns imageView's max scale into a factor relative to the current display: a scaled width of
     * 1000, a max scale of 4 and a display width of 2000 give 2.
     */
    private float getMaxScale() {
        return imageLocation2.getScaledWidth() * imageView.getMaxScale() /
                imageLocation2.getDisplayWidth();
    }

    /**
     * Zooms back to the width recorded at construction, pivoting so the current top-left lands on
     * imageOrigin. Example: a start width of 1080 and a current width of 3240 give a scale of 1/3.
     */
    private void restoreScale() {
        imageLocation2.updateDisplay(imageMatrix);
        float[] start = imageLocation2.getDisplayTopLeft();
        float displayWidth = imageLocation2.getDisplayWidth();
        float newScale = startWidth / displayWidth;
        float[] offset = imageView.computeFocusOffset(start, imageOrigin, newScale);
        imageView.zoomTo(newScale, newScale, offset[0], offset[1]);
    }
}
