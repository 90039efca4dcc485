/*
 * Lets the user crop the shared source bitmap held in BmpData and then finishes the host activity.
 * On creation the view inflates its layout and loads BmpData.sSrcBmp into a CropImageView in
 * free-ratio mode. Choosing an item in CropBottomBar sets the crop aspect ratio. Accepting hands
 * the crop to the result listener, writes it back into BmpData, and passes the face and hair
 * region bitmaps through the same image view's cropBitmap before closing. Going back closes
 * without changing the shared data.
 */
package com.obvivex.libbeautycommon.view.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obvivex.libbeautycommon.R;
import com.obvivex.libbeautycommon.data.BmpData;

import org.obvivex.lib.resource.view.ResImageLayout;

public class CropAndFlipView extends FrameLayout implements ResImageLayout.ItemClickListener {

    private CropBottomBar bottomBar;
    private View acceptButton;
    private View backButton;
    private CropImageView imageView;

    /**
     * Captured once during construction; position 1 of the bottom bar reads its size to restore
     * the image's own aspect ratio.
     */
    private Bitmap sourceBitmap;

    private ResultBitmapListener resultListener;

    public void setOnResultBmpListener(ResultBitmapListener listener) {
        resultListener = listener;
    }

    public CropAndFlipView(Context context) {
        super(context);
        initView();
    }

    public CropAndFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.view_crop,this);
        imageView = findViewById(R.id.img_display);
        bottomBar = findViewById(R.id.crop_bottom_bar);
        bottomBar.showItems();
        bottomBar.setItemClickListener(this);
        acceptButton = findViewById(R.id.overlayAccept);
        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = imageView.getCropImage();
                // The listener receives the cropped bitmap before the shared BmpData fields are
                // replaced.
                if(resultListener != null) resultListener.onResultBitmap(bmp);
                BmpData.sSrcBmp = bmp;
                // The region bitmaps are cropped through the same image view, so they stay in step
                // with the new source image.
                BmpData.sFaceRegionBmp = imageView.cropBitmap(BmpData.sFaceRegionBmp);
                BmpData.sHairRegionBmp = imageView.cropBitmap(BmpData.sHairRegionBmp);
                closeEditor();
            }
        });
        backButton = findViewById(R.id.overlayBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEditor();
            }
        });

        sourceBitmap = BmpData.sSrcBmp;
        // A missing source asks the host to close, but the rest of the setup still runs.
        if(sourceBitmap == null) closeEditor();
        imageView.setDrawable(new BitmapDrawable(getResources(),sourceBitmap), 0, 0);
        imageView.setFloatRationWH(0.0f);
    }

    public void closeEditor(){
        // Hiding the bar first disposes its adapter; the activity is finished only when this
        // view's context is an Activity, otherwise the view stays in place.
        if(bottomBar!=null) {
            bottomBar.hideItems();
        }
        Context context = getContext();
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    // Applies the crop aspect ratio (width / height) chosen in the bottom bar; 0 means free.
    @Override
    public void onItemClick(View itemView, int position, String iconName) {
        switch (position) {
            case 1: {
                if (sourceBitmap != null) {
                    // Example: a 1200 by 800 source gives 1.5. Positions the switch does not list
                    // leave the current ratio as it is.
                    imageView.setFloatRationWH((float) sourceBitmap.getWidth() / sourceBitmap.getHeight());
                }
                break;
            }
            case 2: {
                imageView.setFloatRationWH(0.0f);
                break;
            }
            case 3: {
                imageView.setFloatRationWH(1.0f);
                break;
            }
            case 4: {
                imageView.setFloatRationWH(4.0f / 3.0f);
                break;
            }
            case 5: {
                imageView.setFloatRationWH(3.0f / 4.0f);
                break;
            }
            case 6: {
                imageView.setFloatRationWH(16.0f / 9.0f);
                break;
            }
            case 7: {
                imageView.setFloatRationWH(9.0f / 16.0f);
                break;
            }
            case 8: {
                // A width to height ratio of 0.618, so a crop taller than it is wide.
                imageView.setFloatRationWH(0.618f);
                break;
            }
        }
    }

    public interface ResultBitmapListener{
        void onResultBitmap(Bitmap bmp);
    }
}
