/*
 * Callbacks for title bar events: going back, a text change with the new text, and a right-button
 * click.
 */
package cn.aldenix.taxtongapp.titlebar;

public interface TitleListener {
    void onBack();

    void onTextChanged(String text);

    void onRightClick();
}
