/*
 * Contract an activity implements so SupportActivityDelegate can ask it for a fragment animator
 * and hand back presses to it, and so callers can reach its delegate and the transaction builder.
 */
package me.yokeyword.fragmentation;

import android.view.MotionEvent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Contract for the hosting activity. The SupportActivityDelegate constructor also requires the implementer to be a
 * FragmentActivity.
 */
public interface ISupportActivity {

    /**
     * 复写, 返回不同的动画.
     */
    FragmentAnimator onCreateFragmentAnimator();

    /**
     * Get the animator used by Fragments.
     */
    FragmentAnimator getFragmentAnimator();

    /**
     * Set the animator used by Fragments.
     */
    void setFragmentAnimator(FragmentAnimator fragmentAnimator);

    /**
     * 处理回退事件
     */
    void onBackPressedSupport();

    /**
     * 获取Fragmentation的事务操作类
     *
     * @return
     */
    ExtraTransaction extraTransaction();

    /**
     * The delegate that carries out this interface's transactions.
     */
    SupportActivityDelegate getSupportDelegate();

    /**
     * Re-declares the Activity method so it can be called through this interface.
     */
    void onBackPressed();

    /**
     * Re-declares the Activity method; SupportActivityDelegate.dispatchTouchEvent returns its
     * blocking decision for this call.
     */
    boolean dispatchTouchEvent(MotionEvent ev);
}
