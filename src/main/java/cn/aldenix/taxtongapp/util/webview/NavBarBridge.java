/*
 * Configures the native title bar from a URL-encoded JSON parameter sent by the page. The nav
 * config decides whether the bar is shown or hidden, and hiding ends the handling. The menu config
 * then decides the right-side menus. A list in menuBars becomes an overflow menu. A single menuBar
 * becomes a right icon, image or text button, placed in the second slot when the overflow menu is
 * also present. Tapping any menu sends that menu's JSON object back to sqtNavDynamicMenuResult.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.model.HeadMenuModel;
import cn.aldenix.taxtongapp.model.NavBarParameter;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * 【头部配置】
 */
public class NavBarBridge extends UrlHandler {

    @Override
    public boolean handle(final Context context, final WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        final HttpUrl urlObj = HttpUrl.parse(url);
        if (urlObj != null) {
            String parameterJson = urlObj.queryParameter("parameter");
            NavBarParameter parameterObj = JSON.parseObject(HttpUtils.decodeUrl(parameterJson), NavBarParameter.class);

            LogUtil.logInfo("头部配置 " + parameterObj.toString());

            // There are three cases. A navConfig with navSwitch true shows the bar and continues.
            // One with navSwitch false hides the bar and returns. No navConfig leaves the bar
            // unchanged and goes on to the menus.
            if (parameterObj.getNavConfig() != null && parameterObj.getNavConfig().isNavSwitch()) {
                LogUtil.logInfo("头部配置 显示");
                webView.showHeadView(parameterObj.getNavConfig().isAnimation());
            } else if (parameterObj.getNavConfig() != null && !parameterObj.getNavConfig().isNavSwitch()) {
                LogUtil.logInfo("头部配置 隐藏");
                webView.hideHeadView();
                return true;
            }

            NavBarParameter.MenuConfig menuConfig = parameterObj.getMenuConfig();
            // With no menu config, or with menuSwitch false, all right menus are cleared and
            // handling ends.
            if (menuConfig == null || !menuConfig.isMenuSwitch()) {
                LogUtil.logInfo("头部配置 菜单隐藏");
                webView.clearRightMenus();
                return true;
            }

            LogUtil.logInfo("头部配置 菜单显示");
            final JSONObject menuBar = menuConfig.getMenuBar();
            final List<JSONObject> menuBars = menuConfig.getMenuBars();

            // 是否单个菜单。
            boolean isSingleMenu = true;
            // 是否有菜单组合。
            if (menuBars != null && menuBars.size() > 0) {
                LogUtil.logInfo("头部配置 ——多个菜单");
                List<HeadMenuModel> menuList = new ArrayList<>();
                for (JSONObject menuObj : menuBars) {
                    HeadMenuModel menuModel = new HeadMenuModel();
                    menuModel.setIcon(menuObj.getString("imgUrl"));
                    // A non-empty imgFont replaces imgUrl as the icon.
                    if (!TextUtils.isEmpty(menuObj.getString("imgFont"))) menuModel.setIcon(menuObj.getString("imgFont"));
                    menuModel.setName(menuObj.getString("name"));

                    menuList.add(menuModel);
                }

                // Records that the overflow menu takes the first right slot, so the single menuBar
                // below goes to the second slot.
                isSingleMenu = false;

                webView.showMoreMenu(menuList, new WebViewUtil.MenuItemListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // The index refers to menuBars, whose order matches menuList, so the page
                        // receives the original JSON object of the tapped item.
                        JSONObject menuObj = menuBars.get(index);
                        String result = menuObj.toJSONString();
                        String jsFunc = "javascript:sqtNavDynamicMenuResult('" + result + "')";
                        webView.loadUrl(jsFunc);
                    }
                });
            } else {
                LogUtil.logInfo("头部配置 ——无组合");
            }

            // With menuBars set but no menuBar, only the overflow menu is shown.
            if (menuBar == null || menuBar.size() == 0) {
                return true;
            }

            WebViewUtil.ClickAction clickAction = new WebViewUtil.ClickAction() {
                @Override
                public void onClick() {
                    String result = menuBar.toJSONString();
                    String jsFunc = "javascript:sqtNavDynamicMenuResult('" + result + "')";
                    webView.loadUrl(jsFunc);
                }
            };

            String imgFont = menuBar.getString("imgFont");
            String imgUrl = menuBar.getString("imgUrl");
            String text = menuBar.getString("name");

            // The button prefers imgFont, then imgUrl, then the name text; if all three are empty,
            // no button is set even though the click action was built.
            if (isSingleMenu) {
                if (!TextUtils.isEmpty(imgFont)) {
                    webView.setRightIcon(imgFont, clickAction);
                } else if (!TextUtils.isEmpty(imgUrl)) {
                    webView.setRightImage(imgUrl, clickAction);
                } else if (!TextUtils.isEmpty(text)) {
                    webView.setRightText(text, clickAction);
                }
            } else {
                if (!TextUtils.isEmpty(imgFont)) {
                    webView.setSecondRightIcon(imgFont, clickAction);
                } else if (!TextUtils.isEmpty(imgUrl)) {
                    webView.setSecondRightImage(imgUrl, clickAction);
                } else if (!TextUtils.isEmpty(text)) {
                    webView.setSecondRightText(text, clickAction);
                }
            }
        } else {
            LogUtil.logInfo("头部配置 解析异常:" + url);
        }

        return true;
    }

}
