/*
 * Binds an array of WBRes resources to the rows of a selectable icon strip. getView either
 * inflates a new row or reuses an old one, sizes it in dp, marks the row at selectedPosition with
 * a border or with selected text colors, and shows the resource's icon, optionally cut to a circle
 * by makeCircleBitmap. Each row's child views and its displayed bitmap live in a ViewHolder stored
 * as the row's tag, and the row last returned for each position is kept in viewCache. showLoading,
 * hideLoading and showDownloadError find rows through that cache, so they only affect positions
 * getView has already produced. showDownloadError goes through a Handler, so its view changes run
 * on the looper of the thread that built the adapter.
 */
package org.obvivex.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapCrop;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBAsyncPostIconListener;
import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.view.image.BorderImageView;

/**
 * Adapter for the icons of a scrolling selection bar.
 */
public class WBScrollBarArrayAdapter extends ArrayAdapter<WBRes> {
    public Context context;
    private LayoutInflater layoutInflater;
    private String packageName;
    /**
     * Applied at inflation only when useItemScaleType is true; that step runs after the
     * iconScaleType step, so it wins when both flags are set.
     */
    private ImageView.ScaleType itemScaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean useIconScaleType = false;
    /**
     * Passed to setFilletState only when true, and only for freshly inflated rows.
     */
    private boolean fillet = false;
    /**
     * When true, the selected row is marked by selectedTextColor and selectedTextBackground on its
     * text instead of by a border on its icon.
     */
    private boolean selectByText = false;
    /**
     * Width in dp of the selection icon; any value of 0 or less keeps the width from the layout.
     */
    private int selectIconWidth = -1;
    private boolean circleBorder = false;
    /**
     * Passed with circleBorder to setCircleBorder on the selected row, and only when circleBorder
     * is true.
     */
    private float circleBorderRadius = 500f;
    private boolean useItemScaleType = false;
    /**
     * Bottom margin in dp given to both the icon and its frame, but only for resources whose
     * getIsShowText is true.
     */
    private int iconBottomMargin = 6;
    private boolean showImageBorder = false;
    private Bitmap imageBorderBitmap = null; // 用户定制的图片相框
    /**
     * Handles what == 1 messages whose obj is a position, as sent by showDownloadError. It
     * restores the download prompt on the cached row and shows a toast; positions with no cached
     * row are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                View view = viewCache.get(Integer.parseInt(msg.obj.toString()));
                if (view != null) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.backgroundImage.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Download failed!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Position drawn as selected; -1 matches no row. getView compares each bound position against
     * it.
     */
    public int selectedPosition = -1;
    /**
     * The icon and holder of the row most recently bound at selectedPosition; binding another row
     * does not clear them.
     */
    BorderImageView selectedImageView;
    ViewHolder selectedHolder;
    /**
     * Maps each position to the last row view returned for it. Rows are reused by the list, so one
     * view can sit under several positions at once.
     */
    HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    float borderWidth = 5f;
    int itemCount = 0;
    private int borderColor = Color.rgb(0, 235, 232);
    /**
     * Icon width and height in dp, converted with dpToPx when a row is inflated.
     */
    private int itemWidth = 52;
    private int itemHeight = 52;
    /**
     * Row height in dp, applied only to freshly inflated rows.
     */
    private int itemLayoutHeight = 60;
    private int textBottomMargin = 0;
    /**
     * Every freshly inflated holder is appended here, and nothing in this class removes entries.
     */
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private int textColor = Color.BLACK;
    private int textBackgroundColor = Color.TRANSPARENT;
    private int selectedTextColor = Color.WHITE;
    private int selectedTextBackground = Color.GRAY;
    private int textWidth = 52;
    /**
     * Text height in dp; -1, or any value that is not positive, leaves the layout height alone.
     */
    private int textHeight = -1;
    private int textSize = 11;
    private boolean alignWidth = false;
    /**
     * Row width in dp that replaces the width computed from itemWidth when it is positive.
     */
    private int minWidth = 0;
    private ImageView.ScaleType iconScaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * Bitmap that the recycling steps never recycle. It is set to the resource's plain icon each
     * time an async icon is requested.
     */
    private Bitmap placeholderBitmap;

    /**
     * Records the array length in itemCount and keeps the context for toasts, screen metrics and
     * WBRes.setContext.
     */
    public WBScrollBarArrayAdapter(Context context, WBRes[] list) {
        super(context, R.layout.res_view_widget_selectitem, list);
        if (list != null) {
            itemCount = list.length;
        }
        layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        packageName = context.getApplicationInfo().packageName;
    }

    /**
     * Both values are in dp. Layout sizes are written only when a row is inflated, so reused rows
     * keep the sizes they were built with.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * Builds or rebinds a row in three stages. A null convertView is inflated and sized once; a
     * non-null one reuses its tagged ViewHolder, frees its old bitmap and resets its selection
     * marks. Both paths then bind the text and either a solid color or an icon, set the download
     * prompt's alpha, and cache the view under its position. Any exception is printed, and the
     * view built so far is returned.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        try {
            WBRes res = getItem(position);
            res.setContext(context);
            boolean ready = true;
            boolean showLike = false;
            if (res instanceof WBImageRes) {
                ready = ((WBImageRes) res).isImageResInLocal(getContext());
                showLike = ((WBImageRes) res).getIsShowLikeIcon();
            }
            final ViewHolder holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.res_view_widget_selectitem, parent, false);
                try {
                    final BorderImageView imageView = (BorderImageView) view
                            .findViewById(R.id.item_icon);
                    if (fillet) {
                        imageView.setFilletState(fillet);
                    }
                    if (useIconScaleType) {
                        imageView.setScaleType(iconScaleType);
                    }
                    // The row is at least itemWidth + 8 dp wide, so itemWidth 52 gives at least 60
                    // dp. minWidth then overrides that, and alignWidth adjusts whatever width
                    // results.
                    ViewGroup.LayoutParams _lp = view.getLayoutParams();
                    if (_lp != null) {
                        _lp.height = ScreenInfoUtil.dpToPx(getContext(), itemLayoutHeight);
                        if (ScreenInfoUtil.dpToPx(getContext(), itemWidth+8 ) > _lp.width) {
                            _lp.width = ScreenInfoUtil.dpToPx(getContext(), itemWidth+ 8);
                        }
                        if (minWidth > 0) {
                            _lp.width = ScreenInfoUtil.dpToPx(getContext(), minWidth);
                        }
                        // Raises the pixel width one step at a time until the screen width divided
                        // by it has a fractional part strictly between 0.4 and 0.6. For a 1080 px
                        // screen and 180 px: 1080/180 = 6.0 fails; 192 gives 5.625, which fails;
                        // 193 gives about 5.596, which stops the loop.
                        if (alignWidth) {
                            float widthScreen = ScreenInfoUtil.getScreenWidth(context);
                            int width = _lp.width;
                            // widen the item until the screen ends in about half an item
                            while (true) {
                                float rate = widthScreen / width;
                                int _int = (int) rate;
                                double yushu = rate - _int;
                                if (yushu > 0.4 && yushu < 0.6) {
                                    break;
                                }
                                width++;
                            }
                            _lp.width = width;
                        }
                    }
                    // The icon and its enclosing frame both get the itemWidth by itemHeight size
                    // in dp.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    if (lp != null) {
                        lp.width = ScreenInfoUtil.dpToPx(getContext(), itemWidth);
                        lp.height = ScreenInfoUtil.dpToPx(getContext(), itemHeight);
                    }
                    if (useItemScaleType) {
                        imageView.setScaleType(itemScaleType);
                    }
                    FrameLayout.LayoutParams _layoutParams = (FrameLayout.LayoutParams) ((FrameLayout) view
                            .findViewById(R.id.item_layout)).getLayoutParams();
                    if (_layoutParams != null) {
                        _layoutParams.width = ScreenInfoUtil.dpToPx(getContext(), itemWidth);
                        _layoutParams.height = ScreenInfoUtil.dpToPx(getContext(), itemHeight);
                    }
                    // This margin depends on the resource bound at inflation time; a reused row
                    // keeps it even when later bound to a resource without text.
                    if(res.getIsShowText()) {
                        lp.bottomMargin = ScreenInfoUtil.dpToPx(getContext(), iconBottomMargin);
                        _layoutParams.bottomMargin = ScreenInfoUtil.dpToPx(getContext(), iconBottomMargin);
                    }
                    final ProgressBar progressBar = (ProgressBar) view
                            .findViewById(R.id.progressBar);
                    final ImageView downloadIcon = (ImageView) view
                            .findViewById(R.id.imageDownload);
                    final ImageView backgroundImage = (ImageView) view
                            .findViewById(R.id.imageBackGround);
                    ImageView _imgItemSelect = (ImageView) view
                            .findViewById(R.id.imgItemSelect);// 选中图标
                    ImageView _imgItemLike = (ImageView) view.findViewById(R.id.imageLike); // like icon

                    TextView _title = (TextView) view.findViewById(R.id.textView1); // 显示的文字
                    if (_title != null) {
                        _title.setTextColor(textColor);
                        // A transparent value is skipped here, so a fresh row keeps the layout's
                        // background. A reused row that is not selected gets textBackgroundColor
                        // applied directly.
                        if (textBackgroundColor != Color.TRANSPARENT) {
                            _title.setBackgroundColor(textBackgroundColor);
                        }
                        _title.setWidth(ScreenInfoUtil.dpToPx(getContext(), textWidth));
                        _title.setTextSize(textSize);
                        if (textHeight > 0) {
                            _title.setHeight(ScreenInfoUtil.dpToPx(getContext(), textHeight));
                        }
                        if(res.getIsShowText()) {
                            _title.setVisibility(View.VISIBLE);
                        }else {
                                _title.setVisibility(View.INVISIBLE);
                        }
                        if (textBottomMargin != 0) {
                            FrameLayout.LayoutParams _textLayoutParams = (FrameLayout.LayoutParams) _title
                                    .getLayoutParams();
                            _textLayoutParams.bottomMargin = ScreenInfoUtil.dpToPx(getContext(),
                                    textBottomMargin);
                            _title.setLayoutParams(_textLayoutParams);
                        }
                    }

                    // Only the width is changed; the selection icon's height stays as laid out.
                    if (selectIconWidth > 0) {
                        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) _imgItemSelect
                                .getLayoutParams();
                        lp1.width = ScreenInfoUtil.dpToPx(getContext(), selectIconWidth);
                        _imgItemSelect.setLayoutParams(lp1);
                    }


                    // The resource stored as the icon's tag is what the async icon callback
                    // compares against, to know whether the row still shows that resource.
                    imageView.setTag(res);
                    holder = new ViewHolder();
                    holder.imageView = imageView;
                    holder.progressBar = progressBar;
                    holder.downloadIcon = downloadIcon;
                    holder.backgroundImage = backgroundImage;
                    holder.selectIcon = _imgItemSelect;
                    holder.likeIcon = _imgItemLike;
                    holder.textView = _title;

                    // A fresh row at the selected position gets the border settings or the
                    // selected text colors, and it becomes selectedHolder.
                    if (position == selectedPosition) {

                        selectedImageView = holder.imageView;
                        selectedHolder = holder;
                        if (!selectByText) {
                            holder.imageView.setBorderColor(borderColor);

                            holder.imageView.setShowBorder(true);
                            holder.imageView.setBorderWidth(borderWidth);
                            //是否显示用户定制的图片相框
                            holder.imageView.setShowImageBorder(showImageBorder, imageBorderBitmap);

                            if (circleBorder) {
                                holder.imageView.setCircleBorder(circleBorder, circleBorderRadius);
                            }

                            holder.imageView.invalidate();
                        } else {
                            if (selectedHolder.textView != null) {
                                selectedHolder.textView.setTextColor(selectedTextColor);
                                selectedHolder.textView.setBackgroundColor(selectedTextBackground);
                            }
                        }
                    }
                    // A resource with its image on the device hides the download icon and its
                    // background. One still to be fetched shows them at 0.5 and 0.2 alpha.
                    if (ready) { // 图片资源已经有了
                        downloadIcon.setVisibility(View.INVISIBLE);
                        holder.backgroundImage.setVisibility(View.INVISIBLE);
                        setViewAlpha(downloadIcon, 0f);
                        setViewAlpha(holder.backgroundImage, 0f);
                    } else {
                        downloadIcon.setVisibility(View.VISIBLE);
                        holder.backgroundImage.setVisibility(View.VISIBLE);
                        setViewAlpha(downloadIcon, 0.5f);
                        setViewAlpha(holder.backgroundImage, 0.2f);
                    }

                    if (showLike) {
                        holder.likeIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.likeIcon.setVisibility(View.INVISIBLE);
                    }

                    // The holder is stored on the row so later calls with this convertView, and
                    // the loading methods, can reach its children without searching again.
                    view.setTag(holder);
                    holders.add(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    return view;
                }
            } else {
                // Reused row: the tag is updated first, so a pending async callback for the
                // previous resource no longer matches and will not overwrite this row's icon.
                holder = (ViewHolder) view.getTag();
                holder.imageView.setTag(res);
                if (position == selectedPosition) {
                    selectedImageView = holder.imageView;
                    selectedHolder = holder;
                    if (!selectByText) {
                        holder.imageView.setBorderColor(borderColor);
                        holder.imageView.setShowBorder(true);
                        holder.imageView.setBorderWidth(borderWidth);
                        //是否显示用户定制的图片相框
                        holder.imageView.setShowImageBorder(showImageBorder, imageBorderBitmap);
                        if (circleBorder) {
                            holder.imageView.setCircleBorder(circleBorder, circleBorderRadius);
                        }
                    } else {
                        if (selectedHolder != null) {
                            if (selectedHolder.textView != null) {
                                selectedHolder.textView.setTextColor(selectedTextColor);
                                selectedHolder.textView.setBackgroundColor(selectedTextBackground);
                            }
                        }
                    }
                } else {
                    // A row that is not selected loses its border, or gets its normal text colors
                    // back in text-selection mode. Without this step a reused view would keep the
                    // old selection mark.
                    if (!selectByText) {
                        holder.imageView.setShowBorder(false);
                    } else {
                        if (holder != null) {
                            if (holder.textView != null) {
                                holder.textView.setTextColor(textColor);
                                holder.textView.setBackgroundColor(
                                        textBackgroundColor);
                            }
                        }
                    }
                }
                // The image is detached before its bitmap is recycled, so the view never draws a
                // recycled bitmap.
                holder.imageView.setImageBitmap(null);
                if (holder.bitmap != placeholderBitmap && holder.bitmap != null && !holder.bitmap.isRecycled()) {
                    holder.bitmap.recycle();
                }
                holder.bitmap = null;

                final ImageView downloadIcon = holder.downloadIcon;
                final ProgressBar progressBar = holder.progressBar;
                if (downloadIcon != null) {
                    if (ready) { // 图片资源已经有了
                        downloadIcon.setVisibility(View.INVISIBLE);
                        holder.backgroundImage.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        downloadIcon.setVisibility(View.VISIBLE);
                        holder.backgroundImage.setVisibility(View.VISIBLE);
                    }
                }

                if (showLike) {
                    holder.likeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.likeIcon.setVisibility(View.INVISIBLE);
                }
            }
            // Color resources show their color as the icon's background and hold no bitmap of
            // their own.
            if (res instanceof WBColorRes) {
                if (res instanceof WBColorRes) {
                    int _color = ((WBColorRes) res).getColor();
                    holder.imageView.setBackgroundColor(_color);
                    holder.bitmap = null;
                }

                if (holder.textView != null) {
                    if(res.getIsShowText()) {
                        // A text color of 0 means the resource sets none, so the current color is
                        // kept.
                        if (res.getTextColor() != 0) {
                            holder.textView.setTextColor(res.getTextColor());
                        }
                        String string = res.getShowText();
                        holder.textView.setText(string);
                    }else {
                        holder.textView.setText("");
                    }
                }
            } else {
                final Bitmap oldBitmap = holder.bitmap;
                final Bitmap iconBitmap = res.getIconBitmap();
                if (oldBitmap != placeholderBitmap && oldBitmap != null && !oldBitmap.isRecycled()) {
                    holder.imageView.setImageBitmap(null);
                    oldBitmap.recycle();
                }
                if (holder.textView != null) {
                    if(res.getIsShowText()) {
                        if (res.getTextColor() != 0) {
                            holder.textView.setTextColor(res.getTextColor());
                        }
                        String string = res.getShowText();
                        holder.textView.setText(string);
                    }else {
                        holder.textView.setText("");
                    }
                }
                // Async resources ask for their icon through a callback; the plain icon is kept in
                // placeholderBitmap instead of being set on the view.
                if (res.getAsyncIcon()) {
                    placeholderBitmap = iconBitmap;
                    final ViewHolder holderCopy = holder;
                    res.getAsyncIconBitmap(new WBAsyncPostIconListener() {
                        @Override
                        public void postIcon(final Bitmap asyncIconBitmap) {
                            // A null result leaves the row as it was. The icon goes to the holder
                            // captured here only while it still shows this resource.
                            if (asyncIconBitmap != null && holderCopy.imageView.getTag() == res) {
                                // For circle resources the source is replaced by the circle copy
                                // when one is made; if makeCircleBitmap returns null or a recycled
                                // bitmap, the source is shown as it is.
                                Bitmap tmpBitmap = asyncIconBitmap;
                                if (res.isCircle()) {
                                    tmpBitmap = makeCircleBitmap(tmpBitmap);
                                    if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
                                        if (asyncIconBitmap != null && !asyncIconBitmap.isRecycled()) {
                                            asyncIconBitmap.recycle();
                                        }
                                    } else {
                                        tmpBitmap = asyncIconBitmap;
                                    }
                                }
                                holderCopy.imageView.setImageBitmap(tmpBitmap);
                                holderCopy.bitmap = tmpBitmap;
                            }
                        }
                    });
                } else {
                    // Synchronous path: the icon is shown at once and recorded in holder.bitmap,
                    // so the next rebind of this row can recycle it.
                    Bitmap tmpBitmap = iconBitmap;
                    if (res.isCircle()) {
                        // makeCircleBitmap may already have recycled iconBitmap; the isRecycled
                        // check keeps this step from recycling it a second time.
                        Bitmap circleBitmap = makeCircleBitmap(iconBitmap);
                        if (circleBitmap != null && !circleBitmap.isRecycled()) {
                            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                                iconBitmap.recycle();
                            }
                            tmpBitmap = circleBitmap;
                        }
                    }
                    holder.imageView.setImageBitmap(tmpBitmap);
                    holder.bitmap = tmpBitmap;
                }

            }
            // Reapplied on both paths, because a reused row may have been showing the other state.
            if (ready) { // 图片资源已经有了
                setViewAlpha(holder.downloadIcon, 0f);
                setViewAlpha(holder.backgroundImage, 0f);
            } else {
                setViewAlpha(holder.downloadIcon, 0.5f);
                setViewAlpha(holder.backgroundImage, 0.2f);
            }

            //缓存
            viewCache.put(position, view);
        } catch (Exception e) {
            // Errors while binding are only printed; the caller still receives the view.
            e.printStackTrace();
            return view;
        }

        return view;
    }

    /**
     * Returns a new square ARGB_8888 bitmap with the source clipped to a disc and ringed in white,
     * or null if the input is null, recycled, or drawing fails. The side is the smaller input
     * dimension capped at 90. For a 120x80 input the side is 80: the disc fills (10,10)-(70,70)
     * and the ring has centre 40 and radius 35.
     */
    public Bitmap makeCircleBitmap(Bitmap aBitmap) {
        if (aBitmap != null && !aBitmap.isRecycled()) {
            int size = 0;
            if (aBitmap.getWidth() > aBitmap.getHeight()) {
                size = aBitmap.getHeight();
            } else {
                size = aBitmap.getWidth();
            }
            if (size > 90) size = 90;
            // When cropping succeeds, the caller's bitmap is recycled and the crop is used from
            // here on, so callers must not use the input afterwards.
            Bitmap cropBitmap = BitmapCrop.cropToSize(aBitmap, size, size);
            if (cropBitmap != null) {
                if (aBitmap != null && !aBitmap.isRecycled()) {
                    aBitmap.recycle();
                }
                aBitmap = cropBitmap;
            }
            Bitmap bitmap;
            try {
                // The output size follows the possibly cropped source. If a Canvas cannot wrap the
                // new bitmap, a mutable copy of the source is drawn on instead.
                bitmap = Bitmap.createBitmap(aBitmap.getWidth(),
                        aBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas;
                try {
                    canvas = new Canvas(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = aBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    canvas = new Canvas(bitmap);
                }
                // Source and target region are both the size by size square from the top left
                // corner.
                final Rect rect = new Rect(0, 0, size, size);// 显示的圆圈的矩形区域
                final Paint paint = new Paint();
                paint.setAntiAlias(true);
                // 设置bitmap的外部园透明
                canvas.drawARGB(0, 255, 255, 255);
                // The disc is drawn first only to give the target alpha coverage. Under SRC_IN its
                // color is replaced by the source pixels wherever the disc was drawn.
                paint.setColor(0xff424242);// bitmap圆部背景
                // 画圆
                aBitmap.getWidth();

                // Insetting by 10 px on each side leaves a transparent margin around the disc.
                RectF rectF = new RectF(10, 10, aBitmap.getWidth() - 10,
                        aBitmap.getHeight() - 10);
                aBitmap.getWidth();
                canvas.drawArc(rectF, 0, 360, true, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(aBitmap, rect, rect, paint);

                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setStrokeWidth(3);
                p.setStyle(Paint.Style.STROKE);
                p.setColor(Color.WHITE); // 白色圆圈
                // The ring sits 5 px inside the edge with a 3 px stroke, so it overlaps the area
                // between the edge and the clipped disc.
                float radius = aBitmap.getWidth() / 2.0f;
                canvas.drawCircle(radius, radius, radius - 5, p);// 最外层小圆圈
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null tells callers to fall back to the uncut bitmap.
        return null;
    }

    /**
     * Shows the progress bar on the cached row and hides the download icon. The background is made
     * visible but at 0 alpha. Positions never bound are ignored.
     */
    public void showLoading(final int position) {
        View view = viewCache.get(position);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.progressBar.setVisibility(View.VISIBLE);
            if (holder.downloadIcon != null) {
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.backgroundImage.setVisibility(View.VISIBLE);
                setViewAlpha(holder.downloadIcon, 0f);
                setViewAlpha(holder.backgroundImage, 0f);
            }

        }
    }

    /**
     * Hides the progress bar and background but leaves the download icon as it is.
     */
    public void hideLoading(final int position) {
        View view = viewCache.get(position);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.backgroundImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the position through the handler, so the view changes and the toast run on its looper
     * even when the caller is on a worker thread.
     */
    public void showDownloadError(final int position) {
        Message msg = handler.obtainMessage(1, position);
        msg.sendToTarget();
    }

    /**
     * A zero-length AlphaAnimation with fillAfter keeps the view at the given alpha after the
     * animation ends; a later call replaces the earlier one.
     */
    private void setViewAlpha(View v, float alpha) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * Cached children of one row, stored as the row view's tag.
     */
    private class ViewHolder {
        public BorderImageView imageView;
        public ProgressBar progressBar;
        public ImageView downloadIcon;
        public ImageView backgroundImage;
        public ImageView selectIcon;
        public ImageView likeIcon;
        public TextView textView;
        /**
         * The bitmap this adapter set on imageView, recycled when the row is rebound unless it is
         * placeholderBitmap.
         */
        public Bitmap bitmap;
    }
}
