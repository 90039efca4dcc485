/*
 * A sticker picker panel that inflates a fixed layout, sets its height, and shows sticker groups
 * in a five-column grid. Each tap stores the chosen index in
 * CameraMakeupStatus.SharpenStatus.selected, tells the BeautyPresenter to apply the selection, and
 * logs an analytics event through MobclickAgent. The constructor stores the groups before building
 * the adapter, and builds the adapter before the views that attach it.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.p019b.StickerGalleryAdapter;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StickerBottomView extends RelativeLayout {
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private int layoutHeight;
    private StickerGalleryAdapter adapter;
    /**
     * Must be set before setupAdapter runs, because the adapter is built from this list.
     */
    List<WBStickerMaterialGroupRes> groups;

    public StickerBottomView(Context context, int layoutHeight, List<WBStickerMaterialGroupRes> groups) {
        super(context);
        this.context = context;
        this.layoutHeight = layoutHeight;
        this.groups = groups;
        setupAdapter();
        setupViews(context, adapter);
    }

    private void setupViews(Context context, final StickerGalleryAdapter adapter) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_camera_sticker_bottom_view, this, true);

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.camera_filter_layout);
        LayoutParams layoutParams = (LayoutParams) bottomLayout.getLayoutParams();
        // The height is written into the existing params object before the view is first laid out.
        layoutParams.height = layoutHeight;

        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 5));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Read by both listener callbacks, so setPresenter must be called before the user taps an
     * item.
     */
    public BeautyPresenter presenter;

    public void setPresenter(BeautyPresenter presenter) {
        this.presenter = presenter;
    }

    public void setupAdapter() {
        adapter = new StickerGalleryAdapter(context, groups);
        adapter.setOnStickerSelectedListener(new StickerGalleryAdapter.OnStickerSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // the first item clears the sticker
                if (position == 0) {
                    // Position 0 is stored and applied as -1. Any other position is stored and
                    // applied unchanged.
                    CameraMakeupStatus.SharpenStatus.selected = -1;
                    presenter.applySelect(true, -1, -2);
                } else {
                    CameraMakeupStatus.SharpenStatus.selected = position;
                    presenter.applySelect(true, position, -2);
                }
                int selected = CameraMakeupStatus.SharpenStatus.selected;
                // The label uses the stored value, so position 0 logs "camera_sticker(-1)" and
                // position 3 logs "camera_sticker(3)".
                MobclickAgent.onEvent(getContext(), "A_CameraGifSticker_Click", "camera_sticker(" + selected + ")");
            }

            @Override
            public void onSelectionCleared(int position) {
                // Passes the position on unchanged and does not update SharpenStatus.selected.
                presenter.applySelect(true, position, -2);
                MobclickAgent.onEvent(getContext(), "A_CameraGifSticker_Click", "camera_sticker(" + position + ")");
            }
        });
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void refreshItem(int i) {
        // Redraws only the item at index i; use refresh when the group list itself changes.
        adapter.notifyItemChanged(i);
    }
}
