/*
 * Shows a horizontal bar of color filters with a like button beside it. Setup inflates the layout,
 * fixes the height of the list container, and fills a RecyclerView from a FilterColorManager
 * through a CameraFilterBarAdapter with nothing selected. Tapping a filter stores its name and
 * sets the like button from the saved preference for that name.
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

import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.util.PreferencesUtil;

public class FilterBarView extends FrameLayout {

  private Context context;
  private FilterColorManager colorManager2;
  public String selectedFilterName2;
  public ImageView likeButton2;
  /**
   * A raw pixel height, applied as is to the container's layout params, so its size on screen
   * varies with screen density.
   */
  private int itemHeight = (int) (150);
  public OnFilterBarItemClickListener listener;
  public FilterBarView(Context context) {
    super(context);
    init(context);
  }

  public FilterBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FilterBarView(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
    init(context);
  }


  public void setOnFilterBarTheme2ViewItemClickListener(OnFilterBarItemClickListener l) {
    this.listener = l;
  }

  public interface OnFilterBarItemClickListener {
  }

  private void init(final Context context) {
    LayoutInflater mLayoutInflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mLayoutInflater.inflate(R.layout.view_filter_bar_theme2, this, true);
    this.context = context;

    LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ly_container);
    // The params object is changed in place before the first layout, so no setLayoutParams call is
    // needed. The cast requires the container's params to be FrameLayout params.
    LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
    lp.height = itemHeight;
    likeButton2 = (ImageView) findViewById(R.id.btn_filte_like);
    RecyclerView filterBarRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);


    colorManager2 = new FilterColorManager(context);

    // -1 starts with no row selected; the false goes to the adapter's showNoFilter argument.
    final CameraFilterBarAdapter filterBarAdapter = new CameraFilterBarAdapter(context,colorManager2.filters,-1,false);

    //设置RecycleView内部的条目增加或者删除的默认动画
    filterBarRecyclerView.setItemAnimator(new DefaultItemAnimator());
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    filterBarRecyclerView.setLayoutManager(linearLayoutManager);
    filterBarRecyclerView.setAdapter(filterBarAdapter);

    filterBarAdapter.setOnItemClickListener(new CameraFilterBarAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position, GPUFilterRes filterRes) {
        selectedFilterName2 = filterRes.getName();
        // Position 0 hides the like button, and any later position shows it. For example, a filter
        // at position 3 whose stored value is "like" gets the selected like image, while any other
        // or missing value gets the plain one.
        if (position > 0) {
          String filterName3 = selectedFilterName2;
          String isLike = PreferencesUtil.getValue(FilterBarView.this.context,
              "camera_filterbar_icon_like", "" + filterName3);
          if (isLike != null && isLike.equals("like")) {
            likeButton2.setImageResource(R.drawable.img_filter_btn_like_select);
          } else {
            likeButton2.setImageResource(R.drawable.img_filter_btn_like);
          }
          likeButton2.setVisibility(VISIBLE);
        } else {
          likeButton2.setVisibility(INVISIBLE);
        }
      }
    });
  }
}
