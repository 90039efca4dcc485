package org.obvivex.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.obvivex.lib.resource.manager.WBManager;
import org.obvivex.lib.resource.view.WBOnResourceChangedListener;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

/**
 * A sideways list of filters. Subclasses bind the manager's filters to horizontalListView in
 * setDataAdapterA and report a picked one to the resource changed listener.
 */
public abstract class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {
    protected WBHorizontalListView horizontalListView;
    protected WBOnResourceChangedListener resourceChangedListener;
    protected WBManager manager;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataAdapter(WBManager manager) {
        this.manager = manager;
        setDataAdapterA(manager);
    }

    public abstract void setDataAdapterA(WBManager manager);

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        this.resourceChangedListener = listener;
    }
}
