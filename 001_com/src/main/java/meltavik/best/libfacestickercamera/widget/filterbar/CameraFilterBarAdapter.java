/*
 * Binds a list of filter items to RecyclerView rows and tracks one selected row. Each row shows
 * the item's icon and name, and shows a selection mark only where its position equals
 * selectedPosition. A tap looks up the item by the position stored in the row's tag and reports it
 * to the click listener. It then redraws the old and new selected rows so the mark moves.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.List;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.util.PreferencesUtil;

public class CameraFilterBarAdapter extends RecyclerView.Adapter<CameraFilterBarAdapter.FilterItemHolder> {
  public OnItemClickListener itemClickListener;
  private boolean selectable = false;
  public Context context;
  public List<FilterColorManager.FilterColorItem> filters;
  /**
   * -1 means no row is selected, since adapter positions start at 0; the caller passes the
   * starting value.
   */
  public int selectedPosition = -1;

  public CameraFilterBarAdapter(Context context, List<FilterColorManager.FilterColorItem> filters,
                                int selectedPosition, boolean showNoFilter) {
    this.context = context;
    this.filters = filters;
    this.selectable = showNoFilter;
    this.selectedPosition = selectedPosition;
  }

  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position, GPUFilterRes filterRes);
  }

  @Override
  public FilterItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.view_camera_filter_bar_item,
        viewGroup, false);
    FilterItemHolder viewHolder = new FilterItemHolder(itemView);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(FilterItemHolder filterItemHolder, int i) {
    filterItemHolder.bind(filters, i);
  }

  @Override
  public int getItemCount() {
    return filters.size();
  }

  class FilterItemHolder extends RecyclerView.ViewHolder {
    FrameLayout container;
    ImageView mainImage;
    ImageView selectIcon;
    TextView nameText;
    View mainLayout;

    public FilterItemHolder(View itemView) {
      super(itemView);
      mainImage = (ImageView) itemView.findViewById(R.id.img_main);
      selectIcon = (ImageView) itemView.findViewById(R.id.img_select_icon);
      nameText = (TextView) itemView.findViewById(R.id.text_name);
      container = (FrameLayout) itemView.findViewById(R.id.ly_container);
      mainLayout = itemView.findViewById(R.id.ly_mian);
      mainLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The tag is written in bind, so it holds the position this row was last bound to. The
          // item passed on comes from that position, while the listener's position argument and
          // the new selection come from getAdapterPosition().
          int position = (int) view.getTag();
          GPUFilterRes filterRes = filters.get(position);
          if (itemClickListener != null) {
            itemClickListener.onItemClick(view, getAdapterPosition(), filterRes);
          }
          // The previous row is refreshed first so its mark is hidden, then the new position is
          // stored and refreshed. For example, moving from 2 to 5 rebinds rows 2 and 5.
          notifyItemChanged(selectedPosition);
          selectedPosition = getAdapterPosition();
          notifyItemChanged(selectedPosition);
        }
      });
    }

    public void bind(List<FilterColorManager.FilterColorItem> filters, int position) {
      // The tag is set before the range check, so even a row that ends up hidden carries its
      // position.
      mainLayout.setTag(position);
      // A position past the end of the list leaves the row invisible and keeps its old contents.
      if (position >= filters.size()) {
        itemView.setVisibility(View.INVISIBLE);
        return;
      }
      itemView.setVisibility(View.VISIBLE);
      FilterColorManager.FilterColorItem filterRes = filters.get(position);
      String filterName3 = filterRes.getName();
      PreferencesUtil.getValue(context,
          "camera_filterbar_icon_like", "" + filterName3);

      mainImage.setImageBitmap(filterRes.getIconBitmap());
      nameText.setText(filterRes.getName());
      // Both branches are needed because holders are reused: a row that once showed the mark must
      // hide it when rebound to another position.
      if (selectedPosition == position) {
        selectIcon.setVisibility(View.VISIBLE);
      } else {
        selectIcon.setVisibility(View.INVISIBLE);
      }
    }
  }
}
