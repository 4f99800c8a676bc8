// Stands in for the Fragmentation library's fragment-side delegate (state that SupportActivityDelegate and ExtraTransaction hand to a fragment).
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    /** true while the fragment follows the activity's animator */
    public boolean mAnimByActivity;
    /** the fragment's animator */
    public FragmentAnimator mFragmentAnimator;
    /** told when the animator changes; may be null */
    public AnimatorHelper mAnimHelper;
    /** options of the transaction that launches the fragment; may be null */
    public me.yokeyword.fragmentation.helper.internal.TransactionRecord mTransactionRecord;

    public interface AnimatorHelper {
        void notifyChanged(FragmentAnimator animator);
    }
}
