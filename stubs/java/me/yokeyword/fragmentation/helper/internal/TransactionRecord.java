// Stands in for the Fragmentation library's transaction record (tag, animations, back-stack flag, shared elements).
package me.yokeyword.fragmentation.helper.internal;

import android.view.View;

import java.util.ArrayList;

public class TransactionRecord {
    /** Tag and back-stack name; the class name is used when null. */
    public String a;
    /** enter animation */
    public int b;
    /** exit animation */
    public int c;
    /** pop enter animation */
    public int d;
    /** pop exit animation */
    public int e;
    /** true: the transaction is not added to the back stack */
    public boolean f;
    /** shared elements */
    public ArrayList<SharedElement> g;

    public static class SharedElement {
        public View a;
        public String b;

        public SharedElement(View sharedElement, String sharedName) {
            this.a = sharedElement;
            this.b = sharedName;
        }
    }
}
