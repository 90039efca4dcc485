/*
 * A FrameLayout that inflates a layout holding a RecyclerView and shows a StickerGalleryAdapter in
 * a five-column grid. Only the constructors that take an AttributeSet exist, so the view is meant
 * to be inflated from XML.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.p019b.StickerGalleryAdapter;

import com.belnonex.photo.camera.beauty.pro.R;

public class StickerPagerItemView extends FrameLayout {

    private Context context;
    private RecyclerView recyclerView;
    private StickerGalleryAdapter adapter;

    public StickerPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StickerPagerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_sticker_pager_item, this, true);
        this.context = context;
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 5));
        // The adapter field is still null here, so the grid stays empty until setAdapter is
        // called.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the adapter and attaches it at once, replacing whatever adapter the grid had.
     */
    public void setAdapter(StickerGalleryAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }
}
