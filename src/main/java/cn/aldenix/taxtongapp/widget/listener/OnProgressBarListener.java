/*
 * Callback that reports progress as the current value together with the maximum it is measured
 * against.
 */
package cn.aldenix.taxtongapp.widget.listener;

public interface OnProgressBarListener {

	void onProgressChange(int current, int max);

}
