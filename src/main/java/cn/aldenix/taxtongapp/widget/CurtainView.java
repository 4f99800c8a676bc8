/*
 * Implements a horizontal pull-out curtain: the inflated curtain layout is moved with scrollTo, so
 * a scroll of curtainWidth hides it and 0 shows it, and the two arrow images act as drag handles
 * whose touches move the scroll directly before a Scroller animates the snap. The isMove flag is
 * set by startMoveAnim and cleared by computeScroll, and it blocks new drags while a snap runs.
 * Inside the curtain, tapping one of four module tiles fills a tools panel from the matching entry
 * of the list given to setData, then grows that panel from the tile's size to the background's
 * size. closeModular plays the adapter's exit animation and then shrinks the panel again, and tool
 * taps go to the listener from setOnItemClickListener together with the module id.
 */
package cn.aldenix.taxtongapp.widget;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.ViewPagerAdapter;
import cn.aldenix.taxtongapp.adapter.CurtainToolsAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ServiceConfigurationData;
import cn.aldenix.taxtongapp.model.ToolsInfo;
import cn.aldenix.taxtongapp.util.ClickGuard;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.CityStore;
import cn.aldenix.taxtongapp.util.DensityUtil;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the touch listener of both arrow images, so onTouch receives their events rather than
 * the curtain's own.
 */
public class CurtainView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Drives the snap animation after a drag or a tap; computeScroll reads its current position on
     * every frame.
     */
    private Scroller mScroller;
    // 按住点x坐标
    private int downX = 0;
    /**
     * Raw screen x of the latest move event.
     */
    private int moveX = 0;
    /**
     * Finger distance since ACTION_DOWN (moveX - downX), not the view's scroll offset; ACTION_UP
     * reads the value left by the last move event.
     */
    private int scrollX = 0;
    /**
     * Raw screen x where the finger lifted; it is compared with downX to tell a tap from a drag.
     */
    private int upX = 0;
    // 幕帘主布局
    private View curtainView;
    /**
     * Only one arrow is visible at a time: the right one while closed, the left one while open,
     * unless arrowEnabled hides both.
     */
    private ImageView imgArrowLeft, imgArrowRight;
    // 幕帘宽度
    private int curtainWidth = 0;
    // 幕帘打开标识
    private boolean isOpen = false;
    // 幕帘运动标识
    private boolean isMove = false;
    // 运动的持续时间
    private int upDuration = 1000, downDuration = 500;
    private static String TAG = "CurtainView";
    private Context mContext;
    /**
     * newToolsView is the panel that grows out of a tile, animView is the tile-like layer that
     * fades out as it grows, and dataView holds the tool grid that fades in.
     */
    private View newToolsView, animView, dataView;
    // 服务大厅modular 布局
    private View[] viewModulars = new View[4];
    /**
     * Must hold at least four entries before a tile is tapped, because configData reads it by tile
     * index with no bounds check.
     */
    private List<ServiceConfigurationData.Modular> modulars;
    private boolean arrowEnabled;// true时隐藏箭头
    private View convertView;
    /**
     * Used only when a module has more than four tools; each page is a GridView with up to four
     * items.
     */
    private ViewPager toolViewPager;
    /**
     * mGridView shows modules with four tools or fewer; nowGridView is the grid currently on
     * screen, and closeModular plays its exit animation.
     */
    private GridView mGridView, nowGridView;
    /**
     * One GridView per ViewPager page, rebuilt by setGridViews each time a paged module opens.
     */
    private List<GridView> gridViews = new ArrayList<GridView>();
    private LinearLayout toolPointLayout;
    /**
     * Page indicator dots in page order; the disabled dot marks the selected page.
     */
    private List<ImageView> points = new ArrayList<ImageView>();

    public CurtainView(Context context) {
        super(context);
        init(context);
    }

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurtainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only stores the list; nothing is rebuilt here, and a tile tap reads the entry when it
     * happens.
     */
    public void setData(List<ServiceConfigurationData.Modular> modulars) {
        this.modulars = modulars;
    }

    /**
     * Returns the internal array itself, so writes by the caller change the tiles this view uses.
     */
    public View[] getViews() {
        return viewModulars;
    }

    // 工具项点击事件
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Must be set before any tool is tapped, because the grid click handler calls it without a
        // null check.
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(ToolsInfo info, String modularId);
    }

    public ImageView getImgArrowRight() {
        return imgArrowRight;
    }

    public ImageView getImgArrowLeft() {
        return imgArrowLeft;
    }

    /**
     * Does nothing until a tools grid with at least one item has been shown; otherwise the grid
     * items animate out first and the panel shrinks only after that finishes.
     */
    public void closeModular() {
        if (null == nowGridView) {
            return;
        } else {
            if (null == nowGridView.getAdapter()
                    || nowGridView.getAdapter().getCount() == 0)
                return;
        }
        ((CurtainToolsAdapter) nowGridView.getAdapter()).animateOut(new CurtainToolsAdapter.OnAnimationEndListener() {
            @Override
            public void animeEnd() {
                // The shrink goes from the background's size back to the first tile's size,
                // whichever tile opened the panel.
                reversePerformAnimate(newToolsView, animView, dataView, viewModulars[0], curtainView.findViewById(R.id.bg));
            }
        });
    }

    /**
     * True while the tools panel is shown; reversePerformAnimate sets it to GONE at the end of the
     * shrink.
     */
    public boolean isShowTools() {
        return newToolsView != null
                && newToolsView.getVisibility() == View.VISIBLE;
    }

    // 初始化幕帘布局
    private void initCurtain() {
        // Inflated without a parent; init adds it to this layout afterwards.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.include_curtain_main, null);
        imgArrowLeft = (ImageView) convertView.findViewById(R.id.img_curtain_left);
        imgArrowRight = (ImageView) convertView.findViewById(R.id.img_curtain_right);
        curtainView = convertView.findViewById(R.id.view_curtain);

        newToolsView = convertView.findViewById(R.id.view_newtool);
        // An empty click listener makes the panel clickable, so taps on it are consumed and do not
        // reach the tiles underneath.
        newToolsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        animView = convertView.findViewById(R.id.view_anim);// 展开动画中淡出的布局
        dataView = convertView.findViewById(R.id.view_data);
        // 幕帘工具分页
        toolViewPager = (ViewPager) convertView.findViewById(R.id.curtain_viewpager);
        // 给Viewpager设置监听器，作用就是选中某一页时，那个小白点也对应着选中状态。
        toolViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Paging events are ignored while the single grid is showing, so nowGridView keeps
                // pointing at mGridView.
                if (mGridView.getVisibility() == View.VISIBLE)
                    return;
                nowGridView = gridViews.get(index);
                // A disabled dot marks the current page, e.g. selecting page 1 of 3 disables dot 1
                // and enables dots 0 and 2.
                for (int i = 0; i < points.size(); i++) {
                    if (i == index) {
                        // 当前页
                        points.get(index).setEnabled(false);
                    } else {
                        // 不是当前页
                        points.get(i).setEnabled(true);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        toolPointLayout = (LinearLayout) convertView.findViewById(R.id.curtain_pointlayout);
        mGridView = (GridView) convertView.findViewById(R.id.gridview);
        // The single grid gets the same slide-up layout animation that putDataInGridView gives
        // each paged grid.
        mGridView.setLayoutAnimation(getAnimationController());
        convertView.findViewById(R.id.view_x).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick(v.getId())) {
                            return;
                        }
                        closeModular();
                    }
                });
        // Shared by all four tiles: it moves the panel to the tapped tile's corner and the fading
        // layer to the opposite corner, so the panel seems to grow out of that tile.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLayout.LayoutParams toolParams = (FrameLayout.LayoutParams) newToolsView
                        .getLayoutParams();
                FrameLayout.LayoutParams animParams = (FrameLayout.LayoutParams) animView
                        .getLayoutParams();
                switch (v.getId()) {
                    case R.id.view_modular1: // 调整布局位置
                        // With the panel pinned to the top-left, its growth toward the
                        // background's size extends right and down from tile 1.
                        toolParams.gravity = Gravity.LEFT | Gravity.TOP;
                        newToolsView.setLayoutParams(toolParams);
                        animParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        animView.setLayoutParams(animParams);
                        requestLayout();
                        // An empty module shows a toast and stops here, so no animation starts.
                        if (!configData(0))
                            return;
                        break;
                    case R.id.view_modular2: // 调整布局位置
                        toolParams.gravity = Gravity.RIGHT | Gravity.TOP;
                        newToolsView.setLayoutParams(toolParams);
                        animParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        animView.setLayoutParams(animParams);
                        requestLayout();
                        if (!configData(1))
                            return;
                        break;
                    case R.id.view_modular3: // 调整布局位置
                        toolParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        newToolsView.setLayoutParams(toolParams);
                        animParams.gravity = Gravity.RIGHT | Gravity.TOP;
                        animView.setLayoutParams(animParams);
                        requestLayout();
                        if (!configData(2))
                            return;
                        break;
                    case R.id.view_modular4: // 调整布局位置
                        toolParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        newToolsView.setLayoutParams(toolParams);
                        animParams.gravity = Gravity.LEFT | Gravity.TOP;
                        animView.setLayoutParams(animParams);
                        requestLayout();
                        if (!configData(3))
                            return;
                        break;
                }
                // Runs only when configData succeeded; v is the tapped tile, whose size is the
                // start of the growth.
                performAnimate(newToolsView, animView, dataView, v,
                        curtainView.findViewById(R.id.bg));
            }

            // Fills the title, icon and tool pages for module index, and posts the click
            // statistic; it returns false without changing anything when the module or its tool
            // list is null or empty.
            private boolean configData(int index) {
                // A list shorter than index + 1 throws here, and a null list throws a
                // NullPointerException.
                ServiceConfigurationData.Modular modular = modulars.get(index);
                if (modular == null || modular.getServicetool() == null
                        || modular.getServicetool().size() == 0) {
                    UiUtils.showToast(mContext, "敬请期待");
                    return false;
                }
                TextView textViewName = (TextView) convertView
                        .findViewById(R.id.text_name_anim);
                ImageView imageViewIcon = (ImageView) convertView
                        .findViewById(R.id.img_icon_anim);
                textViewName.setText(modular.getModularName());

                // Shows the placeholder drawable if the module image cannot be loaded.
                ImageLoader.getInstance().loadImageUrl(mContext, modular.getModularImgUrl(),
                        R.drawable.icon_modular_def, imageViewIcon);

                List<ToolsInfo> list = modular.getServicetool();
                changeToolViewPage(list, modular.getModularId());
                statisticsToolClick(modular.getModularId());
                return true;
            }
        };
        // Tile order sets the index passed to configData, so tile 1 reads modulars.get(0) and tile
        // 4 reads modulars.get(3).
        viewModulars[0] = convertView.findViewById(R.id.view_modular1);
        viewModulars[1] = convertView.findViewById(R.id.view_modular2);
        viewModulars[2] = convertView.findViewById(R.id.view_modular3);
        viewModulars[3] = convertView.findViewById(R.id.view_modular4);

        viewModulars[0].setOnClickListener(listener);
        viewModulars[1].setOnClickListener(listener);
        viewModulars[2].setOnClickListener(listener);
        viewModulars[3].setOnClickListener(listener);
    }

    /**
     * Builds a layout animation in which each grid child slides up from 500 px below its place,
     * with an overshoot.
     */
    private LayoutAnimationController getAnimationController() {
        int duration = 500;
        // The y start reuses duration, so each child starts 500 px below its final spot and ends
        // at 0.
        Animation localAlphaAnimation = new TranslateAnimation(0.0F, 0.0F,
                duration, 0.0F);
        localAlphaAnimation.setDuration(duration);
        localAlphaAnimation.setFillAfter(true);
        localAlphaAnimation.setInterpolator(new OvershootInterpolator());
        LayoutAnimationController localLayoutAnimationController = new LayoutAnimationController(
                localAlphaAnimation, 0.2F);
        // Order 0 (ORDER_NORMAL) animates the children in adapter order.
        localLayoutAnimationController.setOrder(0);
        return localLayoutAnimationController;
    }

    /**
     * 工具中心统计
     */
    private void statisticsToolClick(String toolId) {
        // Reports which module was opened; the toolId parameter receives the module id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(STATISTICSTYPE_MODULAR));
        params.put("toolId", toolId);
        params.put("versionCode", "2.6.7");

        // Reads the default tax office and the current city, so both must be available when a tile
        // is tapped.
        params.put("taxofficeCode", AppContext.getInstance().getDefaultTaxoffice().getTaxofficeCode());
        CityStore cityStore = new CityStore(mContext);
        params.put("cityCode", cityStore.loadNowCity().getCityCode());
        // The null callback means no code reacts to the server's reply.
        HttpUtils.postRequest((Object) mContext, ApiUrls.getInstance().getToolClickStatisticsUrl(),
                params, (ResponseCallback) null);
    }

    /**
     * Sent as the type parameter of the statistics request to mark a module click.
     */
    private final int STATISTICSTYPE_MODULAR = 1;

    /**
     * 执行动画
     */
    private void performAnimate(final View parent, final View viewOut, final View viewIn,
                                final View start, final View end) {
        // Runs 1 to 100 over 500 ms; each frame sets the panel's size and the opacity of the two
        // layers from the current value.
        ValueAnimator va = ValueAnimator.ofInt(1, 100);
        final float duration = 500;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // 获得当前动画的进度值，整型1-100之间
                int currentValue = (Integer) animator.getAnimatedValue();
                // 计算当前进度占整个动画过程的比例，浮点型，0-1之间

                float fraction = currentValue / 100f;
                // Keeps the fading layer at the tile's size so it does not stretch while the panel
                // around it grows.
                viewOut.getLayoutParams().width = start.getWidth();
                viewOut.getLayoutParams().height = start.getHeight();
                // Linear interpolation, e.g. a tile 200 px wide and a background 1000 px wide give
                // 200 + 0.5 x 800 = 600 px at fraction 0.5.
                parent.getLayoutParams().width = mEvaluator.evaluate(fraction,
                        start.getWidth(), end.getWidth());
                parent.getLayoutParams().height = mEvaluator.evaluate(fraction,
                        start.getHeight(), end.getHeight());
                // A cross-fade: the tile layer fades out while the tool data fades in, and their
                // alphas always sum to 1.
                viewOut.setAlpha(1 - fraction);
                viewIn.setAlpha(fraction);
                parent.setVisibility(View.VISIBLE);
                viewIn.setVisibility(View.VISIBLE);
                viewOut.setVisibility(View.VISIBLE);
                // At value 100 the fraction is exactly 1.0f, so the faded layer is removed from
                // layout only on the final frame.
                if (fraction == 1) {
                    viewOut.setVisibility(View.GONE);
                }
                // Layout params changed without setLayoutParams, so the layout request applies the
                // new size.
                parent.requestLayout();
            }
        });
        va.setDuration((long) duration).start();
    }

    /**
     * 执行动画
     */
    private void reversePerformAnimate(final View parent, final View viewOut, final View viewIn,
                                       final View start, final View end) {
        // Mirror of performAnimate: the same 1 to 100 run over 500 ms with start and end swapped,
        // so the panel shrinks from the background's size to the tile's size.
        ValueAnimator va = ValueAnimator.ofInt(1, 100);
        final float duration = 500;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // 获得当前动画的进度值，整型1-100之间
                int currentValue = (Integer) animator.getAnimatedValue();
                // 计算当前进度占整个动画过程的比例，浮点型，0-1之间

                float fraction = currentValue / 100f;
                viewOut.getLayoutParams().width = start.getWidth();
                viewOut.getLayoutParams().height = start.getHeight();
                // Goes from end to start, e.g. 1000 to 200 px passes 600 px at fraction 0.5.
                parent.getLayoutParams().width = mEvaluator.evaluate(fraction,
                        end.getWidth(), start.getWidth());
                parent.getLayoutParams().height = mEvaluator.evaluate(fraction,
                        end.getHeight(), start.getHeight());
                // The tile layer fades back in while the tool data fades out.
                viewOut.setAlpha(fraction);
                viewIn.setAlpha(1 - fraction);
                viewIn.setVisibility(View.VISIBLE);
                viewOut.setVisibility(View.VISIBLE);
                // On the final frame the data layer and the whole panel are hidden, so isShowTools
                // becomes false.
                if (fraction == 1) {
                    viewIn.setVisibility(View.GONE);
                    parent.setVisibility(View.GONE);
                }
                parent.requestLayout();
            }
        });
        va.setDuration((long) duration).start();
    }

    /**
     * Measurement is deferred with post because curtainView has no width until it has been laid
     * out.
     */
    private void init(Context context) {
        mContext = context;
        mScroller = new Scroller(context);
        initCurtain();
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        addView(convertView);

        // Runs after the first layout pass; until then curtainWidth is 0, so a drag or tap before
        // it moves the curtain by 0.
        curtainView.post(new Runnable() {
            @Override
            public void run() {
                curtainWidth = curtainView.getWidth();
                // Falls back to the screen width, which needs the context to be an Activity, or
                // the cast fails.
                if (curtainWidth == 0) {
                    // 尚未测量出宽度时使用屏幕宽度
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) mContext).getWindowManager()
                            .getDefaultDisplay().getMetrics(dm);
                    curtainWidth = dm.widthPixels;
                }
                // This view is made 50 dp wider than the curtain, while the curtain and its data
                // layer get exactly curtainWidth.
                getLayoutParams().width = curtainWidth + DensityUtil.dip2px(mContext, 50);
                curtainView.getLayoutParams().width = curtainWidth;
                dataView.getLayoutParams().width = curtainWidth;
                // Applies the open or closed state at once, since setOpen may have run before the
                // width was known.
                if (isOpen)
                    scrollTo(0, 0);
                else
                    scrollTo(curtainWidth, 0);
                requestLayout();
            }
        });

        // The arrows are the only drag handles; touches elsewhere on the curtain do not move it.
        imgArrowRight.setOnTouchListener(this);
        imgArrowLeft.setOnTouchListener(this);
    }

    // 绳子的移动
    public void setOpen(boolean open) {
        isOpen = open;
        if (open) {
            imgArrowRight.setVisibility(View.GONE);
            if (!arrowEnabled) {
                imgArrowLeft.setVisibility(View.VISIBLE);
            } else {
                imgArrowLeft.setVisibility(View.GONE);
            }
            scrollTo(0, 0);
        } else {
            imgArrowRight.setVisibility(View.VISIBLE);
            imgArrowLeft.setVisibility(View.GONE);
            if (!arrowEnabled) {
                imgArrowRight.setVisibility(View.VISIBLE);
            } else {
                imgArrowRight.setVisibility(View.GONE);
            }
            // Relies on curtainWidth; before init's posted measurement it is still 0, and the
            // posted code repeats this scroll once the width is known.
            scrollTo(curtainWidth, 0);
        }
    }

    /**
     * Despite the name, this only sets arrow visibility: true hides both arrows, and false shows
     * the one that matches isOpen.
     */
    public void setDragEnabled(boolean enabled) {
        arrowEnabled = enabled;
        if (enabled) {
            imgArrowRight.setVisibility(View.GONE);
            imgArrowLeft.setVisibility(View.GONE);
        } else {
            if (isOpen) {
                imgArrowLeft.setVisibility(View.VISIBLE);
                imgArrowRight.setVisibility(View.GONE);
            } else {
                imgArrowLeft.setVisibility(View.GONE);
                imgArrowRight.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets isMove first so onTouch ignores the arrows until computeScroll sees the Scroller
     * finish.
     */
    public void startMoveAnim(int startX, int dx, int duration) {
        isMove = true;
        mScroller.startScroll(startX, 0, dx, 0, duration); // startX(scrollTo():传入开始的滑动位置,parament:需要移动的距离)
        invalidate(); // 强制重绘制
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        super.onLayout(arg0, arg1, arg2, arg3, arg4);
    }

    /**
     * Called while drawing; each step applies the Scroller's position and asks for another frame
     * until the scroll ends.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) { // 如果返回true，表示动画还没有结束

            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();

            isMove = true;
        } else {
            // Clearing the flag here, once the Scroller is finished, is what lets onTouch accept
            // drags again.
            isMove = false;
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops ancestors such as a ViewPager from taking the horizontal drag off the arrow.
        getParent().requestDisallowInterceptTouchEvent(true);
        // While a snap animation runs, every event falls through to return false without moving
        // anything.
        if (!isMove)
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 拉动绳子
                    downX = (int) event.getRawX();
                    int x = (int) event.getX();
                    // Returning true on down is needed to receive the move and up events that
                    // follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // 拉动幕布
                    moveX = (int) event.getRawX();
                    // Positive means a drag to the right, e.g. down at 100 and move at 400 gives
                    // 300.
                    scrollX = moveX - downX;
                    if (scrollX < 0) // 幕布向左移动
                    {
                        // Only an open curtain follows a left drag, e.g. a drag of -300 gives a
                        // scroll of 300, limited by the curtain's right edge.
                        if (isOpen
                                && Math.abs(scrollX) <= curtainView.getRight() - 0) {
                            scrollTo(-scrollX, 0);
                        }
                    } else // 幕布向右移动
                    {
                        // Only a closed curtain follows a right drag, e.g. width 1080 and a drag
                        // of 400 give a scroll of 680, and the drag stops at a full curtain width.
                        if (!isOpen && scrollX <= curtainWidth)
                            scrollTo(curtainWidth - scrollX, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getRawX();
                    // A movement of under 10 px counts as a tap on the handle and toggles the
                    // curtain with animation.
                    if (Math.abs(upX - downX) < 10) // 绳子单击事件
                    {
                        onRopeClick();
                        break;
                    }
                    // Each direction only acts in its own state; a right drag on an open curtain
                    // or a left drag on a closed one does nothing on release.
                    if (downX > upX) // 向左滑动
                    {
                        if (isOpen) {
                            // 移动超过幕帘一半宽度时关闭幕布，否则恢复打开
                            if (Math.abs(scrollX) > curtainWidth / 2) {
                                // Animates from the current offset by whatever distance is left to
                                // reach curtainWidth, i.e. closed.
                                startMoveAnim(getScrollX(), curtainWidth
                                        - getScrollX(), upDuration);
                                isOpen = false;
                                rotateAnim1();
                            } else {
                                startMoveAnim(getScrollX(), -getScrollX(),
                                        upDuration);
                                isOpen = true;
                            }
                        }
                    } else // 向右滑动
                    {
                        if (!isOpen) {
                            // 移动超过幕帘一半宽度时打开幕布，否则恢复关闭
                            if (scrollX > curtainWidth / 2) {
                                startMoveAnim(getScrollX(), -getScrollX(),
                                        upDuration);
                                isOpen = true;
                                rotateAnim();
                            } else {
                                startMoveAnim(getScrollX(), curtainWidth
                                        - getScrollX(), upDuration);
                                isOpen = false;
                            }
                        }
                    }
                    break;
            }
        return false;
    }

    /**
     * Flips the right arrow by 180 degrees around the absolute pivot (0, 50) in 300 ms, then shows
     * the left arrow in its place for the open state.
     */
    private void rotateAnim() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, 0, 50);

        rotateAnimation.setInterpolator(new android.view.animation.LinearInterpolator());
        rotateAnimation.setDuration(300);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgArrowRight.setVisibility(View.GONE);
                imgArrowLeft.setVisibility(View.VISIBLE);
            }
        });
        imgArrowRight.startAnimation(rotateAnimation);
    }

    /**
     * Flips the left arrow around the pivot (100, 50), then shows the right arrow for the closed
     * state.
     */
    private void rotateAnim1() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, 100, 50);
        rotateAnimation.setInterpolator(new android.view.animation.LinearInterpolator());
        rotateAnimation.setDuration(300);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgArrowLeft.setVisibility(View.GONE);
                imgArrowRight.setVisibility(View.VISIBLE);
            }
        });
        imgArrowLeft.startAnimation(rotateAnimation);
    }

    /**
     * Starts from the resting offset of the current state rather than getScrollX; closing takes
     * upDuration (1000 ms) and opening takes downDuration (500 ms).
     */
    public void onRopeClick() {
        if (isOpen) // 幕布打开话，拉动绳子关闭幕布
        {
            startMoveAnim(0, curtainWidth, upDuration);
            rotateAnim1();
        } else {
            startMoveAnim(curtainWidth, -curtainWidth, downDuration);
            rotateAnim();
        }
        // Toggled at once, before the scroll animation ends, so the state already shows the
        // target.
        isOpen = !isOpen;
    }

    /**
     * Up to four tools go in the single grid; more are split into ViewPager pages of four.
     */
    private void changeToolViewPage(List<ToolsInfo> toolsList,
                                    final String modularId) {
        int size = toolsList.size();

        if (size <= 4) {
            toolViewPager.setVisibility(View.GONE);
            toolPointLayout.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            nowGridView = mGridView;
            // The grid gets a copy, so later changes to the module's list do not change what the
            // click handler reads.
            final List<ToolsInfo> infos = new ArrayList<ToolsInfo>();
            infos.addAll(toolsList);
            putDataInGridView(mGridView, infos, modularId);
        } else {
            toolViewPager.setVisibility(View.VISIBLE);
            toolPointLayout.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            // 获取页数
            int pageNum = 0;
            // Rounds up, e.g. 10 tools: 10 % 4 = 2, so 10 / 4 + 1 = 3 pages.
            if (size % 4 == 0) {
                pageNum = size / 4;
            } else {
                pageNum = (size / 4) + 1;
            }
            // 设置GridView
            setGridViews(pageNum);
            // 填充数据
            int length = toolsList.size();
            for (int j = 0; j < pageNum; j++) {
                final List<ToolsInfo> infos = new ArrayList<ToolsInfo>();
                // Page j takes indexes 4j to 4j + 3, e.g. with 10 tools page 2 gets only indexes 8
                // and 9.
                for (int i = j * 4; i < (j * 4) + 4; i++) {
                    if (i < length) {
                        infos.add(toolsList.get(i));
                    } else
                        break;
                }
                putDataInGridView(gridViews.get(j), infos, modularId);
            }
        }
    }

    /**
     * Puts all tools in one row, because the column count equals the item count.
     */
    private void putDataInGridView(final GridView gridView, final List<ToolsInfo> infos,
                                   final String modularId) {
        // A last page with 2 tools gets 2 columns, so its items spread across the full width.
        gridView.setNumColumns(infos.size());
        gridView.setAdapter(new CurtainToolsAdapter(infos, mContext));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (ClickGuard.isFastClick(view.getId())) {
                    return;
                }
                // position indexes the same list that the adapter shows, so the item tapped is the
                // one reported.
                ToolsInfo toollsInfo = infos.get(position);
                onItemClickListener.onItemClick(toollsInfo, modularId);
            }
        });
        gridView.setLayoutAnimation(getAnimationController());
        // A transparent selector removes the default highlight on tap.
        gridView.setSelector(new ColorDrawable(0));
    }

    /**
     * Must run before the pages are filled, because it clears and rebuilds gridViews, which
     * changeToolViewPage then indexes by page.
     */
    private void setGridViews(int pageNum) {
        points.clear();
        gridViews.clear();
        toolPointLayout.removeAllViews();
        List<View> views = new ArrayList<View>();
        for (int j = 0; j < pageNum; j++) {
            // 添加网格
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_tool_gridview, null);
            GridView gridView = (GridView) view.findViewById(R.id.tool_gridview);
            gridViews.add(gridView);

            views.add(view);
            // 添加白点
            ImageView imageView = new ImageView(mContext);
            int padding = DensityUtil.dip2px(mContext, 8);
            // Each dot is 8 dp square with a 5 px margin on every side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding, padding);
            params.setMargins(5, 5, 5, 5);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.dot);

            toolPointLayout.addView(imageView);

            // The first dot starts disabled to mark page 0 as selected, and nowGridView starts at
            // that page's grid.
            if (j == 0) {
                // 默认选中第一个点
                imageView.setEnabled(false);
                nowGridView = gridViews.get(0);
            }
            points.add(imageView);

        }
        toolViewPager.setAdapter(new ViewPagerAdapter(views));

        // Shows the first page, which the first dot and nowGridView already match.
        toolViewPager.setCurrentItem(0);
    }
}
