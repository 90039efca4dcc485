/*
 * A vertical two-page pager: child 0 is laid out on top, child 1 directly below it, and the view
 * starts scrolled down by child 0's height. Moves are applied in dispatchTouchEvent before the
 * children get the event, and a parallax child scrolls at half speed the other way. On release a
 * Scroller snaps to a page. Snapping to the top notifies the listener after the 500 ms scroll and
 * returns to the lower page 600 ms later. initPullView must run before any touch or draw, since it
 * assigns parallaxView.
 */
package com.belnonex.photo.camera.pro.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.HomeActivityLayoutHelper;

import org.obvivex.lib.util.ScreenInfoUtil;

public class ScrollPager extends ViewGroup{
    private boolean open;
    private float downRawX;
    private float downRawY;
    private float lastRawY;
    private float lastRawX;
    private int deltaY;
    private int deltaX;
    int touchSlop;
    public ViewGroup parallaxView;
    private View pullView;
    public PageEventListener pageListener;
    private int mode2=1;
    public Scroller scroller2;
    private final Context context2;


    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setOnPageEventListener(PageEventListener listener){
        pageListener=listener;
    }


    public ScrollPager(Context context) {
        this(context, null);
    }

    public ScrollPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller2=new Scroller(context);
        context2=context;
        // Posted so it runs after the first layout, once child 0 has a height.
        post(new Runnable() {
            @Override
            public void run() {

               scrollTo(0,getChildAt(0).getHeight());

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float currentX = ev.getRawX();
        float currentY = ev.getRawY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running snap and cancels its pending top notification and
                // reset.
                if(!scroller2.isFinished()){
                    scroller2.abortAnimation();
                    handler.removeCallbacks(notifyRunnable);
                    handler.removeCallbacks(resetRunnable);
                }
                lastRawX=currentX;
                lastRawY=currentY;
                downRawX=currentX;
                downRawY=currentY;
                break;
            case MotionEvent.ACTION_UP:
                int scrollY = getScrollY();
                // Snaps once 70% of the next page shows: with height 1000, scrollY 750 gives
                // (750+300)/1000 = page 1 and a 250 px scroll down. scrollY 600 gives page 0 and a
                // -600 scroll to the top.
                double v = getHeight() * 0.3;
                int scrollLength = scrollY + (int) v;
                int page=scrollLength/getHeight();
                if(page>=getChildCount()){
                    page=getChildCount()-1;
                }
                int moveY=page*getHeight()-getScrollY();

                // A page other than 0 is only snapped to by scrolling down; a moveY of zero or
                // less leaves the position as it is.
                if(moveY>0||page==0){
                    scroller2.startScroll(0,getScrollY(),0,moveY,500);
                }
                if(page==0){
                    // The delays match the 500 ms scroll: the listener is told once the top is
                    // reached, then the view jumps back to the lower page.
                    handler.postDelayed(notifyRunnable, 500);
                    handler.postDelayed(resetRunnable, 1100);
                }
                invalidate();

                int dragY = (int) (downRawY - currentY);
                if (Math.abs(dragY) > 100 && downRawY < touchSlop) {
                    return true;
                }
                // the last move is applied on release as well
            case MotionEvent.ACTION_MOVE:
                deltaY = (int) (lastRawY - currentY);
                deltaX = (int) (lastRawX - currentX);
                // A move that would reach child 1's height or scrollY 0 is dropped entirely, not
                // clamped.
                if (getScrollY() + deltaY >= getChildAt(1).getHeight() ||
                        getScrollY() + deltaY <= 0) {
                    deltaY = 0;
                }
                scrollBy(0, deltaY);
                parallaxView.scrollBy(0,deltaY/-2);
                lastRawY = currentY;
                lastRawX = currentX;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Bound to the thread that builds the view; both the release snap and the pull-arrow click use
     * it.
     */
    public Handler handler=new Handler();

    public Runnable notifyRunnable=new Runnable() {
        @Override
        public void run() {
            if(pageListener!=null){
                pageListener.onPageTop();
            }
        }
    };

    public Runnable resetRunnable=new Runnable() {
        @Override
        public void run() {
            scrollTo(0,getHeight());
            parallaxView.scrollTo(0,0);
        }
    };

    @Override
    public void computeScroll() {
        if(scroller2.computeScrollOffset()){
            scrollTo(scroller2.getCurrX(),scroller2.getCurrY());
            invalidate();
        }

        int scrollY = getScrollY();
        // The parallax offset is half the distance above the lower page: 0 when scrollY equals the
        // height, height/2 when scrollY is 0.
        int t = getHeight() - scrollY;
        int offsetY = t/2;

        parallaxView.scrollTo(0,offsetY);
    }

    private int pullLength=0;
    private int pullSize=0;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        measureChild(getChildAt(0),widthMeasureSpec,heightMeasureSpec);
        View child1 = getChildAt(1);

       // A fresh helper runs on every measure pass, after child 0 is measured and before child 1.
       new HomeActivityLayoutHelper(context2).calculateLayout();

            measureChild(child1,widthMeasureSpec,heightMeasureSpec);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < 1; i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            child.layout(0, i * childHeight, childWidth, (i + 1) * childHeight);
        }
        // Child 1 starts at child 0's measured height, so layout needs at least two children.
        View child1 = getChildAt(1);
        child1.layout(0, getChildAt(0).getMeasuredHeight(), child1.getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + child1.getMeasuredHeight());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
    /**
     * 设置首页拉大的长度
     */
    public void setPullLength(int pxSize){
            this.pullLength= ScreenInfoUtil.dip2px(getContext(), pullSize);
    }
    /**
     * 初始化箭头 拉大首页
     */
    public void  initPullView(){
        pullView=findViewById(R.id.iv_pull_dowm);

        pullView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pageListener!=null){
                    pageListener.onPullDown();

                }
                handler.removeCallbacks(notifyRunnable);
                handler.removeCallbacks(resetRunnable);
                scroller2.abortAnimation();

                // Scrolls up by a full view height from the current position to show the top, then
                // schedules the same delayed notify and reset as a release on page 0.
                int moveY = (-getHeight());
                scroller2.startScroll(0, getScrollY(), 0, moveY, 500);
                handler.postDelayed(notifyRunnable, 500);
                handler.postDelayed(resetRunnable,1100);
                invalidate();
            }
        });
        parallaxView=(ViewGroup)findViewById(R.id.iv_pre_cream);
        // Bobs the arrow between -15 and 10 pixels vertically, forever, reversing every 700 ms.
        TranslateAnimation translate = new TranslateAnimation(0, 0, -15, 10);
        translate.setInterpolator(new OvershootInterpolator());
        translate.setDuration(700);
        translate.setRepeatCount(TranslateAnimation.INFINITE);
        translate.setRepeatMode(TranslateAnimation.REVERSE);
        pullView.startAnimation(translate);

    }

    public void stopPullAnimation2(){
        pullView.setOnClickListener(null);
        pullView.clearAnimation();
    }

    /**
     * onPullDown fires on an arrow click before the scroll starts; onPageTop fires once the scroll
     * to the top is due to end.
     */
    public static interface PageEventListener{
        void onPageTop();
        void onPullDown();
    }
}
