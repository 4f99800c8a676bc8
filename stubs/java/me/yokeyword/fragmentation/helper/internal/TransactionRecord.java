// Stands in for the Fragmentation library's transaction record (tag, animations, back-stack flag, shared elements).
package me.yokeyword.fragmentation.helper.internal;

import android.view.View;

import java.util.ArrayList;

public class TransactionRecord {
    /** Tag and back-stack name; the class name is used when null. */
    public String tag;
    /** enter animation */
    public int targetFragmentEnter;
    /** exit animation */
    public int currentFragmentPopExit;
    /** pop enter animation */
    public int currentFragmentPopEnter;
    /** pop exit animation */
    public int targetFragmentExit;
    /** true: the transaction is not added to the back stack */
    public boolean dontAddToBackStack;
    /** shared elements */
    public ArrayList<SharedElement> sharedElementList;

    public static class SharedElement {
        public View sharedElement;
        public String sharedName;

        public SharedElement(View sharedElement, String sharedName) {
            this.sharedElement = sharedElement;
            this.sharedName = sharedName;
        }
    }
}
