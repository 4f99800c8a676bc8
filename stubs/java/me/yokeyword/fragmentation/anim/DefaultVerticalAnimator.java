// Stands in for the Fragmentation library's DefaultVerticalAnimator (its slide resources are not in this build: ids stay 0).
package me.yokeyword.fragmentation.anim;

public class DefaultVerticalAnimator extends FragmentAnimator {
}
