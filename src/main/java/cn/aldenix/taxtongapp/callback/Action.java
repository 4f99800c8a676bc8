/*
 * Callback contract for a single operation that takes no arguments and returns nothing.
 */
package cn.aldenix.taxtongapp.callback;

public interface Action {
    void run();
}
