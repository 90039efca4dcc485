/*
 * Lays out a sectioned photo grid: user photos and extra photos are flattened into one list, each
 * non-empty group led by a header row, and the row type is worked out from the position alone. The
 * flat list is built only in setExtraPhotos, so until that is called the grid is empty even if
 * user photos were passed to the constructor. Tapping a photo logs an analytics event chosen by
 * its position and then hands the photo's URI to the PhotoClickListener.
 */
package com.sg.bribevo.p112a;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.service.ImageMediaItem;

public class SinglePhotoGalleryAdapter extends RecyclerView.Adapter {
    public Context context;

    /**
     * Besides feeding items, its size is read by the view-type, header-text and click logic to
     * find where the first section ends, so replacing it without calling setExtraPhotos leaves
     * those checks out of step with items.
     */
    public List<ImageMediaItem> userPhotos;
    private List<ImageMediaItem> extraPhotos;
    private List<ImageMediaItem> items;

    public PhotoClickListener photoClickListener;

    public SinglePhotoGalleryAdapter(Context context, List<ImageMediaItem> userPhotos) {
        this.context = context;
        this.userPhotos = userPhotos;
    }

    public void setExtraPhotos(List<ImageMediaItem> photos) {
        extraPhotos = photos;
        rebuildItems();
    }

    public void setPhotoClickListener(PhotoClickListener l) {
        photoClickListener = l;
    }

    // Each non-empty list is preceded by a placeholder item used as its section indicator.
    private void rebuildItems() {
        items = new LinkedList<>();

        if (userPhotos != null && userPhotos.size() > 0) {
            items.add(new ImageMediaItem());
            items.addAll(userPhotos);
        }

        if (extraPhotos != null && extraPhotos.size() > 0) {
            items.add(new ImageMediaItem());
            items.addAll(extraPhotos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 16) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_photo_gallery_list, parent, false);

            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // Cell height is one third of the screen width less both side margins; for example, a
            // 1080 px screen with 30 px margins gives (1080 - 60) / 3 = 340 px.
            lp.height = (int) ((ScreenInfoUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.photo_list_margin_left) * 2) / 3);

            PhotoViewHolder vh = new PhotoViewHolder(v);
            return vh;
        } else if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_photo_list_indicator, parent, false);
            IndicatorViewHolder vh = new IndicatorViewHolder(v);
            return vh;
        }
        // getItemViewType only returns 0 or 16, so this return is not reached for the types that
        // method produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoViewHolder) {
            final PhotoViewHolder pvh = (PhotoViewHolder) holder;
            final ImageMediaItem item = items.get(position);
            Glide.with(context).load(item.getImageUri()).centerCrop().into(pvh.photo);
            pvh.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 is the first header, so positions 1 through userPhotos.size() are
                    // the first section's photos; only positions 1 to 3 there log a model event,
                    // later ones in that section log nothing, and any photo in the extra section
                    // logs the user-photo event.
                    if (position > 0 && userPhotos != null && position <= userPhotos.size()) {
                        switch (position) {
                            case 1:
                                // 选择模特1
                                MobclickAgent.onEvent(context, "A_GalleryEvent", "chooseModel1");
                                break;
                            case 2:
                                // 选择模特2
                                MobclickAgent.onEvent(context, "A_GalleryEvent", "chooseModel2");
                                break;
                            case 3:
                                // 选择模特3
                                MobclickAgent.onEvent(context, "A_GalleryEvent", "chooseModel3");
                                break;
                        }
                    } else {
                        // 选择用户图片
                        MobclickAgent.onEvent(context, "A_GalleryEvent", "chooseUserPhoto");
                    }

                    if (photoClickListener != null) {
                        photoClickListener.onPhotoChosen(item.getImageUri());
                    }
                }
            });
        } else if (holder instanceof IndicatorViewHolder) {
            IndicatorViewHolder ivh = (IndicatorViewHolder) holder;
            // Position 0 is the model header only when user photos exist; otherwise the sole
            // header belongs to the extra photos and gets the generic text.
            if (position == 0 && userPhotos != null && userPhotos.size() > 0) {
                ivh.indicatorText.setText(R.string.txt_select_model_face);
            } else {
                ivh.indicatorText.setText(R.string.txt_select_photo);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    // 0: section indicator, 16: photo cell
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a header, whichever section comes first.
        if (position == 0) {
            return 0;
        }

        // With 3 user photos the second header sits at 3 + 1 = 4: 0 header, 1 to 3 user photos, 4
        // header, 5 onward extra photos; if there are no extra photos that position is past the
        // end and is never asked for.
        if (userPhotos != null && userPhotos.size() > 0 && position == userPhotos.size() + 1) {
            return 0;
        }

        return 16;
    }

    private static class IndicatorViewHolder extends RecyclerView.ViewHolder {
        public TextView indicatorText;

        private IndicatorViewHolder(View v) {
            super(v);
            indicatorText = (TextView) v.findViewById(R.id.txt_indicator);
        }
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;

        private PhotoViewHolder(View v) {
            super(v);
            photo = (ImageView) v.findViewById(R.id.iv_photo_list_item);
        }
    }

    public interface PhotoClickListener {
        void onPhotoChosen(Uri uri);
    }
}
