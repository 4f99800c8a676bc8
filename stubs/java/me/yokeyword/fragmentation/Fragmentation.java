// Stands in for the Fragmentation library's global configuration (one instance; debug mode, 0 = off).
package me.yokeyword.fragmentation;

public class Fragmentation {
    private static Fragmentation sInstance;

    private int mode;

    public static Fragmentation getDefault() {
        if (sInstance == null) {
            sInstance = new Fragmentation();
        }
        return sInstance;
    }

    /**
     * Debug mode: 0 shows nothing, any other value logs the fragment stack once the activity is set up.
     */
    public int getMode() {
        return mode;
    }
}
