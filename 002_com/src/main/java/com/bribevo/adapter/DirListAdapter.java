/*
 * Shows photo folders as rows with a name, a photo count and a cover thumbnail loaded through
 * Glide. Each folder is a list of ImageMediaItem, and its first item supplies both the name and
 * the cover, so every folder must be non-empty. The caller supplies data with setDirs and gets
 * taps through OnDirClickListener. setDirs does not notify the RecyclerView, so data must be set
 * before the adapter is attached, or the caller must notify afterwards.
 */
package com.bribevo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sg.bribevo.R;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

/**
 * Adapter for Photo Dir List
 */

public class DirListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both to inflate rows and as Glide's load context.
     */
    private Context context;

    public DirListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each inner list is one folder; while it is null, getItemCount reports 0 rows.
     */
    private List<List<ImageMediaItem>> dirs;
    private OnDirClickListener dirClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDirViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDirViewHolder((DirViewHolder) holder, position);
    }

    /**
     * Stores the reference only and triggers no redraw.
     */
    public void setDirs(List<List<ImageMediaItem>> dirs) {
        this.dirs = dirs;
    }

    public void setOnDirClickListener(OnDirClickListener listener) {
        this.dirClickListener = listener;
    }

    public DirViewHolder createDirViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_photo_dir_list, parent, false);
        return new DirViewHolder(v);
    }

    public void bindDirViewHolder(DirViewHolder holder, int position) {
        // Made final so that the click listener below can capture this row's folder.
        final List<ImageMediaItem> dir = dirs.get(position);
        holder.titleView.setText(getDirName(dir));
        // The count is shown as a bare number, e.g. a folder of 12 items shows "12".
        holder.infoView.setText(String.valueOf(getPhotoCount(dir)));
        Glide.with(context)
                .load(getCoverUri(dir))
                .centerCrop()
                .into(holder.thumbView);

        // A new listener is set on each bind, replacing the one left on a recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps.
                if (dirClickListener != null) {
                    dirClickListener.onDirSelected(dir);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (dirs != null) {
            return dirs.size();
        }
        return 0;
    }

    /**
     * Throws on an empty folder list because it reads the first item.
     */
    private String getDirName(List<ImageMediaItem> dir) {
        return dir.get(0).getFolderName();
    }

    private int getPhotoCount(List<ImageMediaItem> dir) {
        return dir.size();
    }

    private Uri getCoverUri(List<ImageMediaItem> dir) {
        return dir.get(0).getUri();
    }

    public interface OnDirClickListener {
        void onDirSelected(List<ImageMediaItem> dir);
    }

    static class DirViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private TextView titleView;
        private TextView infoView;

        private DirViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.dir_thumb);
            titleView = (TextView) itemView.findViewById(R.id.title);
            infoView = (TextView) itemView.findViewById(R.id.info);
        }
    }
}
