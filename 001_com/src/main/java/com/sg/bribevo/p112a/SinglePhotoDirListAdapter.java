/*
 * Shows photo folders in a RecyclerView, one row per inner list of ImageMediaItem, with the folder
 * name and cover image taken from the list's first item and the item count as the info text. The
 * list of lists is supplied through setDirs, and tapping a row passes that whole inner list to the
 * registered DirClickListener.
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

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

public class SinglePhotoDirListAdapter extends RecyclerView.Adapter<SinglePhotoDirListAdapter.DirViewHolder> {
    private Context context;

    /**
     * Each inner list stands for one folder; binding reads its element 0 for both name and cover,
     * so every inner list must be non-empty.
     */
    private List<List<ImageMediaItem>> dirs;
    public DirClickListener dirClickListener;

    public SinglePhotoDirListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference; nothing here notifies the RecyclerView, and getItemCount reads
     * the size of whatever list is held at each call.
     */
    public void setDirs(List<List<ImageMediaItem>> dirs) {
        this.dirs = dirs;
    }

    public void setDirClickListener(DirClickListener l) {
        this.dirClickListener = l;
    }

    @Override
    public DirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_photo_dir_list, parent, false);
        DirViewHolder vh = new DirViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(DirViewHolder holder, int position) {
        final List<ImageMediaItem> list = dirs.get(position);
        holder.title.setText(getDirName(list));
        holder.info.setText(String.valueOf(getPhotoCount(list)));

        Glide.with(context).load(getCoverUri(list)).centerCrop().into(holder.thumb);
        // The click handler captures the inner list at bind time, so a recycled row reports the
        // list it was last bound to; with no listener set the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dirClickListener != null) {
                    dirClickListener.onDirChosen(list);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null dirs, as before setDirs is first called, gives an empty list instead of failing.
        return dirs != null ? dirs.size() : 0;
    }

    private String getDirName(List<ImageMediaItem> list) {
        return list.get(0).getFolderName();
    }

    private int getPhotoCount(List<ImageMediaItem> list) {
        return list.size();
    }

    private Uri getCoverUri(List<ImageMediaItem> list) {
        return list.get(0).getImageUri();
    }

    public interface DirClickListener {
        void onDirChosen(List<ImageMediaItem> photos);
    }

    static class DirViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView title;
        public TextView info;

        private DirViewHolder(View v) {
            super(v);
            thumb = (ImageView) v.findViewById(R.id.dir_thumb);
            title = (TextView) v.findViewById(com.facebook.core.R.id.title);
            info = (TextView) v.findViewById(com.facebook.core.R.id.info);
        }
    }
}
