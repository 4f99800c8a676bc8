/*
 * Builder API for fragment transactions that carry extra options. ExtraTransactionImpl gathers
 * animations, shared elements, a tag and the back-stack flag into one TransactionRecord. Each
 * start-style call attaches that record to the target fragment's delegate, then calls
 * TransactionDelegate.dispatchStartTransaction with a request code, a launch mode and a numeric
 * launch type. Pop calls skip the record and go straight to TransactionDelegate.popTo, using
 * either the host's own manager or its child manager. Setters return the same builder, so options
 * are chained before the final launch call.
 */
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
     * Sets flag dontAddToBackStack on the options and returns a narrower view that offers only start, replace and add.
     */
    public abstract DontAddToBackStackTransaction dontAddToBackStack();

    /**
     * 自定义 支持的动画
     */
    public abstract ExtraTransaction setCustomAnimations(@AnimatorRes @AnimRes int enter,
                        @AnimatorRes @AnimRes int exit);

    /**
     * 自定义 支持的动画
     */
    public abstract ExtraTransaction setCustomAnimations(@AnimatorRes @AnimRes int enter, @AnimatorRes @AnimRes int exit,
                        @AnimatorRes @AnimRes int popEnter, @AnimatorRes @AnimRes int popExit);

    /**
     * 跟系统 共享元素转场动画一起使用
     */
    @RequiresApi(api = 22)
    public abstract ExtraTransaction addSharedElement(View sharedElement, String sharedName);

    /**
     * Commits through the host fragment's own FragmentManager.
     */
    public abstract void remove(ISupportFragment toFragment, boolean addToBack);

    /**
     * Stores the tag in the record, and the launch methods carry it to the target.
     */
    public abstract ExtraTransaction setTag(String tag);

    /**
     * pop到目标Fragment
     */
    public abstract void popTo(String fragmentTag, boolean includeTargetFragment);

    /**
     * pop到目标Fragment
     */
    public abstract void popTo(String fragmentTag, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, @ISupportFragment.LaunchMode int launchMode);

    /**
     * 出栈当前Fragment的子Fragment
     *
     * @param includeTargetFragment 是否包含子Fragment本身
     */
    public abstract void popToChild(String targetFragmentTag, boolean includeTargetFragment);

    /**
     * 出栈当前Fragment的子Fragment
     *
     * @param includeTargetFragment 是否包含子Fragment本身
     */
    public abstract void popToChild(String targetFragmentTag, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, @ISupportFragment.LaunchMode int launchMode);

    /**
     * Launches in STANDARD mode.
     */
    public abstract void start(ISupportFragment toFragment);

    /**
     * launchMode takes one of the ISupportFragment constants STANDARD, SINGLETOP or SINGLETASK.
     */
    public abstract void start(ISupportFragment toFragment, int launchMode);

    /**
     * Uses the same launch type, 3, as add.
     */
    public abstract void startDontHideSelf(ISupportFragment toFragment);

    /**
     * Launch type 2; the request code is passed on for the result.
     */
    public abstract void startForResult(ISupportFragment toFragment, int requestCode);

    /**
     * Launch type 1.
     */
    public abstract void startWithPop(ISupportFragment toFragment);

    /**
     * Uses launch type 3, like startDontHideSelf, but passes a request code as well.
     */
    public abstract void startForResultDontHideSelf(ISupportFragment toFragment, int requestCode);

    /**
     * Launch type 10, the same value SupportActivityDelegate.replaceFragment uses when its flag is
     * true.
     */
    public abstract void replace(ISupportFragment toFragment);


    /**
     * Builder for one host fragment. The target must also be a Fragment, or the constructor cast
     * throws. Options are collected in mRecord and attached to each fragment launched from here.
     */
    static final class ExtraTransactionImpl<T extends ISupportFragment> extends ExtraTransaction implements ExtraTransaction.DontAddToBackStackTransaction {
        /**
         * The host fragment, passed as the launching side in every dispatchStartTransaction call.
         */
        private T mSupportF;
        /**
         * Set from the constructor's childFragment argument; popToChild reads it to choose a
         * manager.
         */
        private boolean mFromActivity;
        /**
         * The same host seen as a Fragment, which supplies its own and its child FragmentManager.
         */
        private Fragment mFragment;
        private TransactionDelegate mTransactionDelegate;
        /**
         * One record per builder, shared by every launch made through it.
         */
        private me.yokeyword.fragmentation.helper.internal.TransactionRecord mRecord;

        /**
         * The same object is kept both as an ISupportFragment and as a Fragment.
         */
        ExtraTransactionImpl(T target, TransactionDelegate transactionDelegate, boolean childFragment) {
            this.mSupportF = target;
            this.mFragment = (Fragment) target;
            this.mTransactionDelegate = transactionDelegate;
            this.mFromActivity = childFragment;
            mRecord = new me.yokeyword.fragmentation.helper.internal.TransactionRecord();
        }

        @Override
        public ExtraTransaction setCustomAnimations(@AnimatorRes int enter, @AnimatorRes int exit) {
            // With two arguments, enter becomes targetFragmentEnter and exit becomes
            // currentFragmentPopExit.
            mRecord.targetFragmentEnter = enter;
            mRecord.currentFragmentPopExit = exit;
            // Clearing both pop values stops pop animations from an earlier four-argument call
            // from carrying over.
            mRecord.currentFragmentPopEnter = 0;// 需复位为0
            mRecord.targetFragmentExit = 0;// 需复位为0
            return this;
        }

        @Override
        public ExtraTransaction setCustomAnimations(@AnimatorRes int enter, @AnimatorRes int exit, @AnimatorRes int popEnter, @AnimatorRes int popExit) {
            // popEnter goes to currentFragmentPopEnter and popExit to targetFragmentExit, next to
            // the two fields the shorter overload sets.
            mRecord.targetFragmentEnter = enter;
            mRecord.currentFragmentPopExit = exit;
            mRecord.currentFragmentPopEnter = popEnter;
            mRecord.targetFragmentExit = popExit;
            return this;
        }

        @Override
        public ExtraTransaction addSharedElement(View sharedElement, String sharedName) {
            // The list is created on first use. Each call appends, so several shared elements can
            // be registered.
            if (mRecord.sharedElementList == null) {
                mRecord.sharedElementList = new ArrayList<>();
            }
            mRecord.sharedElementList.add(new me.yokeyword.fragmentation.helper.internal.TransactionRecord.SharedElement(sharedElement, sharedName));
            return this;
        }

        @Override
        public ExtraTransaction setTag(String tag) {
            mRecord.tag = tag;
            return this;
        }

        @Override
        public void remove(ISupportFragment toFragment, boolean addToBackStack) {
            // Uses the host's own manager. toFragment is cast to Fragment, so a non-Fragment
            // implementer throws ClassCastException here.
            mTransactionDelegate.remove(mFragment.getFragmentManager(), (Fragment) toFragment, addToBackStack);
        }

        @Override
        public void popTo(String fragmentTag, boolean includeTargetFragment) {
            // Integer.MAX_VALUE is the same default launchMode that SupportActivityDelegate uses for class-based pops.
            popTo(fragmentTag, includeTargetFragment, null, Integer.MAX_VALUE);
        }

        @Override
        public void popTo(String fragmentTag, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int launchMode) {
            // fragmentTag is matched in the host's own FragmentManager, the one the host itself
            // was added to.
            mTransactionDelegate.popTo(fragmentTag, includeTargetFragment, afterPopTransactionRunnable, mFragment.getFragmentManager(), launchMode);
        }

        @Override
        public void popToChild(String childFragmentTag, boolean includeChildFragment) {
            // Passes no runnable and Integer.MAX_VALUE as launchMode, as popTo(String, boolean)
            // does.
            popToChild(childFragmentTag, includeChildFragment, null, Integer.MAX_VALUE);
        }

        @Override
        public void popToChild(String childFragmentTag, boolean includeChildFragment, Runnable afterPopTransactionRunnable, int launchMode) {
            // When mFromActivity is true, the pop runs on the host's FragmentManager instead of its
            // child manager. SupportActivityDelegate.extraTransaction() always builds with true.
            if (mFromActivity) {
                popTo(childFragmentTag, includeChildFragment, afterPopTransactionRunnable, launchMode);
            } else {
                mTransactionDelegate.popTo(childFragmentTag, includeChildFragment, afterPopTransactionRunnable, mFragment.getChildFragmentManager(), launchMode);
            }
        }

        @Override
        public ExtraTransaction.DontAddToBackStackTransaction dontAddToBackStack() {
            // Only sets the flag. Returning this under the narrower interface limits the next call
            // to start, replace or add.
            mRecord.dontAddToBackStack = true;
            return this;
        }

        /**
         * Same call as startDontHideSelf(ISupportFragment). The options record is attached before launching.
         */
        @Override
        public void add(ISupportFragment toFragment) {
            // The same options object is given to every fragment this builder launches, so a
            // setter called after one launch also changes what the earlier fragment holds.
            toFragment.getSupportDelegate().mTransactionRecord = mRecord;
            mTransactionDelegate.dispatchStartTransaction(mFragment.getFragmentManager(), mSupportF, toFragment, 0, 0, 3);
        }

        @Override
        public void start(ISupportFragment toFragment) {
            // Goes through the two-argument start, which attaches the record.
            start(toFragment, ISupportFragment.STANDARD);
        }

        @Override
        public void startDontHideSelf(ISupportFragment toFragment) {
            toFragment.getSupportDelegate().mTransactionRecord = mRecord;
            // Launch type 3 with no request code and launch mode 0.
            mTransactionDelegate.dispatchStartTransaction(mFragment.getFragmentManager(), mSupportF, toFragment, 0, 0, 3);
        }

        @Override
        public void start(ISupportFragment toFragment, int launchMode) {
            toFragment.getSupportDelegate().mTransactionRecord = mRecord;
            // launchMode goes in the fifth argument; startForResult and startForResultDontHideSelf
            // put their request code in the fourth. This matches SupportActivityDelegate's placements.
            mTransactionDelegate.dispatchStartTransaction(mFragment.getFragmentManager(), mSupportF,
                    toFragment, 0, launchMode, 0);
        }

        @Override
        public void startForResult(ISupportFragment toFragment, int requestCode) {
            toFragment.getSupportDelegate().mTransactionRecord = mRecord;
            // The request code goes in the fourth argument, with launch type 2.
            mTransactionDelegate.dispatchStartTransaction(mFragment.getFragmentManager(), mSupportF, toFragment, requestCode, 0, 2);
        }

        @Override
        public void startForResultDontHideSelf(ISupportFragment toFragment, int requestCode) {
            toFragment.getSupportDelegate().mTransactionRecord = mRecord;
            mTransactionDelegate.dispatchStartTransaction(mFragment.getFragmentManager(), mSupportF,
                    toFragment, requestCode, 0, 3);
        }

        @Override
        public void startWithPop(ISupportFragment toFragment) {
            toFragment.getSupportDelegate().mTransactionRecord = mRecord;
            // Attaches the record, then dispatches with launch type 1.
            mTransactionDelegate.dispatchStartTransaction(mFragment.getFragmentManager(), mSupportF,
                    toFragment, 0, 0, 1);
        }

        @Override
        public void replace(ISupportFragment toFragment) {
            toFragment.getSupportDelegate().mTransactionRecord = mRecord;
            // Attaches the record, then dispatches with launch type 10.
            mTransactionDelegate.dispatchStartTransaction(mFragment.getFragmentManager(), mSupportF,
                    toFragment, 0, 0, 10);
        }
    }

    /**
     * Narrowed view returned by dontAddToBackStack() once flag dontAddToBackStack is set.
     */
    public interface DontAddToBackStackTransaction {
        /**
         * Starts in STANDARD mode, through ExtraTransactionImpl.start.
         */
        void start(ISupportFragment toFragment);

        /**
         * Dispatches with launch type 10.
         */
        void replace(ISupportFragment toFragment);

        /**
         * Dispatches with launch type 3, like startDontHideSelf.
         */
        void add(ISupportFragment toFragment);
    }
}
