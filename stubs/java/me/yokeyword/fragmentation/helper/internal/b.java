// Stands in for the Fragmentation library's transaction record (tag, animations, back-stack flag, shared elements).
package me.yokeyword.fragmentation.helper.internal;

import android.view.View;

import java.util.ArrayList;

public class b {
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
    public ArrayList<a_2> g;

    public static class a_2 {
        public View a;
        public String b;

        public a_2(View sharedElement, String sharedName) {
            this.a = sharedElement;
            this.b = sharedName;
        }
    }
}
