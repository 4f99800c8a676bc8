/*
 * Reports page start and end to the Umeng analytics agent under a name that each subclass assigns
 * in setPageName, which onCreate calls before any start event. Starting the fragment or showing it
 * reports a start, and pausing it or hiding it reports an end.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

/**
 * 基页
 */

public abstract class BasePageFragment extends Fragment {

    /**
     * Stays null until a subclass assigns it in setPageName, and is passed unchanged to every
     * analytics call below.
     */
    @Nullable
    String pageName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName();
    }

    public abstract void setPageName();


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //结束
            MobclickAgent.onPageEnd(pageName);
        } else {
            //开始
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onStart() {
        super.onStart();
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * Returns false, meaning the key is not handled, unless a subclass overrides it.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is deliberately not saved
    }
}
