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

    int a = 0;
    int b = 1;
    int c = 2;

    int d = 0;
    int e = -1;

    /**
     * The delegate returned here receives the transaction options in mTransactionRecord before a launch.
     */
    SupportFragmentDelegate a();

    void a(int requestCode, int resultCode, Bundle data);

    void a(int resultCode, Bundle bundle);

    void a(@Nullable Bundle savedInstanceState);

    void a(Runnable runnable);

    void a(FragmentAnimator fragmentAnimator);

    ExtraTransaction b();

    void b(@Nullable Bundle savedInstanceState);

    void c();

    void c(Bundle outState);

    void d();

    void d(Bundle bundle);

    boolean e();

    FragmentAnimator f();

    FragmentAnimator g();

    boolean h();

    /**
     * Source-only marker for launchMode parameters; it performs no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LaunchMode {
    }
}
