/*
 * Shows WBRes items from a WBManager in a list view and turns clicks into resource-changed
 * notifications. Non-image items, images that are not online, and online images already stored
 * locally notify the listener at once. Other online images show a loading state, fetch a text
 * response from the material URL, use it as the image file name, and download the image before
 * notifying. The manager, adapter and listener are shared by the click handler and the async
 * callbacks, which reuse the clicked position.
 */
package org.obvivex.lib.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.WBManager;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBScrollBarArrayAdapter;

/**
 * 带有下载功能的水平滑动列表
 */
public class WBViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {

    protected WBHorizontalListView listView;
    protected WBManager manager;
    protected WBScrollBarArrayAdapter adapter;
    protected WBOnResourceChangedListener resourceChangedListener;
    protected WBMaterialUrlInterface materialUrlInterface;

    public WBViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter gets a snapshot array, but clicks still read manager.getRes(position), so both
     * must keep the same order. listView must already be assigned before this call.
     */
    public void setDataAdapter(WBManager manager) {
        this.manager = manager;
        int count = manager.getCount();
        WBRes[] resList = new WBRes[count];
        for (int i = 0; i < count; i++) {
            resList[i] = manager.getRes(i);
        }
        adapter = new WBScrollBarArrayAdapter(getContext(), resList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        this.resourceChangedListener = listener;
    }

    public void setWBMaterialUrlInterface(WBMaterialUrlInterface materialUrlInterface) {
        this.materialUrlInterface = materialUrlInterface;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        WBRes res = manager.getRes(position);
        String url = null;
        if (materialUrlInterface != null) {
            // Null when no URL interface is set; otherwise the name is added as an extra query
            // parameter, e.g. base "?t=1" and name "star" give "?t=1&name=star".
            url = materialUrlInterface.getMaterialUrl() + "&name=" + res.getName();
        }
        if (res instanceof WBImageRes) {
            WBImageRes imageRes = (WBImageRes) res;
            handleImageClick(url, imageRes, position);
        } else {
            // resourceChangedListener is dereferenced without a check, so it must be set before
            // the first click.
            resourceChangedListener.onResourceChanged(res, "..", manager.getCount(), position);
        }
    }

    public void handleImageClick(String url, WBImageRes imageRes, int position) {
        if (imageRes.getImageType() != WBRes.LocationType.ONLINE) {
            resourceChangedListener.onResourceChanged(imageRes, "..", manager.getCount(), position);
        } else if (imageRes.isImageResInLocal(getContext())) {
            resourceChangedListener.onResourceChanged(imageRes, "..", manager.getCount(), position);
        } else {
            adapter.showLoading(position);
            WBAsyncTextHttpExecute.execute(url, new MyAsyncTextHttpTaskListener(imageRes, position));
        }
    }

    class MyAsyncTextHttpTaskListener implements AsyncTextHttpTaskListener {
        WBImageRes wBImageRes;
        final int position;

        MyAsyncTextHttpTaskListener(WBImageRes wBImageRes, int position) {
            this.wBImageRes = wBImageRes;
            this.position = position;
        }

        @Override
        public void onSuccess(String response) {
            String name = processFileName(response);
            wBImageRes.setImageFileName(name);
            wBImageRes.downloadImageOnlineRes(getContext(), new WBImageRes.DownloadCallback() {
                @Override
                public void onSuccess(String filePath) {
                    resourceChangedListener.onResourceChanged(wBImageRes, "..", manager.getCount(), position);
                    adapter.hideLoading(position);
                }

                @Override
                public void onFailure() {
                    // A failed download only hides the loading state; the listener is not told.
                    adapter.hideLoading(position);
                }
            });
        }

        @Override
        public void onError(Exception e) {
            adapter.showDownloadError(position);
        }
    }

    /**
     * Returns the response unchanged here; a subclass can override it to extract the file name
     * from the response text.
     */
    public String processFileName(String response) {
        return response;
    }
}
