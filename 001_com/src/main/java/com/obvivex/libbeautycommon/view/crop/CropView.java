/*
 * Hosts a crop screen: it inflates a layout holding a CropImageView and a CropBottomBar, loads the
 * shared source bitmap from BmpData into the image view, and maps bottom-bar item positions to
 * aspect ratios. The accept overlay crops, hands the result to resultListener, writes the results
 * back into BmpData and then closes, while the back overlay only closes. Closing hides the bar and
 * finishes the host Activity when the view's context is one.
 */
package com.obvivex.libbeautycommon.view.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obvivex.libbeautycommon.data.BmpData;
import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.lib.resource.view.ResImageLayout;

public class CropView extends FrameLayout implements ResImageLayout.ItemClickListener {

    public CropImageView cropImageView;
    private CropBottomBar bottomBar;

    private View acceptView;
    private View backView;

    /**
     * Snapshot of BmpData.sSrcBmp taken in initView; the "original ratio" item reads its size, so
     * that item keeps the pre-crop proportions even after accept replaces BmpData.sSrcBmp.
     */
    private Bitmap sourceBitmap;

    public OnCropResultListener resultListener;

    public void setOnResultBmpListener(OnCropResultListener listener) {
        this.resultListener = listener;
    }

    public CropView(Context context) {
        super(context);
        initView();
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The layout must be inflated first, because every findViewById below looks inside it; both
     * constructors run this.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_crop, this);
        cropImageView = (CropImageView) findViewById(R.id.img_display);
        bottomBar = (CropBottomBar) findViewById(R.id.crop_bottom_bar);

        bottomBar.show();
        bottomBar.setItemClickListener(this);

        acceptView = findViewById(R.id.overlayAccept);
        acceptView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener receives the cropped bitmap before the shared BmpData fields are
                // overwritten.
                Bitmap bmp = cropImageView.getCropImage();
                if (resultListener != null)
                    resultListener.onCropped(bmp);

                BmpData.sSrcBmp = bmp;
                // The face and hair region bitmaps go through the same view's cropBitmap, so they
                // are cut by the current crop and not left at the old source size.
                BmpData.sFaceRegionBmp = cropImageView.cropBitmap(BmpData.sFaceRegionBmp);
                BmpData.sHairRegionBmp = cropImageView.cropBitmap(BmpData.sHairRegionBmp);
                close();
            }
        });

        backView = findViewById(R.id.overlayBack);
        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });
        sourceBitmap = BmpData.sSrcBmp;

        if (sourceBitmap == null) {
            close();
        }

        Drawable defaultDrawable = new BitmapDrawable(getResources(), sourceBitmap);
        cropImageView.setDrawable(defaultDrawable, 0, 0);
        // Starts with ratio 0, the same value bottom-bar item 2 sets.
        cropImageView.setFloatRationWH(0);
    }

    /**
     * Hides the bottom bar, then finishes the Activity only if the context is an Activity;
     * otherwise the view stays in place.
     */
    public void close() {
        if (bottomBar != null)
            bottomBar.hide();

        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onItemClick(View view, int position, String text) {
        // Positions 1 to 8 set a width/height ratio and any other position is ignored. For
        // example, position 1 on a 1200x800 source gives 1200f / 800 = 1.5, and position 4 gives
        // 1.333.
        switch (position) {
            case 1: {
                cropImageView.setFloatRationWH((float) sourceBitmap.getWidth() / sourceBitmap.getHeight());
                break;
            }
            case 2: {
                cropImageView.setFloatRationWH(0);
                break;
            }
            case 3: {
                cropImageView.setFloatRationWH(1f);
                break;
            }
            case 4: {
                cropImageView.setFloatRationWH(4f / 3f);
                break;
            }
            case 5: {
                cropImageView.setFloatRationWH(3f / 4f);
                break;
            }
            case 6: {
                cropImageView.setFloatRationWH(16f / 9f);
                break;
            }
            case 7: {
                cropImageView.setFloatRationWH(9f / 16f);
                break;
            }
            case 8: {
                cropImageView.setFloatRationWH(0.618f);
                break;
            }
            default: {
                break;
            }
        }
    }

    public interface OnCropResultListener {
        void onCropped(Bitmap croppedBmp);
    }
}
