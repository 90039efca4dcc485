/*
 * Hint overlay that shows either a localized image or a text message, chosen by
 * setWhichHintMessage. Any touch on it removes it from its parent. The language and country are
 * read once, in initViews, from the default Locale.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.libmakeup.R;

import java.util.Locale;

import org.obvivex.lib.util.ScreenInfoUtil;

public class MessageHintView extends FrameLayout {
    private Context context;
    private ImageView hintImage;
    private TextView hintPointText;
    /**
     * Captured at construction, so a later change of the default locale does not affect an
     * existing view.
     */
    private Locale locale;//获取当前所用语言的locale对象
    private String language;//根据locale对象获取当前使用语言.
    private String country;

    public MessageHintView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MessageHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_message_hint, this, true);

        hintImage = (ImageView) findViewById(R.id.hint_img);//提示图片
        hintPointText = (TextView) findViewById(R.id.hint_point_txt);

        locale = Locale.getDefault();//获取当前所用语言的locale对象
        language = locale.getLanguage();//根据locale对象获取当前使用语言.
        // Lowercased because the country code is compared with "cn" and "tw".
        country = locale.getCountry().toLowerCase();//根据locale对象获取当前国家的简称,并转为小写

    }

    /**
     * 设置显示哪个提示信息
     *
     * @param which 0:显示手动美型的点击提示图标
     *              1:显示提示文字
     */
    public void setWhichHintMessage(int which) {
        switch (which) {

            case 0: {
                hintPointText.setVisibility(View.INVISIBLE);//隐藏提示文字
                // For "zh" with any other country, such as "hk", no image is set and hint_img
                // keeps whatever the layout gives it.
                if ("zh".equals(language)) {   //如果当前语言是中文,现在显示中文的提示图片
                    if ("cn".equals(country)) {//中国
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_manual_hint_ch));
                    } else if ("tw".equals(country)) {//台湾
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_manual_hint_ch));
                    }
                } else {//显示英文提示
                    hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_manual_hint_en));
                }
                // The image sits 13 dp from the left and 269 dp above the screen bottom. If dip2px
                // gives 807 for 269 dp on a 1920 px screen, topMargin is 1113.
                LayoutParams  temp= (LayoutParams) hintImage.getLayoutParams();
                temp.leftMargin= ScreenInfoUtil.dip2px(context,13f);
                temp.topMargin=ScreenInfoUtil.getScreenHeight(context)-ScreenInfoUtil.dip2px(context,269f);

            }
            break;

            case 1:
                // The text case hides the image but does not touch its layout parameters.
                hintImage.setVisibility(View.INVISIBLE);//隐藏提示图片
                hintPointText.setVisibility(View.VISIBLE);//显示提示文字
                break;

            default:
                break;
        }
    }

    /**
     * Every event, starting with the first ACTION_DOWN, removes the hint. Returning true keeps
     * touches from reaching the views under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onHintClicked(this);
        return true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    private void onHintClicked(View view) {
        removeFromParent();
    }

    /**
     * Does nothing when the parent is not a ViewGroup, for example when the view is not attached.
     */
    private void removeFromParent() {
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(this);
        }
    }

}
