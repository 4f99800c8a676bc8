package me.yokeyword.fragmentation;

import android.support.annotation.AnimRes;
import android.support.annotation.AnimatorRes;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;

/**
 * Fragment事务的额外操作: 自定义动画、共享元素、Tag、pop及启动
 */
public abstract class ExtraTransaction {

    /**
     * Sets flag dontAddToBackStack on the options and returns a narrower view that offers only a, d and e.
     */
    public abstract DontAddToBackStackTransaction a();

    /**
     * 自定义 支持的动画
     */
    public abstract ExtraTransaction a(@AnimatorRes @AnimRes int enter,
                        @AnimatorRes @AnimRes int exit);

    /**
     * 自定义 支持的动画
     */
    public abstract ExtraTransaction a(@AnimatorRes @AnimRes int enter, @AnimatorRes @AnimRes int exit,
                        @AnimatorRes @AnimRes int popEnter, @AnimatorRes @AnimRes int popExit);

    /**
     * 跟系统 共享元素转场动画一起使用
     */
    @RequiresApi(api = 22)
    public abstract ExtraTransaction a(View sharedElement, String sharedName);

    /**
     * Commits through the host fragment's own FragmentManager.
     */
    public abstract void a(ISupportFragment toFragment, boolean addToBack);

    public abstract ExtraTransaction a(String tag);

    /**
     * pop到目标Fragment
     */
    public abstract void a(String fragmentTag, boolean includeTargetFragment);

    /**
     * pop到目标Fragment
     */
    public abstract void a(String fragmentTag, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, @ISupportFragment.LaunchMode int launchMode);

    /**
     * 出栈当前Fragment的子Fragment
     *
     * @param includeTargetFragment 是否包含子Fragment本身
     */
    public abstract void b(String targetFragmentTag, boolean includeTargetFragment);

    /**
     * 出栈当前Fragment的子Fragment
     *
     * @param includeTargetFragment 是否包含子Fragment本身
     */
    public abstract void b(String targetFragmentTag, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, @ISupportFragment.LaunchMode int launchMode);

    public abstract void a(ISupportFragment toFragment);

    public abstract void a(ISupportFragment toFragment, int requestCode);

    public abstract void b(ISupportFragment toFragment);

    public abstract void b(ISupportFragment toFragment, int requestCode);

    public abstract void c(ISupportFragment toFragment);

    public abstract void c(ISupportFragment toFragment, int requestCode);

    public abstract void d(ISupportFragment toFragment);


    /**
     * Builder for one host fragment. The target must also be a Fragment, or the constructor cast
     * throws. Options are collected in e and attached to each fragment launched from here.
     */
    static final class ExtraTransactionImpl<T extends ISupportFragment> extends ExtraTransaction implements ExtraTransaction.DontAddToBackStackTransaction {
        private T a;
        private boolean d;
        private Fragment b;
        private TransactionDelegate c;
        private me.yokeyword.fragmentation.helper.internal.TransactionRecord e;

        /**
         * The same object is kept both as an ISupportFragment and as a Fragment.
         */
        ExtraTransactionImpl(T target, TransactionDelegate transactionDelegate, boolean childFragment) {
            this.a = target;
            this.b = (Fragment) target;
            this.c = transactionDelegate;
            this.d = childFragment;
            e = new me.yokeyword.fragmentation.helper.internal.TransactionRecord();
        }

        @Override
        public ExtraTransaction a(@AnimatorRes int enter, @AnimatorRes int exit) {
            e.targetFragmentEnter = enter;
            e.currentFragmentPopExit = exit;
            // Clearing both pop values stops pop animations from an earlier four-argument call
            // from carrying over.
            e.currentFragmentPopEnter = 0;// 需复位为0
            e.targetFragmentExit = 0;// 需复位为0
            return this;
        }

        @Override
        public ExtraTransaction a(@AnimatorRes int enter, @AnimatorRes int exit, @AnimatorRes int popEnter, @AnimatorRes int popExit) {
            e.targetFragmentEnter = enter;
            e.currentFragmentPopExit = exit;
            e.currentFragmentPopEnter = popEnter;
            e.targetFragmentExit = popExit;
            return this;
        }

        @Override
        public ExtraTransaction a(View sharedElement, String sharedName) {
            // The list is created on first use. Each call appends, so several shared elements can
            // be registered.
            if (e.sharedElementList == null) {
                e.sharedElementList = new ArrayList<>();
            }
            e.sharedElementList.add(new me.yokeyword.fragmentation.helper.internal.TransactionRecord.SharedElement(sharedElement, sharedName));
            return this;
        }

        @Override
        public ExtraTransaction a(String tag) {
            e.tag = tag;
            return this;
        }

        @Override
        public void a(ISupportFragment toFragment, boolean addToBackStack) {
            c.remove(b.getFragmentManager(), (Fragment) toFragment, addToBackStack);
        }

        @Override
        public void a(String fragmentTag, boolean includeTargetFragment) {
            // Integer.MAX_VALUE is the same default launchMode that SupportActivityDelegate uses for class-based pops.
            a(fragmentTag, includeTargetFragment, null, Integer.MAX_VALUE);
        }

        @Override
        public void a(String fragmentTag, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int launchMode) {
            c.popTo(fragmentTag, includeTargetFragment, afterPopTransactionRunnable, b.getFragmentManager(), launchMode);
        }

        @Override
        public void b(String childFragmentTag, boolean includeChildFragment) {
            b(childFragmentTag, includeChildFragment, null, Integer.MAX_VALUE);
        }

        @Override
        public void b(String childFragmentTag, boolean includeChildFragment, Runnable afterPopTransactionRunnable, int launchMode) {
            // When d is true, the pop runs on the host's FragmentManager instead of its child
            // manager. SupportActivityDelegate.a() always builds with true.
            if (d) {
                a(childFragmentTag, includeChildFragment, afterPopTransactionRunnable, launchMode);
            } else {
                c.popTo(childFragmentTag, includeChildFragment, afterPopTransactionRunnable, b.getChildFragmentManager(), launchMode);
            }
        }

        @Override
        public ExtraTransaction.DontAddToBackStackTransaction a() {
            e.dontAddToBackStack = true;
            return this;
        }

        /**
         * Same call as b(ISupportFragment). The options record is attached before launching.
         */
        @Override
        public void e(ISupportFragment toFragment) {
            // The same options object is given to every fragment this builder launches, so a
            // setter called after one launch also changes what the earlier fragment holds.
            toFragment.getSupportDelegate().mTransactionRecord = e;
            c.dispatchStartTransaction(b.getFragmentManager(), a, toFragment, 0, 0, 3);
        }

        @Override
        public void a(ISupportFragment toFragment) {
            // Starts with request code 0.
            a(toFragment, 0);
        }

        @Override
        public void b(ISupportFragment toFragment) {
            toFragment.getSupportDelegate().mTransactionRecord = e;
            c.dispatchStartTransaction(b.getFragmentManager(), a, toFragment, 0, 0, 3);
        }

        @Override
        public void a(ISupportFragment toFragment, int requestCode) {
            toFragment.getSupportDelegate().mTransactionRecord = e;
            // requestCode goes in the fifth argument here but in the fourth in b and c. This
            // matches SupportActivityDelegate's placements.
            c.dispatchStartTransaction(b.getFragmentManager(), a,
                    toFragment, 0, requestCode, 0);
        }

        @Override
        public void b(ISupportFragment toFragment, int requestCode) {
            toFragment.getSupportDelegate().mTransactionRecord = e;
            c.dispatchStartTransaction(b.getFragmentManager(), a, toFragment, requestCode, 0, 2);
        }

        @Override
        public void c(ISupportFragment toFragment, int requestCode) {
            toFragment.getSupportDelegate().mTransactionRecord = e;
            c.dispatchStartTransaction(b.getFragmentManager(), a,
                    toFragment, requestCode, 0, 3);
        }

        @Override
        public void c(ISupportFragment toFragment) {
            toFragment.getSupportDelegate().mTransactionRecord = e;
            c.dispatchStartTransaction(b.getFragmentManager(), a,
                    toFragment, 0, 0, 1);
        }

        @Override
        public void d(ISupportFragment toFragment) {
            toFragment.getSupportDelegate().mTransactionRecord = e;
            c.dispatchStartTransaction(b.getFragmentManager(), a,
                    toFragment, 0, 0, 10);
        }
    }

    /**
     * Narrowed view returned by a() once flag dontAddToBackStack is set.
     */
    public interface DontAddToBackStackTransaction {
        void a(ISupportFragment toFragment);

        void d(ISupportFragment toFragment);

        void e(ISupportFragment toFragment);
    }
}
