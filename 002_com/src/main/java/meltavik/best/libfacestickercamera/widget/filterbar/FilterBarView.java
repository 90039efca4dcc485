/*
 * Shows a horizontal bar of color filters and a like button. It inflates its layout into itself,
 * sizes the container, and fills a RecyclerView through EffectFilterAdapter with the live filters
 * list of a new FilterColorManager. When an item is selected, it stores the filter's name. For any
 * entry after the first, it reads that filter's saved like state to pick the like button image;
 * for the first entry it hides the button.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import meltavik.best.libfacestickercamera.R;

import org.obvivex.instafilter.filter.FilterRes;

public class FilterBarView extends FrameLayout {
    private Context context;

    private ImageView likeButton;

    private String selectedFilterName;

    private OnFilterBarItemClickListener2 itemClickListener;

    public void setOnFilterBarTheme2ViewItemClickListener(OnFilterBarItemClickListener2 listener) {
        itemClickListener = listener;
    }

    public interface OnFilterBarItemClickListener2 {
    }

    private FilterColorManager colorManager;

    /**
     * Applied as a raw pixel height in initView. Field initializers run after super() and before
     * the constructor body, so initView already sees 150.
     */
    private int containerHeight = 150;

    public FilterBarView(Context context) {
        super(context);
        initView(context);
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this FrameLayout, which
        // the findViewById calls below depend on.
        inflater.inflate(R.layout.view_filter_bar_theme2, this, true);

        this.context = context;
        LinearLayout lyContainer = findViewById(R.id.ly_container);
        // The cast holds only while ly_container is a direct child of this FrameLayout; any other
        // parent throws ClassCastException here.
        FrameLayout.LayoutParams params = (LayoutParams) lyContainer.getLayoutParams();
        // The params object is changed in place with no setLayoutParams call, so this height is
        // picked up by the first layout pass.
        params.height = containerHeight;

        likeButton = findViewById(R.id.btn_filte_like);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        colorManager = new FilterColorManager(context);
        // The adapter gets the manager's own list rather than a copy, so position 0 is the first
        // entry the manager added, Original.
        final EffectFilterAdapter adapter = new EffectFilterAdapter(context, colorManager.filters, -1, false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new EffectFilterAdapter.OnEffectItemClickListener() {

            @Override
            public void onItemSelected(View view, int pos, FilterRes instaFilter) {

                selectedFilterName = instaFilter.getName();

                // Position 0 is the Original entry, which has no like state, so the button is
                // hidden there rather than shown.
                if (pos > 0) {
                    // the like state of each filter is stored under its name
                    String liked = org.obvivex.lib.util.PreferencesUtil.get(context, "camera_filterbar_icon_like",
                            selectedFilterName + "");
                    // Only the exact stored value "like" shows the selected image; a missing entry
                    // (null) or any other value shows the plain one.
                    if (liked != null && liked.equals("like")) {
                        likeButton.setImageResource(R.drawable.img_filter_btn_like_select);
                    } else {
                        likeButton.setImageResource(R.drawable.img_filter_btn_like);
                    }
                    likeButton.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the button's space in the layout, so the bar does not shift
                    // when switching between Original and other filters.
                    likeButton.setVisibility(View.INVISIBLE);
                }

            }

        });

    }

}
