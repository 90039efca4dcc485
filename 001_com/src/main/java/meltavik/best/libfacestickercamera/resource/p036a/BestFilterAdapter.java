/*
 * Feeds filter thumbnails from a GPUFilterRes array. Each inflated item is sized from itemSize,
 * gets its icon loaded asynchronously and is labelled with the resource's show text. getView
 * records each bound view by position in itemViews, and setSelectedPosition and toggleMark look
 * views up there to change a border or like icon in place without rebinding. Selection lives in
 * selectedPosition and selectedImage, and marks live in markedPositions and the constructor's
 * marked text. getView reapplies both whenever an item is rebound.
 */
package meltavik.best.libfacestickercamera.resource.p036a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.view.BorderImageView;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBAsyncPostIconListener;

public class BestFilterAdapter extends BaseAdapter {

    /**
     * Maps a position to the view last returned for it. Because convertView reuse recycles views,
     * several positions can map to one View, and a lookup sees whichever binding came last.
     */
    HashMap<Integer, View> itemViews = new HashMap<Integer, View>();
    private Context context;
    private GPUFilterRes[] filterResources;
    /**
     * Every holder ever created, appended once per inflated view.
     */
    private List<FilterViewHolder> holders = new ArrayList<FilterViewHolder>();
    private int selectedPosition = -1;
    BorderImageView selectedImage;
    FilterViewHolder selectedHolder;
    private String selectedText = null;
    /**
     * Positions marked through toggleMark, stored as decimal strings such as "3" so contains and
     * remove compare by value.
     */
    private List<String> markedPositions = new ArrayList<String>();
    private int borderColor = Color.argb(0xb9, 0x57, 0xd7, 0xc2);
    private boolean initialized = false;
    private int itemSize;
    private int filterCount;
    private LayoutInflater inflater;

    /**
     * Caches one item's child views in the item view's tag. image and borderImage point to the
     * same BorderImageView.
     */
    private static class FilterViewHolder {
        public ImageView image;
        public TextView nameText;
        public ImageView likeIcon;
        public BorderImageView borderImage;
        public View dividerLine;

		/**
		 * The view is cleared before recycling so it never draws a recycled bitmap. The cast
		 * requires any drawable on the view to be a BitmapDrawable.
		 */
		private void recycleImage(ImageView iv) {
            if (iv != null) {
                Drawable d = iv.getDrawable();
                iv.setImageBitmap(null);
                if (d != null) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    bd.setCallback(null);
                    Bitmap temp = bd.getBitmap();
                    if (temp != null && !temp.isRecycled()) {
                        temp.recycle();
                    }
                }
            }
		}

		public void recycleImages() {
			recycleImage(image);
			recycleImage(likeIcon);
		}
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        if (this.filterResources != null) {
            return this.filterResources.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int index) {
        if (this.filterResources != null) {
            return this.filterResources[index];
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The border colour is reread from resources on each bind, replacing the argb default
        // given in the field.
        borderColor = context.getResources().getColor(R.color.camera_filter_color);
        GPUFilterRes res = this.filterResources[position];
        res.setContext(context);
        FilterViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.stickercamera_adapter_filter_item, parent, false);
            // Sizes derive from itemSize. With itemSize 100px the item is 100x100 and the image
            // 80x80. The name strip is 80 wide and 20 high, starting 60 from the top, so it
            // overlays the lower part of the image.
            int param = itemSize;
			ViewGroup ly_item = view.findViewById(R.id.ly_item);
			ViewGroup.LayoutParams ly_item_params = ly_item.getLayoutParams();
			ly_item_params.height = ly_item_params.width = param;
			ly_item.setLayoutParams(ly_item_params);
			FrameLayout ly_filter_item = view.findViewById(R.id.ly_filter_item);
			FrameLayout.LayoutParams ly_filter_item_params = (FrameLayout.LayoutParams) ly_filter_item.getLayoutParams();
			ly_filter_item_params.height =(int)(param * 0.8f);
			ly_filter_item_params.gravity=Gravity.CENTER_VERTICAL;
			ly_filter_item.setLayoutParams(ly_filter_item_params);
			BorderImageView image = view.findViewById(R.id.img_main);
			FrameLayout.LayoutParams image_params = (FrameLayout.LayoutParams) image.getLayoutParams();
			image_params.height =(int) (param*0.8f);
			image_params.width =(int) (param*0.8f);
			image.setLayoutParams(image_params);
			TextView nameText = view.findViewById(R.id.txt_name);
			FrameLayout.LayoutParams nameText_params = (FrameLayout.LayoutParams) nameText.getLayoutParams();
			nameText_params.topMargin =(int)(param*0.6f);
			nameText_params.height =(int)(param*0.2f);
			nameText_params.width =(int)(param*0.8f);
			// Text size is the strip height converted to dp and divided by 1.3, so the text is
			// smaller than the strip.
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenInfoUtil.px2dip(context, param * 0.2f) / 1.3f);
			nameText.setLayoutParams(nameText_params);
			ImageView likeIcon = view.findViewById(R.id.img_like);
			FrameLayout.LayoutParams likeIconrams = (FrameLayout.LayoutParams) likeIcon.getLayoutParams();
			likeIcon.setLayoutParams(likeIconrams);
			View dividerLine = view.findViewById(R.id.filter_like_divide_line);
			ViewGroup ly_main = view.findViewById(R.id.ly_main);
			RelativeLayout.LayoutParams ly_main_params = (RelativeLayout.LayoutParams) ly_main.getLayoutParams();
			ly_main_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			ly_main.setLayoutParams(ly_main_params);
            holder = new FilterViewHolder();
            holder.image = image;
            holder.likeIcon = likeIcon;
            holder.nameText = nameText;
            holder.dividerLine = dividerLine;
            holder.borderImage = image;
            // A freshly inflated view for the selected position becomes the tracked selection, so
            // setSelectedPosition can later clear its border.
            if (this.selectedPosition == position) {
                this.selectedImage = holder.borderImage;
                this.selectedHolder = holder;
                holder.borderImage.setBorderColor(borderColor);
                holder.borderImage.setShowBorder(true);
                holder.borderImage.invalidate();
            }
            view.setTag(holder);
            this.holders.add(holder);
		} else {
			holder = (FilterViewHolder) view.getTag();
			holder.borderImage.setTag(res);
			if(this.selectedPosition != position){
				holder.borderImage.setShowBorder(false);
			}else{
				this.selectedImage = holder.borderImage;
				holder.borderImage.setBorderColor(borderColor);
				holder.borderImage.setShowBorder(true);
			}
			holder.borderImage.setImageBitmap(null);
		}

		if (holder == null) {
			return null;
		}
		if (this.filterResources != null) {
			// Recycles the bitmaps currently on the image and the like icon before the async load
			// supplies a new thumbnail.
			holder.recycleImages();
			res = this.filterResources[position];
			res.setContext(context);
			final FilterViewHolder holderCopy = holder;
			// The listener keeps the holder captured at bind time and ignores a null bitmap,
			// leaving the image empty.
			res.getAsyncIconBitmap(new WBAsyncPostIconListener() {

				@Override
				public void postIcon(Bitmap bitmap) {
					if (bitmap != null) {
						holderCopy.image.setImageBitmap(bitmap);
					}
				}
			});
            holder.nameText.setText(res.getShowText());
            // The like icon shows when the constructor's marked text contains this item's show
            // text as a substring, or when toggleMark marked the position.
            if ((this.selectedText != null && this.selectedText.contains(res.getShowText())) || markedPositions.contains("" + position)) {
                holder.likeIcon.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.INVISIBLE);
            } else {
                holder.likeIcon.setVisibility(View.INVISIBLE);
                if(this.filterCount <= 0 && position == this.filterCount - 1){
                    holder.dividerLine.setVisibility(View.VISIBLE);
                }else{
                    holder.dividerLine.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Recorded last so setSelectedPosition and toggleMark can reach the bound view.
        this.itemViews.put(position, view);
        return view;
    }

    /**
     * An empty marked string is treated like null, so no item matches by text.
     */
    public BestFilterAdapter(Context context, GPUFilterRes[] resources, int itemSize, String marked, int filterCount) {
        this.context = context;
        this.itemSize = itemSize;
        this.filterCount = filterCount;
        if (marked != null && marked.length() > 0) {
            this.selectedText = marked;
        }
		this.filterResources = resources;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * When the position has a bound view, the border is updated in place: the old selection's
     * border is turned off before the new one is drawn. Otherwise only the field changes, and the
     * next getView applies the border.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        View currentView = this.itemViews.get(selectedPosition);
        if (currentView != null) {
            FilterViewHolder holder = (FilterViewHolder) currentView.getTag();
            BorderImageView biv = holder.borderImage;
            if (biv != this.selectedImage) {
                if (this.selectedImage != null) {
                    this.selectedImage.setShowBorder(false);
                    this.selectedImage.invalidate();
                }
                this.selectedImage = biv;
                this.selectedHolder = holder;
            }
            if (this.selectedImage != null) {
                this.selectedImage.setBorderColor(borderColor);
                this.selectedImage.setShowBorder(true);
                this.selectedImage.invalidate();
            }
        }
    }

    /**
     * Flips the like icon from its current visibility and mirrors the change in markedPositions,
     * so getView restores it on rebind. For example, toggleMark(3) on a hidden icon adds "3". An
     * icon shown because of the marked text reappears at the next getView even after being hidden
     * here.
     */
    public void toggleMark(int index) {
        if (itemViews != null && itemViews.size() > index) {
            View currentView = itemViews.get(index);
            FilterViewHolder holder = (FilterViewHolder) currentView.getTag();
            if (holder.likeIcon.getVisibility() == View.VISIBLE) {
                if (markedPositions.contains("" + index)) {
                    markedPositions.remove("" + index);
                }
                holder.likeIcon.setVisibility(View.INVISIBLE);
            } else {
                if (!markedPositions.contains("" + index)) {
                    markedPositions.add("" + index);
                }
                holder.likeIcon.setVisibility(View.VISIBLE);
            }
        }
    }

}
