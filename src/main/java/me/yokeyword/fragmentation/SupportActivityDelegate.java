/*
 * Does the activity-side work for an ISupportActivity: creation steps, back handling, the shared
 * fragment animator, and launching and popping fragments on the activity's support
 * FragmentManager. Launch methods look up the current top fragment through SupportHelper and pass
 * it to TransactionDelegate. Each launch also carries a request code, a launch mode and a numeric
 * launch type, with the same placements ExtraTransactionImpl uses. Touch blocking is a single
 * flag, mFragmentClickable, that dispatchTouchEvent reports and onBackPressed resets.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentationHack;
import android.view.MotionEvent;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Activity-side delegate. The transaction helper mTransactionDelegate is created lazily and shared
 * by every transaction method.
 */
public class SupportActivityDelegate {
    private ISupportActivity mSupport;
    private FragmentActivity mActivity;
    private TransactionDelegate mTransactionDelegate;
    private FragmentAnimator mFragmentAnimator;
    private me.yokeyword.fragmentation.debug.DebugStackDelegate mDebugStackDelegate;
    /**
     * Holds the id given to a(int) and returned by e(); 0 until a(int) is called.
     */
    private int g = 0;

    boolean mPopMultipleNoAnim = false;
    /**
     * Package-visible, so other classes in the package can turn touch blocking on.
     */
    boolean mFragmentClickable = true;

    /**
     * Only Activity is checked. The implementer must also be a FragmentActivity, or the cast
     * throws ClassCastException.
     */
    public SupportActivityDelegate(ISupportActivity supportActivity) {
        if (supportActivity instanceof Activity) {
            this.mSupport = supportActivity;
            mActivity = (FragmentActivity) supportActivity;
        } else {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity");
        }
    }

    /**
     * Must run first, since mDebugStackDelegate and mFragmentAnimator are set only here.
     * onPostCreate(Bundle), showFragmentStackHierarchyView(), onDestroy(),
     * logFragmentStackHierarchy(String) and getFragmentAnimator() depend on them.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Goes through the lazy getter, so a delegate already made by an earlier
        // getTransactionDelegate call is reused.
        mTransactionDelegate = getTransactionDelegate();
        mDebugStackDelegate = new me.yokeyword.fragmentation.debug.DebugStackDelegate(mActivity);

        // The animator comes from the activity, so the activity's override of
        // onCreateFragmentAnimator decides it.
        mFragmentAnimator = mSupport.onCreateFragmentAnimator();
        Fragmentation config = Fragmentation.getDefault();
        // The debug stack view follows the mode of the global Fragmentation config.
        mDebugStackDelegate.onCreate(config.getMode());

    }

    public TransactionDelegate getTransactionDelegate() {
        if (mTransactionDelegate == null) {
            mTransactionDelegate = new TransactionDelegate(mSupport);
        }
        return mTransactionDelegate;
    }

    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        Fragmentation config = Fragmentation.getDefault();
        mDebugStackDelegate.onPostCreate(config.getMode());
    }

    /**
     * 获取设置的全局动画
     */
    public FragmentAnimator getFragmentAnimator() {
        return mFragmentAnimator.copy();
    }

    /**
     * 设置全局动画
     */
    public void setFragmentAnimator(FragmentAnimator animator) {
        // Fragments whose delegate flag mAnimByActivity is set each receive their own result of
        // animator.copy(). Their listener mAnimHelper is notified when present.
        this.mFragmentAnimator = animator;
        // 同时修改 外部Fragment的动画
        List<Fragment> fragmentList = FragmentationHack.getActiveFragments(getSupportFragmentManager());
        // Only fragments active in the activity's top-level manager are visited; their child
        // fragments are not updated here.
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof ISupportFragment) {
                SupportFragmentDelegate fragmentDelegate = ((ISupportFragment) fragment).getSupportDelegate();
                if (fragmentDelegate.mAnimByActivity) {
                    fragmentDelegate.mFragmentAnimator = animator.copy();

                    if (fragmentDelegate.mAnimHelper != null) {
                        fragmentDelegate.mAnimHelper.notifyChanged(fragmentDelegate.mFragmentAnimator);
                    }
                }
            }
        }
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    /**
     * Stores containerId in g. Among the shown methods, only e() reads it back.
     */
    public void a(@IdRes int containerId) {
        this.g = containerId;
    }

    public int e() {
        return g;
    }

    public void showFragmentStackHierarchyView() {
        mDebugStackDelegate.showFragmentStackHierarchyView();
    }

    /**
     * Perform some extra transactions.
     * 额外的事务：自定义Tag，SharedElement动画
     */
    public ExtraTransaction extraTransaction() {
        // Passes true, so pops go through the host's manager. Each call returns a new builder.
        return new ExtraTransaction.ExtraTransactionImpl<>(getTopFragment(), getTransactionDelegate(), true);
    }

    public void logFragmentStackHierarchy(String tag) {
        mDebugStackDelegate.logFragmentRecords(tag);
    }

    public void onBackPressed() {
        // A back press always turns touch dispatch back on, so a blocked screen is unblocked by
        // pressing back.
        if (!mFragmentClickable) {
            mFragmentClickable = true;
        }

        // If the helper's check on the top fragment returns true, the activity's own handler is
        // skipped.
        final ISupportFragment topFragment = SupportHelper.getActiveFragment(getSupportFragmentManager());
        // Reads the field directly, so onCreate must have run before this.
        if (mTransactionDelegate.dispatchBackPressedEvent(topFragment)) {
            return;
        }

        // Reached only when no fragment consumed the press; by default it pops or finishes through
        // onBackPressedSupport.
        mSupport.onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With two or more entries, one is popped. With one or none, the activity finishes after
        // its transition.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(mActivity);
        }
    }

    public void onDestroy() {
        mDebugStackDelegate.onDestroy();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true only while mFragmentClickable is false. mFragmentClickable starts true, and
        // onBackPressed() sets it back to true.
        return !mFragmentClickable;
    }


    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        // Defaults to adding to the back stack with the transition animation off.
        loadRootFragment(containerId, toFragment, true, false);
    }

    /**
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     * @param addToBack   是否添加到回退栈
     * @param allowAnimation 是否允许转场动画
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAnimation) {
        // Also reads mTransactionDelegate directly, so it needs onCreate to have run first.
        mTransactionDelegate.loadRootTransaction(getSupportFragmentManager(), containerId, toFragment, addToBack, allowAnimation);
    }

    public void loadMultipleRootFragment(int containerId, int showId, ISupportFragment... toFragments) {
        mTransactionDelegate.loadMultipleRootTransaction(getSupportFragmentManager(), containerId, showId, toFragments);
    }


    public void showHideFragment(ISupportFragment toFragment) {
        // No sibling fragment.
        showHideFragment(toFragment, null);
    }

    public void showHideFragment(ISupportFragment toFragment, ISupportFragment siblingFragment) {
        mTransactionDelegate.showHideFragment(getSupportFragmentManager(), toFragment, siblingFragment);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        // Request code 0, launchMode in the fifth argument, launch type 0.
        mTransactionDelegate.dispatchStartTransaction(getSupportFragmentManager(), getTopFragment(),
                toFragment, 0, launchMode, 0);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        // Launch type 2, with the request code in the fourth argument.
        mTransactionDelegate.dispatchStartTransaction(getSupportFragmentManager(), getTopFragment(), toFragment, requestCode, 0, 2);
    }

    public void startWithPop(ISupportFragment toFragment) {
        // Launch type 1 with no request code.
        mTransactionDelegate.dispatchStartTransaction(getSupportFragmentManager(), getTopFragment(), toFragment,
                0, 0, 1);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean popToFragmentTag) {
        // Example: popToFragmentTag true sends launch type 10, and false sends 14.
        mTransactionDelegate.dispatchStartTransaction(getSupportFragmentManager(), getTopFragment(),
                toFragment, 0, 0,
                popToFragmentTag ? 10 : 14);
    }

    public void pop() {
        // Pops from the activity's manager, not from a fragment's child manager.
        mTransactionDelegate.back(getSupportFragmentManager());
    }

    /**
     * pop到目标Fragment
     *
     * @param targetFragmentClass 目标Fragment的Class
     * @param includeTargetFragment  是否也出栈目标Fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        // No runnable runs after the pop.
        popTo(targetFragmentClass, includeTargetFragment, null);
    }

    /**
     * pop到目标Fragment
     *
     * @param targetFragmentClass        目标Fragment的Class
     * @param includeTargetFragment         是否也出栈目标Fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        // Integer.MAX_VALUE is the same default launchMode used by ExtraTransactionImpl.
        popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, Integer.MAX_VALUE);
    }

    /**
     * pop到目标Fragment
     *
     * @param targetFragmentClass        目标Fragment的Class
     * @param includeTargetFragment      是否也出栈目标Fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        // The class name is passed as the tag string to match against.
        mTransactionDelegate.popTo(targetFragmentClass.getName(),
                includeTargetFragment, afterPopTransactionRunnable, getSupportFragmentManager(), popAnim);
    }

    /**
     * Every transaction here runs on the activity's support manager.
     */
    private FragmentManager getSupportFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    /**
     * The launching side for every start-style call in this class.
     */
    private ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }
}
