/*
 * Contract for fragments handled by the library. It covers passing results, visibility callbacks,
 * animator access and back handling, and adds launch-mode and result-code constants.
 * ExtraTransactionImpl and SupportActivityDelegate pass its launch modes on as launchMode.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Fragment contract. Implementers must also be Fragments, because ExtraTransaction and SupportActivityDelegate cast them.
 */
public interface ISupportFragment {

    /**
     * Launch modes given as launchMode. STANDARD is the default used by the one-argument start
     * methods.
     */
    int STANDARD = 0;
    int SINGLETOP = 1;
    int SINGLETASK = 2;

    /**
     * The result codes have the same values as Activity.RESULT_CANCELED (0) and Activity.RESULT_OK
     * (-1).
     */
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    /**
     * The delegate returned here receives the transaction options in mTransactionRecord before a launch.
     */
    SupportFragmentDelegate getSupportDelegate();

    /**
     * requestCode is the value given to startForResult or startForResultDontHideSelf.
     */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void setFragmentResult(int resultCode, Bundle bundle);

    void onEnterAnimationEnd(@Nullable Bundle savedInstanceState);

    void enqueueAction(Runnable runnable);

    void setFragmentAnimator(FragmentAnimator fragmentAnimator);

    ExtraTransaction extraTransaction();

    void onLazyInitView(@Nullable Bundle savedInstanceState);

    void onSupportVisible();

    void onNewBundle(Bundle outState);

    void onSupportInvisible();

    void putNewBundle(Bundle bundle);

    boolean isSupportVisible();

    FragmentAnimator onCreateFragmentAnimator();

    FragmentAnimator getFragmentAnimator();

    boolean onBackPressedSupport();

    /**
     * Source-only marker for launchMode parameters; it performs no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LaunchMode {
    }
}
