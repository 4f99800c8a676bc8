// Stands in for the Fragmentation library's transaction delegate (start/pop/show/hide through the FragmentManager, back dispatch).
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class TransactionDelegate {
    /** Argument key: the request code a fragment was started with (0 = none). */
    public static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    /** Argument keys where a started fragment leaves its result (ISupportFragment.RESULT_CANCELED / ISupportFragment.RESULT_OK and a Bundle) for its starter. */
    public static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";
    public static final String ARG_RESULT_DATA = "fragmentation_arg_result_data";

    private final ISupportActivity support;

    public TransactionDelegate(ISupportActivity support) {
        this.support = support;
    }

    /**
     * Loads a root fragment into the container.
     */
    public void loadRootTransaction(FragmentManager fragmentManager, int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAnimation) {
        String tag = tagOf(toFragment);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (allowAnimation) {
            setAnimations(ft, toFragment);
        }
        ft.add(containerId, (Fragment) toFragment, tag);
        if (addToBack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    /**
     * Loads several root fragments into one container; only the one at index showPosition stays shown.
     */
    public void loadMultipleRootTransaction(FragmentManager fragmentManager, int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int n = 0; n < toFragments.length; n++) {
            Fragment fragment = (Fragment) toFragments[n];
            ft.add(containerId, fragment, tagOf(toFragments[n]));
            if (n != showPosition) {
                ft.hide(fragment);
            }
        }
        ft.commit();
    }

    /**
     * Shows one fragment and hides the other; with no other given, hides every other fragment of its container.
     */
    public void showHideFragment(FragmentManager fragmentManager, ISupportFragment showFragment, ISupportFragment hideFragment) {
        Fragment show = (Fragment) showFragment;
        FragmentTransaction ft = fragmentManager.beginTransaction().show(show);
        if (hideFragment != null) {
            ft.hide((Fragment) hideFragment);
        } else {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != show && fragment.getId() == show.getId()) {
                    ft.hide(fragment);
                }
            }
        }
        ft.commit();
    }

    /**
     * Starts toFragment over fromFragment (in fromFragment's container, or the activity's when null).
     * type 0: add and hide from; 1: pop from, then add; 2: add for a result and hide from;
     * 3: add without hiding from; 10: replace, on the back stack; 14: replace, not on the back stack.
     * launchMode ISupportFragment.SINGLETOP (single top) / ISupportFragment.SINGLETASK (single task) reuse a fragment of the same class when one is on top / held.
     */
    public void dispatchStartTransaction(FragmentManager fragmentManager, ISupportFragment fromFragment, ISupportFragment toFragment, int requestCode, int launchMode, int type) {
        Fragment from = (Fragment) fromFragment;
        Fragment to = (Fragment) toFragment;
        int containerId = from != null ? from.getId() : support.getSupportDelegate().e();
        String tag = tagOf(toFragment);

        if (reuse(fragmentManager, toFragment, tag, launchMode)) {
            return;
        }
        if (requestCode != 0) {
            Bundle args = to.getArguments();
            if (args == null) {
                args = new Bundle();
                to.setArguments(args);
            }
            args.putInt(ARG_REQUEST_CODE, requestCode);
        }
        if (type == 1 && from != null) {
            if (!fragmentManager.popBackStackImmediate(from.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                fragmentManager.beginTransaction().remove(from).commitNow();
            }
            from = (Fragment) SupportHelper.getTopFragment(fragmentManager);
        }

        me.yokeyword.fragmentation.helper.internal.TransactionRecord options = toFragment.getSupportDelegate().mTransactionRecord;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        setAnimations(ft, toFragment);
        if (options != null && options.sharedElementList != null) {
            for (me.yokeyword.fragmentation.helper.internal.TransactionRecord.SharedElement shared : options.sharedElementList) {
                ft.addSharedElement(shared.sharedElement, shared.sharedName);
            }
        }
        if (type == 10 || type == 14) {
            ft.replace(containerId, to, tag);
        } else {
            ft.add(containerId, to, tag);
            if (type != 3 && from != null) {
                ft.hide(from);
            }
        }
        if (type != 14 && (options == null || !options.dontAddToBackStack)) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    /**
     * Removes a fragment; with addToBackStack the removal is undone by the next pop.
     */
    public void remove(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction().remove(fragment);
        if (addToBackStack) {
            ft.addToBackStack(fragment.getTag());
        }
        ft.commit();
    }

    /**
     * Pops the top back-stack entry; a popped fragment started with a request code hands its result
     * to the fragment now on top.
     */
    public void back(FragmentManager fragmentManager) {
        ISupportFragment popped = SupportHelper.getTopFragment(fragmentManager);
        if (fragmentManager.popBackStackImmediate()) {
            deliverResult(fragmentManager, popped);
        }
    }

    /**
     * Pops back to the entry named tag (and that entry too when includeTarget), then runs afterPop.
     * The pop animations are those each entry was committed with, so popAnim changes nothing here.
     */
    public void popTo(String tag, boolean includeTarget, Runnable afterPop, FragmentManager fragmentManager, int popAnim) {
        fragmentManager.popBackStackImmediate(tag, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        if (afterPop != null) {
            afterPop.run();
        }
    }

    /**
     * Offers the back press to the active fragment, then to each fragment it is nested in.
     * Returns true when one of them handled it.
     */
    public boolean dispatchBackPressedEvent(ISupportFragment activeFragment) {
        Fragment fragment = (Fragment) activeFragment;
        while (fragment != null) {
            if (fragment instanceof ISupportFragment && ((ISupportFragment) fragment).onBackPressedSupport()) {
                return true;
            }
            fragment = fragment.getParentFragment();
        }
        return false;
    }

    private boolean reuse(FragmentManager fragmentManager, ISupportFragment toFragment, String tag, int launchMode) {
        ISupportFragment existing = null;
        if (launchMode == ISupportFragment.SINGLETOP) {
            ISupportFragment top = SupportHelper.getTopFragment(fragmentManager);
            if (top != null && top.getClass() == toFragment.getClass()) {
                existing = top;
            }
        } else if (launchMode == ISupportFragment.SINGLETASK) {
            Fragment held = fragmentManager.findFragmentByTag(tag);
            if (held != null && held.getClass() == toFragment.getClass()) {
                fragmentManager.popBackStackImmediate(tag, 0);
                existing = (ISupportFragment) held;
            }
        }
        if (existing == null) {
            return false;
        }
        Bundle newBundle = ((Fragment) toFragment).getArguments();
        if (newBundle != null) {
            existing.onNewBundle(newBundle);
        }
        return true;
    }

    private void deliverResult(FragmentManager fragmentManager, ISupportFragment popped) {
        Bundle args = popped == null ? null : ((Fragment) popped).getArguments();
        if (args == null || args.getInt(ARG_REQUEST_CODE) == 0) {
            return;
        }
        ISupportFragment starter = SupportHelper.getTopFragment(fragmentManager);
        if (starter != null) {
            starter.onFragmentResult(args.getInt(ARG_REQUEST_CODE), args.getInt(ARG_RESULT_CODE, ISupportFragment.RESULT_CANCELED), args.getBundle(ARG_RESULT_DATA));
        }
    }

    private static String tagOf(ISupportFragment fragment) {
        me.yokeyword.fragmentation.helper.internal.TransactionRecord options = fragment.getSupportDelegate().mTransactionRecord;
        return options != null && options.tag != null ? options.tag : fragment.getClass().getName();
    }

    /**
     * The builder's own animations when it set any, else the fragment's animator, else the activity's.
     */
    private void setAnimations(FragmentTransaction ft, ISupportFragment toFragment) {
        SupportFragmentDelegate delegate = toFragment.getSupportDelegate();
        me.yokeyword.fragmentation.helper.internal.TransactionRecord options = delegate.mTransactionRecord;
        if (options != null && (options.targetFragmentEnter != 0 || options.currentFragmentPopExit != 0 || options.currentFragmentPopEnter != 0 || options.targetFragmentExit != 0)) {
            ft.setCustomAnimations(options.targetFragmentEnter, options.currentFragmentPopExit, options.currentFragmentPopEnter, options.targetFragmentExit);
            return;
        }
        FragmentAnimator animator = delegate.mFragmentAnimator != null ? delegate.mFragmentAnimator : support.getFragmentAnimator();
        if (animator != null) {
            ft.setCustomAnimations(animator.enter, animator.exit, animator.popEnter, animator.popExit);
        }
    }
}
