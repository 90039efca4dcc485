/*
 * Builds the beauty tool entries once, in the constructor, and serves them through the WBManager
 * count and lookup methods. Each entry gets a localized name, a normal and a selected asset icon
 * path, and its BeautyFilterType from addFilter. addFilter appends to filters, so the order of
 * calls sets each entry's index. After all six entries are added, defaultFilters takes a copy of
 * the list.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.WBManager;

/**
 * Fixed list of the six beauty tools, loaded from assets. Index i in filters follows the order of
 * BeautyFilterType.
 */
public class FilterBeautyManager implements WBManager {
  /**
   * Public and mutable: getCount and getRes read this live list, so outside changes alter what
   * they return.
   */
  public List<BeautyFilterRes> filters = new ArrayList<BeautyFilterRes>();
  private List<BeautyFilterRes> defaultFilters= new ArrayList<BeautyFilterRes>();
  private Context context;

  public enum BeautyFilterType {
    RESET, SMOOTH, SLIMFACE, ENLARGEEYE, SHORTCHIN, NOSEWING
  }

  public FilterBeautyManager(Context context) {
    this.context = context;
    filters.clear();
    // Paths are relative to the assets folder. For example, the smooth entry resolves to
    // filter/beauty/icon/icon_smooth.png and filter/beauty/icon/icon_smooth_selected.png.
    String iconPathPrefix = "filter/beauty/icon/icon_";
    // The second icon for RESET is the reset_unable file rather than a selected one, but it is
    // still stored as the selected icon.
    addFilter(R.string.camera_beautyfilter_name_reset, iconPathPrefix+"reset.png",
        iconPathPrefix+"reset_unable.png",
        BeautyFilterType.RESET);
    addFilter(R.string.camera_beautyfilter_name_smooth, iconPathPrefix+"smooth.png",
        iconPathPrefix+"smooth_selected.png",
        BeautyFilterType.SMOOTH);
    addFilter(R.string.camera_beautyfilter_name_slimface, iconPathPrefix+"slimface.png",
        iconPathPrefix+"slimface_selected.png",
        BeautyFilterType.SLIMFACE);
    addFilter(R.string.camera_beautyfilter_name_enlargeeye, iconPathPrefix+"enlargeeye.png",
        iconPathPrefix+"enlargeeye_selected.png",
        BeautyFilterType.ENLARGEEYE);
    addFilter(R.string.camera_beautyfilter_name_chin, iconPathPrefix+"chin.png",
        iconPathPrefix+"chin_selected.png",
        BeautyFilterType.SHORTCHIN);
    addFilter(R.string.camera_beautyfilter_name_nosewing, iconPathPrefix+"nose.png",
        iconPathPrefix+"nose_selected.png",
        BeautyFilterType.NOSEWING);
    // Shallow copy: adding to or removing from filters leaves defaultFilters unchanged, but both
    // lists share the same BeautyFilterRes objects.
    defaultFilters= (List<BeautyFilterRes>) ((ArrayList<BeautyFilterRes>) filters).clone();
  }

  public static class BeautyFilterRes extends GPUFilterRes {
    private BeautyFilterType filterType;
    private String selectedIconFileName;

    public void setFilterType(BeautyFilterType type) {
      this.filterType = type;
    }

    public BeautyFilterType getFilterType() {
      return filterType;
    }

    public void setSelectedIconFileName(String sselectedIconFileName) {
      this.selectedIconFileName = sselectedIconFileName;
    }

    /**
     * Decodes the selected icon from assets on every call; nothing in this class caches the
     * bitmap.
     */
    public Bitmap getSelectedIconBitmap() {
      return BitmapUtil.loadAssetBitmap(getResources(), selectedIconFileName);
    }
  }
  /**
   * Fills in every field the list needs in one place and appends the entry; the constructor does
   * not use the returned object.
   */
  private BeautyFilterRes addFilter(int nameResID, String iconName,
                                     String selectedIconName, BeautyFilterType type) {
    BeautyFilterRes filterRes = new BeautyFilterRes();
    String name = context.getResources().getString(nameResID);
    filterRes.setContext(context);
    filterRes.setName(name);
    filterRes.setIconFileName(iconName);
    filterRes.setSelectedIconFileName(selectedIconName);
    filterRes.setIconType(WBRes.LocationType.ASSERT);
    filterRes.setIsShowText(true);
    filterRes.setShowText(name);
    filterRes.setFilterType(type);
    filters.add(filterRes);
    return filterRes;
  }

  @Override
  public int getCount() {
    return filters.size();
  }

  @Override
  public WBRes getRes(int index) {
    return filters.get(index);
  }
}
