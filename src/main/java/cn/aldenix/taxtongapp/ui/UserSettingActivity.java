/*
 * Settings screen that wires its rows to one onClick switch: clearing the cache, toggling
 * small-image mode, checking for updates, and opening the feedback, chat settings and about
 * screens. initView finds the views, shows the stored image mode as the toggle's selected state,
 * displays the cache size, and sets up the logout button. That button is hidden when no user token
 * is stored. Logging out is confirmed through a dialog, which then sends a logout request, opens
 * the login screen, clears the local login state and closes this screen. Each row click first
 * passes through ClickGuard, keyed by the clicked view's id.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.config.AppConfig;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.model.AppInfo;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.CacheManager;
import cn.aldenix.taxtongapp.util.ClickGuard;
import cn.aldenix.taxtongapp.util.CustomAlertDialog;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.util.UpdateChecker;

import java.util.Map;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener, TitleBar {
   private ImageView smallImgButton;
   private TextView cacheText;
   private Button logoutButton;
   /**
    * Created on the first update click and reused after that.
    */
   private UpdateChecker updateChecker;
   private TextView updateText;
   private View updateProgress;


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_user_setting);
      this.setupTitleBar(this);
      this.initView();
   }

   private void initView() {
      LinearLayout accountLayout = (LinearLayout)this.findViewById(R.id.setting_layout_account);
      LinearLayout pushLayout = (LinearLayout)this.findViewById(R.id.setting_layout_push);
      LinearLayout smallImgLayout = (LinearLayout)this.findViewById(R.id.setting_layout_smallimg);
      LinearLayout clearLayout = (LinearLayout)this.findViewById(R.id.setting_layout_clear);
      LinearLayout feedBackLayout = (LinearLayout)this.findViewById(R.id.setting_layout_feedback);
      LinearLayout aboutLayout = (LinearLayout)this.findViewById(R.id.setting_layout_about);
      LinearLayout chatLayout = (LinearLayout)this.findViewById(R.id.setting_layout_chat);
      this.smallImgButton = (ImageView)this.findViewById(R.id.setting_btn_smallimg);
      this.cacheText = (TextView)this.findViewById(R.id.setting_tv_cache);
      accountLayout.setOnClickListener(this);
      pushLayout.setOnClickListener(this);
      smallImgLayout.setOnClickListener(this);
      clearLayout.setOnClickListener(this);
      feedBackLayout.setOnClickListener(this);
      chatLayout.setOnClickListener(this);
      aboutLayout.setOnClickListener(this);
      this.logoutButton = (Button)this.findViewById(R.id.userinfo_btn_logout);
      this.updateText = (TextView)this.findViewById(R.id.about_tv_update);
      this.updateProgress = this.findViewById(R.id.about_pb);
      this.findViewById(R.id.about_layout_update).setOnClickListener(this);
      // Selected means small-image mode is off: an empty suffix shows as selected, and onClick
      // sets the selected state together with setImageMode(false) and the warning about higher
      // traffic.
      if(TextUtils.isEmpty(AppConfig.getImageModeSuffix(this))) {
         this.smallImgButton.setSelected(true);
      } else {
         this.smallImgButton.setSelected(false);
      }

      this.updateText.setText("当前版本2.6.7");
      this.setupLogoutButton();
      this.showCacheSize();
   }

   private void setupLogoutButton() {
      AppContext appContext = AppContext.getInstance();
      String token = appContext.getProperty("user.token");
      // Without a token the button is hidden, but it still gets its listener below.
      if(TextUtils.isEmpty(token)) {
         this.logoutButton.setVisibility(View.GONE);
      }

      this.logoutButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Calls the helper declared in this same anonymous listener, not a method of the
            // activity.
            this.showLogoutDialog("提示", "您确定要退出吗？");
         }

         public void showLogoutDialog(String title, String message) {
            (new CustomAlertDialog(UserSettingActivity.this)).build().setTitle(title).setMessage(message).setPositiveButton("取消", (View.OnClickListener)null).setNegativeButton("退出登录", new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // The server logout request is sent and the login screen started before
                  // AppContext.logout clears the local login state and this screen closes.
                  UserSettingActivity.this.logoutAccount();
                  UiUtils.startLoginActivity(UserSettingActivity.this);
                  AppContext.getInstance().logout();
                  UserSettingActivity.this.finish();
               }
            }).show();
         }
      });
   }

   private void logoutAccount() {
      String url = ApiUrls.getInstance().getLogoutUrl();
      // No parameters and no callback are passed, so this screen neither waits for nor acts on the
      // response.
      HttpUtils.postRequest(this, url, (Map)null, (ResponseCallback)null);
   }

   private void showCacheSize() {
      String size = "";

      try {
         size = CacheManager.getCacheSize(this.getApplicationContext());
      } catch (Exception e) {
         LogUtil.logDebug(e.getMessage());
         size = "0KB";
      }

      this.cacheText.setText(size);
   }

   public void showClearDialog(String title, String message) {
      (new CustomAlertDialog(this)).build().setTitle(title).setMessage(message).setPositiveButton("确认", new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            CacheManager.clearAllCache(UserSettingActivity.this.getApplicationContext());
            // After clearing, the label is set straight to "0KB" rather than measured again.
            UserSettingActivity.this.cacheText.setText("0KB");
         }
      }).setNegativeButton("取消", new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         }
      }).show();
   }

   @Override
   public void onClick(View v) {
      // When ClickGuard reports a fast repeat for this view id, the click is ignored entirely.
      if(!ClickGuard.isFastClick(v.getId())) {
         switch(v.getId()) {
         case R.id.setting_layout_clear:
            this.showClearDialog("提示", "您确定要清理缓存吗?");
            break;
         case R.id.setting_layout_smallimg:
            // Toggles from the current selected state; turning small-image mode off also shows a
            // warning dialog.
            if(!this.smallImgButton.isSelected()) {
               this.smallImgButton.setSelected(true);
               AppConfig.setImageMode(this, false);
               CustomAlertDialog dialog = new CustomAlertDialog(this);
               dialog.build().setTitle("警告").setMessage("关闭小图模式会增大流量消耗，请谨慎使用。").show();
            } else {
               this.smallImgButton.setSelected(false);
               AppConfig.setImageMode(this, true);
            }
            break;
         case R.id.about_layout_update:
            if(this.updateChecker == null) {
               this.updateChecker = new UpdateChecker(this);
            }

            // Only the progress view is driven here, shown on start and hidden on finish;
            // onSuccess does nothing on this screen.
            this.updateChecker.checkUpdateWithCallback(new UpdateChecker.UpdateCallback() {
               @Override
               public void onStart() {
                  UserSettingActivity.this.updateProgress.setVisibility(View.VISIBLE);
               }

               @Override
               public void onFinish() {
                  UserSettingActivity.this.updateProgress.setVisibility(View.GONE);
               }

               @Override
               public void onSuccess(AppInfo appInfo) {
               }
            });
            break;
         case R.id.setting_layout_feedback:
            Intent intent = new Intent(this, FeedBackActivity.class);
            this.startActivity(intent);
            break;
         case R.id.setting_layout_push:
            // The push row only shows a toast and opens no screen.
            UiUtils.showToast(this, "推送设置");
            break;
         case R.id.setting_layout_chat:
            Intent intent2 = new Intent(this, ChatSettingActivity.class);
            this.startActivity(intent2);
            break;
         case R.id.setting_layout_about:
            this.startActivity(new Intent(this, AboutActivity.class));
         }

      }
   }

   @Override
   public void setTitle(TextView titleTextView) {
      titleTextView.setText("设置");
   }

   @Override
   public void setLeft(View leftView1) {
      // The title bar's back view closes the screen through its own listener rather than through
      // onClick.
      leftView1.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            UserSettingActivity.this.finish();
         }
      });
   }

   @Override
   public void setRight(View rightView1) {
   }

   @Override
   public void setRight1(View rightView2) {
   }
}
