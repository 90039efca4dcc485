/*
 * Builds a fixed row of six equally wide icons: three picture ratios, then three collage layouts.
 * Each icon is backed by a WBImageRes that carries only a name. A click reports the view, the
 * item's index in build order and that resource to the single listener. It does nothing when no
 * listener is set. Positions come from the order of the addItem calls in init, so reordering those
 * calls changes what the camera receives.
 */
package meltavik.best.libfacestickercamera.view.radioview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import meltavik.best.libfacestickercamera.R;

import org.obvivex.lib.resource.WBImageRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture ratio bar of the camera: 16:9, 4:3 and 1:1 (told apart by name), then the collage
 * layouts, which the camera tells apart by their position (3 and on).
 */
public class CameraRadioView extends LinearLayout {

    public interface RadioItemClickListener {
        void onRadioItemClick(View v, int position, WBImageRes res);
    }

    private RadioItemClickListener itemClickListener;
    private final List<WBImageRes> items = new ArrayList<>();

    public CameraRadioView(Context context) {
        super(context);
        init();
    }

    public CameraRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addItem("radio_16_9", R.drawable.img_camera_radio_fullscreen);
        addItem("radio_4_3", R.drawable.img_camera_radio_4_3);
        addItem("radio_1_1", R.drawable.img_camera_radio_square);
        addItem("radio_collage_1", R.drawable.img_camera_radio_collage_1);
        addItem("radio_collage_2", R.drawable.img_camera_radio_collage_2);
        addItem("radio_collage_3", R.drawable.img_camera_radio_collage_3);
    }

    private void addItem(String name, int iconId) {
        final WBImageRes res = new WBImageRes();
        res.setName(name);
        // The size is read before the add, so the first item gets 0 and the collage layouts get 3,
        // 4 and 5. Each click listener captures its own final copy.
        final int position = items.size();
        items.add(res);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconId);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onRadioItemClick(v, position, res);
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly. For example, six icons on a 360 px bar get
        // 60 px each.
        addView(icon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
    }

    public void setOnCameraRadioViewItemClickListener(RadioItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
