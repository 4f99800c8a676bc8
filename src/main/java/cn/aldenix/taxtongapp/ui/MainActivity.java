/*
 * Hosts the app's five bottom tabs in one fragment container and runs startup and resume checks
 * around them. The arrays tabIcons, tabLabels and fragments are parallel and indexed by tab
 * position, and currentTabIndex and lastNonMessageTabIndex point into them; chooseOnePage and
 * showCurrentTabPage must keep all of these in step. At creation it verifies the signing
 * certificate digest both locally and with the server, probes for su binaries and shows guide
 * dialogs. Each resume refreshes the unread badge, update check, real-name flag, announcement and
 * the login-dependent tab label. Granting storage permission fetches a splash image URL and
 * downloads it on a worker thread, and a Handler stores the result in SpCacheUtils.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.chat.util.ChatHelper;
import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.DownLoadWelcome;
import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.model.NoticeModel;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.ui.fragment.BasePageFragment;
import cn.aldenix.taxtongapp.ui.fragment.MessageListFragment;
import cn.aldenix.taxtongapp.ui.fragment.RecommendWebFragment;
import cn.aldenix.taxtongapp.ui.fragment.ServiceFragment;
import cn.aldenix.taxtongapp.ui.fragment.TQAWebFragment;
import cn.aldenix.taxtongapp.ui.fragment.UserHomeFragment;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.CustomAlertDialog;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.PermissionHelper;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.SpCacheUtils;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.util.UpdateChecker;
import cn.aldenix.taxtongapp.widget.InfoProtectGuideDialog;

import com.baidu.location.BDLocation;
import com.hyphenate.chat.EMClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FBaseActivity {

    /**
     * Bottom tab bar container, made visible or gone by showTabbar and hideTabbar.
     */
    @BindView(R.id.main_bottom)
    View tabbarView;

    @BindView(R.id.text_home)
    TextView tvHome;

    @BindView(R.id.text_info)
    TextView tvInfo;

    @BindView(R.id.text_tqa)
    TextView tvTQA;

    @BindView(R.id.text_msg)
    TextView tvMessage;

    @BindView(R.id.text_userHome)
    TextView tvUserHome;

    @BindView(R.id.img_home)
    ImageView imgHome;

    @BindView(R.id.img_info)
    ImageView imgInfo;

    @BindView(R.id.img_tqa)
    ImageView imgTQA;

    @BindView(R.id.img_msg)
    ImageView imgMessage;

    @BindView(R.id.img_userHome)
    ImageView imgUserHome;

    /**
     * Unread chat count badge on the message tab; GONE when logged out, INVISIBLE when the count
     * is zero.
     */
    @BindView(R.id.tv_unreadmsg)
    TextView unreadLabel;

    /**
     * Position 0..4 of the tab whose fragment is shown, used to index all three arrays.
     */
    private int currentTabIndex = 0;

    /**
     * Last shown tab other than 3 (the message list), so showCurrentTabPage can return to it.
     */
    private int lastNonMessageTabIndex = 0;

    /**
     * Filled in initTabs in tab order: 0 service, 1 recommend web, 2 TQA web, 3 message list, 4
     * user home; click handlers, casts and key handling rely on this order.
     */
    private ImageView[] tabIcons = new ImageView[5];
    private TextView[] tabLabels = new TextView[5];
    private Fragment[] fragments = new Fragment[5];


    /**
     * Created on the first resume and reused on later ones.
     */
    private UpdateChecker updateChecker;

    /**
     * Guide popup; once non-null, showTqaGuide never builds a second one.
     */
    private PopupWindow popupWindow;

    /**
     * ButterKnife.bind must run before initTabs, which reads the bound views. Registration comes
     * after initTabs because the subscription is sticky: a stored MessageEvent is delivered during
     * register and messageEvent casts fragments[1] and fragments[2], which must already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        initTabs();

        EventBus.getDefault().register(this);

        verifySignature();

        alertIfRooted();

        showInfoProtectGuide();
    }

    /**
     * Shown on every creation of this activity; nothing here checks whether it was shown before.
     */
    private void showInfoProtectGuide() {
        InfoProtectGuideDialog infoProtectGuideDialog = new InfoProtectGuideDialog(this);
        infoProtectGuideDialog.show();
    }

    /**
     * Called on every focus gain; showTqaGuide relies on its persisted flag to act at most once.
     * By this point the window is attached, which showAtLocation needs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        showTqaGuide();
    }

    private void showTqaGuide() {
        AppPreferenceCache appPreferenceCache = AppPreferenceCache.getInstance();

        if (appPreferenceCache.isSwwdGuideShown(this)) {
            return;
        }

        // Marked before the popup is built, so the guide is never offered again even if the user
        // leaves without tapping it.
        appPreferenceCache.markSwwdGuideShown(this);

        if (popupWindow != null) {
            return;
        }

        View contentView = getLayoutInflater().inflate(R.layout.pop_tqa_guide, null);
        // Tapping the highlighted area dismisses the overlay and switches to tab 2.
        contentView.findViewById(R.id.view_tqa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                chooseOnePage(2);
            }
        });

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // A non-null background lets the popup react to the back key on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);

        // Full-screen overlay anchored to the top of the root view.
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.TOP, 0, 0);
        popupWindow.setAnimationStyle(R.style.popupAnim);
    }

    /**
     * Asks the server for a notice on every resume and shows it once per announcement ID. The last
     * ID is read before the request; the new ID is stored before the dialog is shown, so the same
     * notice never reappears. Example: stored "12" and server "12" returns early; server "13"
     * stores "13" and shows the dialog.
     */
    private void checkAnnouncement() {
        final AppPreferenceCache pref = AppPreferenceCache.getInstance();
        final String lastNoticeId = pref.getNoticeId(this);

        String url = ApiUrls.getInstance().getNoticeUrl();
        HttpUtils.postWithCallback(this, url, null, new ResponseCallback<ResultT<NoticeModel>>() {
            @Override
            public void onSuccess(ResultT<NoticeModel> result) {
                if (result == null || result.getResultData() == null) {
                    return;
                }

                // The server can return data with no new notice, which is also ignored.
                if (!result.getResultData().isHasNewNotice()) {
                    return;
                }

                String noticeId = result.getResultData().getAnnounceID();
                if (lastNoticeId.equals(noticeId)) {
                    return;
                }

                String title = result.getResultData().getAnnounceTitle();
                String message = result.getResultData().getAnnounceInfo();

                AppPreferenceCache.getInstance().setNoticeId(MainActivity.this, noticeId);

                CustomAlertDialog cad = new CustomAlertDialog(MainActivity.this).build().setTitle(title).setMessage(message);
                cad.setPositiveButton("确定", null);
                cad.setCancelable(false);
                cad.show();
            }
        });
    }

    /**
     * Both checks always run; the local comparison does not skip the server report.
     */
    private void verifySignature() {
        alertIfSignatureInvalid();
        reportSignature();
    }

    private void alertIfSignatureInvalid() {
        // getSignatureMd5 returns "" on any error, which never equals the expected digest, so a
        // failed lookup also shows the dialog. The dialog cannot be cancelled and its only button
        // exits the app through AppManager.
        if (!"14afad031c84547e4962aea7cf5cd488".equals(getSignatureMd5())) {
            CustomAlertDialog tipsDialogRoot = new CustomAlertDialog(this).build().setTitle("提示").setMessage("应用签名验证失败，无法使用税企通！");
            tipsDialogRoot.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance().exitApp(MainActivity.this);
                }
            });
            tipsDialogRoot.setCancelable(false);
            tipsDialogRoot.show();
        }
    }

    /**
     * Sends the digest to the server. onSuccess does nothing, while any onFailure, whether a
     * rejection or a network error, shows the same non-cancellable exit dialog.
     */
    private void reportSignature() {
        Map<String, String> params = new HashMap<>();
        params.put("signature", getSignatureMd5());

        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getSignatureCheckUrl(), params, new ResponseCallback<ResultT<Void>>() {
            @Override
            public void onSuccess(ResultT<Void> response) {
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Keeps ResponseCallback's own failure handling before adding the exit dialog.
                super.onFailure(statusCode, error);

                CustomAlertDialog tipsDialogRoot = new CustomAlertDialog(MainActivity.this).build().setTitle("提示").setMessage("应用签名验证失败，无法使用税企通！");
                tipsDialogRoot.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getInstance().exitApp(MainActivity.this);
                    }
                });
                tipsDialogRoot.setCancelable(false);
                tipsDialogRoot.show();
            }
        });
    }

    /**
     * isRoot runs shell commands synchronously on the calling thread; when it reports true, the
     * only way out of the dialog is exiting the app.
     */
    private void alertIfRooted() {
        if (isRoot()) {
            CustomAlertDialog tipsDialogRoot = new CustomAlertDialog(this).build().setMessage("提示").setMessage("您当前的手机已被root，无法使用税企通！");
            tipsDialogRoot.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance().exitApp(MainActivity.this);
                }
            });
            tipsDialogRoot.setCancelable(false);
            tipsDialogRoot.show();
        }
    }

    /**
     * Hashes the first signing certificate's character form, which is the hex encoding of the
     * certificate bytes, and logs the digest. Any exception, such as a missing package or an empty
     * signature array, yields "".
     */
    private String getSignatureMd5() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = info.signatures[0];
            String signatureMd5 = md5(signature.toCharsString());
            LogUtil.logInfo("签名：" + signatureMd5);
            return signatureMd5;
        } catch (Exception e) {
            LogUtil.logDebug("获取签名出错");
        }
        return "";
    }

    /**
     * Produces 32 lowercase hex characters, or "" for null or empty input or when MD5 is
     * unavailable. The input is encoded with the platform default charset.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5;
        String md5Str = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending, and single digits
                // are zero-padded. Example: byte -1 becomes 255 and then "ff"; byte 10 becomes "a"
                // and then "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                md5Str += temp;
            }
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        return md5Str;
    }

    /**
     * Checks the two usual su locations; a hit needs the file to exist and its listing to show an
     * execute or setuid bit. Any exception is swallowed and leaves the result false.
     */
    public static boolean isRoot() {
        boolean bool = false;

        try {
            String binPath = "/system/bin/su";
            String xBinPath = "/system/xbin/su";

            if ((new File(binPath).exists()) && isSuExecutable(binPath)) {
                return true;
            }

            if (new File(xBinPath).exists() && isSuExecutable(xBinPath)) {
                bool = true;
            }
        } catch (Exception localException) {
        }

        return bool;
    }

    /**
     * Runs ls -l and reads only the first line. Index 3 of the permission string is the owner
     * execute slot. Example: "-rwsr-xr-x" has 's' and returns true, while "-rw-r--r--" has '-' and
     * returns false. The process is destroyed in every path.
     */
    private static boolean isSuExecutable(String path) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = in.readLine();
            if ((str != null) && (str.length() >= 4)) {
                char flag = str.charAt(3);
                if ((flag == 's') || (flag == 'x')) {
                    return true;
                }
            }
        } catch (IOException e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * Wires the parallel arrays and builds all five fragments, but only 0, 1, 2 and 4 are added up
     * front. Fragment 3 is added lazily by chooseOnePage or showCurrentTabPage when isAdded is
     * false.
     */
    private void initTabs() {
        tabIcons[0] = imgHome;
        tabIcons[1] = imgInfo;
        tabIcons[2] = imgTQA;
        tabIcons[3] = imgMessage;
        tabIcons[4] = imgUserHome;

        tabLabels[0] = tvHome;
        tabLabels[1] = tvInfo;
        tabLabels[2] = tvTQA;
        tabLabels[3] = tvMessage;
        tabLabels[4] = tvUserHome;

        //默认选中首页
        tabIcons[0].setSelected(true);
        tabIcons[1].setSelected(false);
        tabIcons[2].setSelected(false);
        tabIcons[3].setSelected(false);
        tabIcons[4].setSelected(false);

        tabLabels[0].setSelected(true);
        tabLabels[1].setSelected(false);
        tabLabels[2].setSelected(false);
        tabLabels[3].setSelected(false);
        tabLabels[4].setSelected(false);

        fragments[0] = new ServiceFragment();
        fragments[1] = new RecommendWebFragment();
        fragments[2] = new TQAWebFragment();
        fragments[3] = new MessageListFragment();
        fragments[4] = new UserHomeFragment();

        // Everything except tab 0 is hidden. commit is asynchronous, so the fragments are attached
        // later in the frame rather than on return.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragments[0])
                .add(R.id.fragment_container, fragments[1])
                .add(R.id.fragment_container, fragments[2])
                .add(R.id.fragment_container, fragments[4])
                .hide(fragments[4])
                .hide(fragments[2])
                .hide(fragments[1])
                .show(fragments[0]).commit();

        // Matches the tab selected just above; both indexes must agree with the visible fragment.
        currentTabIndex = 0;

        lastNonMessageTabIndex = 0;

        // Only a grant from this request leads to loadSplashImage.
        requestStoragePermission();

        showGestureLockIfNeeded();
    }

    /**
     * Only the icons are bound to clicks; the labels are not clickable here.
     */
    @OnClick(R.id.img_home)
    void onHomeClick() {
        chooseOnePage(0);
    }

    @OnClick(R.id.img_info)
    void onInfoClick() {
        chooseOnePage(1);
    }

    @OnClick(R.id.img_tqa)
    void onTQAClick() {
        chooseOnePage(2);
    }

    @OnClick(R.id.img_msg)
    void onMsgClick() {
        chooseOnePage(3);
    }

    @OnClick(R.id.img_userHome)
    void onUserClick() {
        chooseOnePage(4);
    }

    /**
     * No-op when index is already current. Otherwise hides the current fragment, adds the target
     * if needed, shows it and moves the selection. Example: current 1, choose 3 hides 1, adds 3
     * the first time, shows it, and lastNonMessageTabIndex stays 1.
     */
    public void chooseOnePage(int index) {
        if (currentTabIndex == index) {
            return;
        }

        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        trx.hide(fragments[currentTabIndex]);

        if (!fragments[index].isAdded()) {
            trx.add(R.id.fragment_container, fragments[index]);
        }

        trx.show(fragments[index]).commit();

        tabIcons[currentTabIndex].setSelected(false);
        tabIcons[index].setSelected(true);

        tabLabels[currentTabIndex].setSelected(false);
        tabLabels[index].setSelected(true);

        currentTabIndex = index;

        // Tab 3 is never recorded, so lastNonMessageTabIndex stays valid for returning from the
        // message list.
        if (index != 3) {
            lastNonMessageTabIndex = index;
        }
    }

    /**
     * Runs on every resume, including returns from other activities, so each step has its own
     * guard against repeating work.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshUnreadBadge();

        runUpdateCheck();

        checkRealNameAuth();

        checkAnnouncement();

        updateMyTabLabel();
    }

    /**
     * The second check overrides the first: when the app itself is logged out, the badge is hidden
     * even if the chat client is logged in.
     */
    private void refreshUnreadBadge() {
        if (ChatHelper.getInstance().isLoggedIn()) {
            updateUnreadLabel();
        } else {
            unreadLabel.setVisibility(View.GONE);
        }

        if (!AppContext.getInstance().isLogin()) {
            unreadLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Switches only when the label is in the opposite state, so a resume without a login change
     * leaves the text and icon alone.
     */
    private void updateMyTabLabel() {
        boolean isLogin = AppContext.getInstance().isLogin();
        String text = tabLabels[4].getText().toString();
        if (isLogin && "未登录".equals(text)) {
            tabLabels[4].setText("我的");
            tabIcons[4].setImageResource(R.drawable.tab_myself);
        } else if (!isLogin && "我的".equals(text)) {
            tabLabels[4].setText("未登录");
            tabIcons[4].setImageResource(R.drawable.tab_nologin);
        }
    }

    private void runUpdateCheck() {
        if (updateChecker == null) {
            updateChecker = new UpdateChecker(this);
        }
        updateChecker.checkUpdate();
    }

    /**
     * The guard avoids unregistering when registration never happened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, including the sticky copy at registration. Only events whose
     * source class is MainActivity pass, and each is forwarded to both web fragments. This handler
     * does not remove the sticky event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEvent(MessageEvent event) {
        if (event.getMsgSource() != this.getClass()) {
            return;
        }

        ((RecommendWebFragment) fragments[1]).onMessageEvent(event);
        ((TQAWebFragment) fragments[2]).onMessageEvent(event);
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    /**
     * Leaves the message tab for the last other tab. It assumes tab 3 is showing: fragment 3 is
     * hidden and its selection cleared unconditionally. Example: user on 2 opens 3, and this call
     * shows 2 again and sets currentTabIndex to 2.
     */
    public void showCurrentTabPage() {

        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();

        // Guard that maps an impossible value of 3 to the user tab.
        if (lastNonMessageTabIndex == 3) {
            lastNonMessageTabIndex = 4;
        }

        trx.hide(fragments[3]);

        if (!fragments[lastNonMessageTabIndex].isAdded()) {
            trx.add(R.id.fragment_container, fragments[lastNonMessageTabIndex]);
        }

        trx.show(fragments[lastNonMessageTabIndex]).commit();

        tabIcons[3].setSelected(false);
        tabIcons[lastNonMessageTabIndex].setSelected(true);

        tabLabels[3].setSelected(false);
        tabLabels[lastNonMessageTabIndex].setSelected(true);

        currentTabIndex = lastNonMessageTabIndex;
    }

    /**
     * Fragment 3 exists from initTabs on, but refresh acts on it even if it was never added.
     */
    public void refeshMessageList() {
        if (fragments[3] != null) {
            ((MessageListFragment) fragments[3]).refresh();
        }
        updateUnreadLabel();
    }

    /**
     * Caps the displayed count: 150 shows "99+", 5 shows "5". Zero uses INVISIBLE, which keeps the
     * badge's layout space, unlike the GONE used for logged-out users.
     */
    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();

        if (count > 0) {
            String unreadStr = String.valueOf(count);
            if (count > 99) {
                unreadStr = "99+";
            }
            unreadLabel.setText(unreadStr);
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Total unread messages across all chat conversations.
     */
    public int getUnreadMsgCountTotal() {
        return EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }

    /**
     * Resumes since the last reset; it limits a stored real-name flag to the resume that follows a
     * reset or the first resume.
     */
    private int resumeCount = 0;

    /**
     * Trace: on the first resume the count is 0, so nothing is reset and the count becomes 1. If
     * the flag is set and a token exists, the flag and count are cleared and the preview opens, so
     * returning starts again at 0. If the count is already 1, the flag is cleared before it is
     * read. The no-token path leaves the count at 1, so the flag is dropped on the next resume
     * after login.
     */
    private void checkRealNameAuth() {
        AppPreferenceCache prefs = AppPreferenceCache.getInstance();

        if (!(resumeCount <= 0)) {
            resumeCount = 0;
            prefs.setHasRealName(MainActivity.this, false);
        }

        resumeCount++;

        if (!prefs.hasRealName(this)) {
            return;
        }

        String token = AppContext.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            UiUtils.showToast(MainActivity.this, "请先登录！");
            UiUtils.startLoginActivity(this);
            return;
        }

        prefs.setHasRealName(MainActivity.this, false);
        resumeCount = 0;
        startActivity(new Intent(MainActivity.this, RealNameAuthPreviewActivity.class).putExtra("hasRealName", true));
    }

    /**
     * Refusal only shows a toast; the splash image is fetched only on grant.
     */
    private void requestStoragePermission() {
        new PermissionHelper(this).requestStoragePermission(new PermissionHelper.PermissionCallback() {
            @Override
            public void refuse() {
                UiUtils.showToast(MainActivity.this, "读写权限被拒绝，可能会影响到您的使用，您可以在权限设置里重新开启。");
            }

            @Override
            public void authorization() {
                loadSplashImage();
            }
        });
    }

    /**
     * Sends the city name only when a location is known. An empty image URL clears the three
     * cached keys to "null". The same URL with the file already present skips the download.
     * Otherwise a worker thread downloads the image and the Handler stores the path, URL and
     * holding value.
     */
    private void loadSplashImage() {
        String url = ApiUrls.getInstance().getMobileAdvertisementUrl();
        Map<String, String> params = new HashMap<>();
        BDLocation location = AppContext.getInstance().getLocation();
        if (location != null) {
            params.put("cityName", location.getCity());
        }
        HttpUtils.postWithCallback(this, url, params, new ResponseCallback<ResultT<DownLoadWelcome>>() {
            @Override
            public void onSuccess(ResultT<DownLoadWelcome> response) {
                final DownLoadWelcome downLoadWelcome = response.getResultData();
                final String imgUrl = downLoadWelcome.getImgUrl();
                final String holding = downLoadWelcome.getHolding();
                String oldUrl = SpCacheUtils.getString2(MainActivity.this, "splashImg", "Url");
                if (TextUtils.isEmpty(imgUrl)) {
                    SpCacheUtils.putString2(MainActivity.this, "splashImg", "Path", "null");
                    SpCacheUtils.putString2(MainActivity.this, "splashImg", "Url", "null");
                    SpCacheUtils.putString2(MainActivity.this, "splashImg", "time", "null");
                    return;
                }

                // Same path that downloadSplashImage writes, so its existence with an unchanged
                // URL means the cached image is current.
                String noAdsString = Environment.getExternalStorageDirectory() + "/SQTDownload/.noAds";
                File noadFile = new File(noAdsString);
                if (imgUrl.equals(oldUrl) && noadFile.exists()) {
                    return;
                }
                LogUtil.logDebug("进行开机图片下载");
                // The Handler binds to the looper of the thread running onSuccess. Only what == 2
                // writes the cache, and failure messages (-1) are ignored.
                final Handler hand = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 2) {
                            SpCacheUtils.putString2(MainActivity.this, "splashImg", "Path", msg.obj.toString());
                            SpCacheUtils.putString2(MainActivity.this, "splashImg", "Url", imgUrl);
                            SpCacheUtils.putString2(MainActivity.this, "splashImg", "time", holding);
                        }
                    }
                };
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadSplashImage(hand, imgUrl);
                    }
                }).start();
            }
        });
    }

    /**
     * Runs on a worker thread and reports only through hand: -1 for any failure, or 2 with the
     * file path in obj on success. The file is overwritten in 4096-byte chunks on each download.
     */
    private void downloadSplashImage(Handler hand, String url) {
        InputStream is;
        try {
            URL url1 = new URL(url);
            URLConnection conn = url1.openConnection();
            if (conn.getReadTimeout() == 5) {
                Message msg = new Message();
                msg.what = -1;
                hand.sendMessage(msg);
                return;
            }
            is = conn.getInputStream();
        } catch (MalformedURLException e) {
            Message msg = new Message();
            msg.what = -1;
            hand.sendMessage(msg);
            return;
        } catch (IOException e) {
            Message msg = new Message();
            msg.what = -1;
            hand.sendMessage(msg);
            return;
        }
        String dir = Environment.getExternalStorageDirectory() + "/SQTDownload";
        File dirFile = new File(dir);
        // mkdirs also creates any missing parent directories; its result is not checked, and a
        // failure surfaces later as the FileNotFoundException branch.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String path = Environment.getExternalStorageDirectory() + "/SQTDownload/.noAds";
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.logInfo("图片下载IO异常");
                Message msg = new Message();
                msg.what = -1;
                hand.sendMessage(msg);
                return;
            }
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            byte[] data = new byte[4096];
            int end;
            while ((end = is.read(data)) != -1) {
                fos.write(data, 0, end);
            }
            fos.close();
            Message msg = new Message();
            msg.what = 2;
            msg.obj = path;
            hand.sendMessage(msg);
        } catch (FileNotFoundException e) {
            Message msg = new Message();
            msg.what = -1;
            hand.sendMessage(msg);
        } catch (IOException e) {
            Message msg = new Message();
            msg.what = -1;
            hand.sendMessage(msg);
        }
    }

    /**
     * Forwards every result to both web fragments regardless of requestCode; any exception they
     * throw is swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            fragments[1].onActivityResult(requestCode, resultCode, data);
            fragments[2].onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    /**
     * On tabs 1 and 2 the web fragment gets the key first, so it can handle the key itself, for
     * example going back in page history, before the activity's default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentTabIndex == 1) {
            if (((BasePageFragment) fragments[1]).handleKeyDown(keyCode, event)) {
                return true;
            }
        }

        if (currentTabIndex == 2) {
            if (((BasePageFragment) fragments[2]).handleKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The bar is made GONE rather than INVISIBLE, so the fragment container can take its space.
     */
    public void showTabbar() {
        tabbarView.setVisibility(View.VISIBLE);
    }

    public void hideTabbar() {
        tabbarView.setVisibility(View.GONE);
    }
}
