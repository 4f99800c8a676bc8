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
 * Activity-side delegate. The transaction helper e is created lazily and shared by every
 * transaction method.
 */
public class SupportActivityDelegate {
    private ISupportActivity c_3;
    private FragmentActivity d;
    private TransactionDelegate e;
    private FragmentAnimator f;
    private me.yokeyword.fragmentation.debug.DebugStackDelegate h;
    private int g = 0;

    boolean a = false;
    boolean b = true;

    /**
     * Only Activity is checked. The implementer must also be a FragmentActivity, or the cast
     * throws ClassCastException.
     */
    public SupportActivityDelegate(ISupportActivity supportActivity) {
        if (supportActivity instanceof Activity) {
            this.c_3 = supportActivity;
            d = (FragmentActivity) supportActivity;
        } else {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity");
        }
    }

    /**
     * Must run first, since h and f are set only here. b(Bundle), f(), i(), a(String) and c()
     * depend on them.
     */
    public void a(@Nullable Bundle savedInstanceState) {
        e = b();
        h = new me.yokeyword.fragmentation.debug.DebugStackDelegate(d);

        f = c_3.onCreateFragmentAnimator();
        Fragmentation config = Fragmentation.getDefault();
        h.onCreate(config.getMode());

    }

    public TransactionDelegate b() {
        if (e == null) {
            e = new TransactionDelegate(c_3);
        }
        return e;
    }

    public void b(@Nullable Bundle savedInstanceState) {
        Fragmentation config = Fragmentation.getDefault();
        h.onPostCreate(config.getMode());
    }

    /**
     * 获取设置的全局动画
     */
    public FragmentAnimator c() {
        return f.copy();
    }

    /**
     * 设置全局动画
     */
    public void a(FragmentAnimator animator) {
        // Fragments whose delegate flag mAnimByActivity is set each receive their own result of animator.copy().
        // Their listener mAnimHelper is notified when present.
        this.f = animator;
        // 同时修改 外部Fragment的动画
        List<Fragment> fragmentList = FragmentationHack.getActiveFragments(k());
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

    public FragmentAnimator d() {
        return new DefaultVerticalAnimator();
    }

    public void a(@IdRes int containerId) {
        this.g = containerId;
    }

    public int e() {
        return g;
    }

    public void f() {
        h.showFragmentStackHierarchyView();
    }

    /**
     * Perform some extra transactions.
     * 额外的事务：自定义Tag，SharedElement动画
     */
    public ExtraTransaction a() {
        // Passes true, so pops go through the host's manager. Each call returns a new builder.
        return new ExtraTransaction.ExtraTransactionImpl<>(l(), b(), true);
    }

    public void a(String tag) {
        h.logFragmentRecords(tag);
    }

    public void g() {
        if (!b) {
            b = true;
        }

        // If the helper's check on the top fragment returns true, the activity's own handler is
        // skipped.
        final ISupportFragment topFragment = SupportHelper.getActiveFragment(k());
        if (e.dispatchBackPressedEvent(topFragment)) {
            return;
        }

        c_3.onBackPressedSupport();
    }

    public void h() {
        FragmentManager fragmentManager = k();
        // With two or more entries, one is popped. With one or none, the activity finishes after
        // its transition.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            j();
        } else {
            ActivityCompat.finishAfterTransition(d);
        }
    }

    public void i() {
        h.onDestroy();
    }

    public boolean a(MotionEvent ev) {
        // Returns true only while b is false. b starts true, and g() sets it back to true.
        return !b;
    }


    public void a(int containerId, ISupportFragment toFragment) {
        // Defaults to adding to the back stack with the transition animation off.
        a(containerId, toFragment, true, false);
    }

    /**
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     * @param addToBack   是否添加到回退栈
     * @param allowAnimation 是否允许转场动画
     */
    public void a(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAnimation) {
        e.loadRootTransaction(k(), containerId, toFragment, addToBack, allowAnimation);
    }

    public void a(int containerId, int showId, ISupportFragment... toFragments) {
        e.loadMultipleRootTransaction(k(), containerId, showId, toFragments);
    }


    public void a(ISupportFragment toFragment) {
        // No sibling fragment.
        a(toFragment, null);
    }

    public void a(ISupportFragment toFragment, ISupportFragment siblingFragment) {
        e.showHideFragment(k(), toFragment, siblingFragment);
    }

    public void a(ISupportFragment toFragment, int requestCode) {
        e.dispatchStartTransaction(k(), l(),
                toFragment, 0, requestCode, 0);
    }

    public void b(ISupportFragment toFragment) {
        // Uses request code 0.
        a(toFragment, 0);
    }

    public void b(ISupportFragment toFragment, int requestCode) {
        e.dispatchStartTransaction(k(), l(), toFragment, requestCode, 0, 2);
    }

    public void c(ISupportFragment toFragment) {
        e.dispatchStartTransaction(k(), l(), toFragment,
                0, 0, 1);
    }

    public void a(ISupportFragment toFragment, boolean popToFragmentTag) {
        e.dispatchStartTransaction(k(), l(),
                toFragment, 0, 0,
                popToFragmentTag ? 10 : 14);
    }

    public void j() {
        e.back(k());
    }

    /**
     * pop到目标Fragment
     *
     * @param targetFragmentClass 目标Fragment的Class
     * @param includeTargetFragment  是否也出栈目标Fragment
     */
    public void a(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        a(targetFragmentClass, includeTargetFragment, null);
    }

    /**
     * pop到目标Fragment
     *
     * @param targetFragmentClass        目标Fragment的Class
     * @param includeTargetFragment         是否也出栈目标Fragment
     */
    public void a(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        // Integer.MAX_VALUE is the same default launchMode used by ExtraTransactionImpl.
        a(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, Integer.MAX_VALUE);
    }

    /**
     * pop到目标Fragment
     *
     * @param targetFragmentClass        目标Fragment的Class
     * @param includeTargetFragment      是否也出栈目标Fragment
     */
    public void a(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        // The class name is passed as the tag string to match against.
        e.popTo(targetFragmentClass.getName(),
                includeTargetFragment, afterPopTransactionRunnable, k(), popAnim);
    }

    private FragmentManager k() {
        return d.getSupportFragmentManager();
    }

    private ISupportFragment l() {
        return SupportHelper.getTopFragment(k());
    }
}
