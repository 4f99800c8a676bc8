/*
 * Shows four full-screen guide images in a ViewPager, with a row of dots tracking the current
 * page. onCreate builds one ImageView per image and hands them to the inner PageViewAdapter, then
 * initDots takes the dots from the existing children of llDots. Page changes and dot taps both go
 * through selectDot, which keeps exactly one dot disabled as the current marker. The guide can be
 * left by the button, the back key, or a drag on the last page that ends without settling. Leaving
 * opens MainActivity unless the "isAbout" extra was supplied, in which case the activity only
 * finishes.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @BindView(R.id.button)
    Button button;

    @BindView(R.id.ll)
    LinearLayout llDots;

    private ViewPager viewPager;
    private PageViewAdapter pagerAdapter;
    private List<View> pageViews;
    private ImageView[] dotViews; // 保存小点ImageView数组的 下面的小点点
    private int currentPage;    // 当前页

    /**
     * Set false when the pager starts settling and back to true on any other state, letting
     * onPageScrollStateChanged tell a drag that ends in place from one that animated to a page.
     */
    boolean isScrollIdle = true;

    /**
     * Only presence matters: null means leaving the guide opens MainActivity, and any value means
     * it just finishes.
     */
    String aboutExtra = null;

    // 引导图片资源
    private static final int[] guideImages = new int[]{
            R.drawable.guide1, R.drawable.guide2,
            R.drawable.guide3, R.drawable.guide4,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidepage);
        ButterKnife.bind(this);

        pageViews = new ArrayList<>();

        aboutExtra = getIntent().getStringExtra("isAbout");

        // 为每张引导图创建一个ImageView
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int index = 0; index < guideImages.length; index++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(mParams);
            pageViews.add(imageView);

            ImageLoader.getInstance().loadImageRes(GuidePageActivity.this, guideImages[index], 0, imageView);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new PageViewAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        initDots();
    }


    @OnClick(R.id.button)
    public void onButtonClick() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // The button follows the same exit rule as the back key and the final drag.
        if (aboutExtra == null) {
            startActivity(intent);
        }
        finish();
    }

    private void initDots() {
        // 显示当前页对应的圆点图片
        dotViews = new ImageView[guideImages.length];
        for (int index = 0; index < guideImages.length; index++) {
            // llDots needs at least four ImageView children in page order; each tag stores the
            // index that onClick reads back.
            dotViews[index] = (ImageView) llDots.getChildAt(index);
            dotViews[index].setEnabled(true);
            dotViews[index].setOnClickListener(this);
            dotViews[index].setTag(index);
        }

        currentPage = 0;
        // A disabled dot marks the current page, and page 0 starts selected.
        dotViews[currentPage].setEnabled(false);
    }

    // 当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            isScrollIdle = false;
        } else if (state == ViewPager.SCROLL_STATE_IDLE && isScrollIdle) {
            // 3 is the index of the last of the four images. When a drag on that page ends without
            // the pager settling, idle arrives with isScrollIdle still true and the guide exits. A
            // swipe that animates passes through settling, so it does not exit.
            if (currentPage == 3) {
                if (aboutExtra == null) {
                    Intent intent = new Intent();
                    intent.setClass(GuidePageActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        } else {
            isScrollIdle = true;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    // 当新的页面被选中时调用
    @Override
    public void onPageSelected(int arg0) {
        selectDot(arg0);

        // On the last page the start button replaces the dot row.
        if (arg0 == 3) {
            button.setVisibility(View.VISIBLE);
            llDots.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.GONE);
            llDots.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Whichever runs second, the pager's page callback or the selectDot below, returns early
        // because currentPage already equals position.
        showPage(position);
        selectDot(position);
    }

    private void showPage(int position) {
        if (position < 0 || position >= guideImages.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    private void selectDot(int position) {
        // Example: with currentPage 0 and position 2, dot 2 is disabled, dot 0 is re-enabled and
        // currentPage becomes 2; a repeat call for 2 then does nothing.
        if (position < 0 || position > guideImages.length - 1
                || currentPage == position) {
            return;
        }

        dotViews[position].setEnabled(false);
        dotViews[currentPage].setEnabled(true);
        currentPage = position;
    }


    // 当前的页面布局
    private class PageViewAdapter extends PagerAdapter {

        /**
         * The view objects built in onCreate are reused for every instantiation; none are created
         * here.
         */
        private List<View> views;               //滚动的图片视图

        public PageViewAdapter(List<View> views) {
            this.views = views;
        }

        // 移除滑动界面
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        // 添加滑动界面
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // Each page's key object is its own view, which isViewFromObject checks by identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }
    }

    // 点击返回键退出引导页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (aboutExtra == null) {
                    Intent intent = new Intent();
                    intent.setClass(GuidePageActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        }

        // Every key code returns true, so no key press reaches the default handling, and only back
        // has an effect.
        return true;
    }
}
