package cn.aldenix.taxtongapp.titlebar;

import android.view.View;
import android.widget.TextView;

/**
 * Lets a screen supply its own views for the title bar's slots.
 */
public interface TitleBar {

    /**
     * 定义左侧按钮的样式
     *
     * @param view
     */
    void setLeft(View view);

    /**
     * 定义右侧按钮的样式
     *
     * @param view
     */
    void setRight(View view);

    /**
     * 定义右侧第二个按钮的样式
     *
     * @param view
     */
    void setRight1(View view);


    /**
     * 设置标题的样式
     *
     * @param tv
     */
    void setTitle(TextView tv);

}
