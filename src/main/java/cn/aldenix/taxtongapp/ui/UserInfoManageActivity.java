/*
 * Shows the signed-in user's profile from AppContext properties (nickname, masked phone, email,
 * area, avatar and gender) and lets the user edit each of them. Row taps reach onClick, which
 * opens a picker, a dialog or another activity. Gender and area choices are posted to the
 * basic-info URL. On success the matching AppContext property and TextView are updated together,
 * so storage and display stay in step. An avatar change runs camera or gallery, then the system
 * crop action writing to one fixed file, then an upload whose returned URL is stored and reloaded;
 * onActivityResult moves each step forward by request code, and onResume re-reads every property.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.model.AreaCityModel;
import cn.aldenix.taxtongapp.model.AreaDistrictModel;
import cn.aldenix.taxtongapp.model.AreaModel;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.UserAvatar;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ClickGuard;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.PermissionHelper;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.CustomDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：用户信息管理
 */
public class UserInfoManageActivity extends BaseActivity implements View.OnClickListener,TitleBar{

    /**
     * Opens this screen from any Context; no extras are passed, because all displayed data is read
     * from AppContext.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoManageActivity.class);
        context.startActivity(intent);
    }
    /*****常量*****/
    private static final int REQUEST_CAMERA = 0x01;     //拍照
    /**
     * The request codes are distinct so onActivityResult can tell which step returned;
     * REQUEST_CROP follows both the camera path and the gallery path.
     */
    private static final int REQUEST_GALLERY = 0x02;    //相册
    private static final int REQUEST_CROP = 0x03;       //裁剪
    private static final int REQUEST_NAME = 0x04;       //姓名


    /**
     * Filled in by ButterKnife.bind in onCreate; these are null before that call.
     */
    @BindView(R.id.text_name)TextView tvName;           //姓名
    @BindView(R.id.text_phone)TextView tvPhone;         //手机号码
    @BindView(R.id.text_email)TextView tvEmail;         //邮箱
    @BindView(R.id.text_area)TextView tvArea;           //地区
    @BindView(R.id.img_usericon) ImageView imgIcon;     //头像
    @BindView(R.id.text_gender)TextView tvGender;       //性别

    //头像
    private final String avatarDir = Environment.getExternalStorageDirectory()
            .getPath() + "/SQTDownload/";
    /**
     * The camera snapshot, the crop output and the uploaded file all use this one path in
     * avatarDir, so each step overwrites the previous image in place.
     */
    private final String avatarFileName = "avatar.jpg";

    /**
     * Created in onCreate and used only to ask for camera permission before taking a photo.
     */
    private PermissionHelper permissionHelper;
    /**
     * Built once in onCreate and shown again on every gender tap.
     */
    private OptionsPickerView genderPicker; //性别
    /**
     * Built on the first area tap, once area data is available, and reused afterwards.
     */
    private OptionsPickerView areaPicker; //区域

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        // Must come after setContentView, because binding looks views up in the inflated layout.
        ButterKnife.bind(this);
        permissionHelper = new PermissionHelper(this);
        setupTitleBar(this);

        // The gender picker needs no server data, so it is built up front; the area picker waits
        // for a fetch or the cache.
        initGenderPicker();

    }

    //载入用户信息
    private void loadUserInfo() {
        // Every value shown here comes from string properties in the app-wide AppContext.
        AppContext appContext = AppContext.getInstance();

        tvName.setText(appContext.getProperty("user.nickname"));
        //手机号隐私处理
        String dbPhone = appContext.getProperty("user.cellphone");
        if(TextUtils.isEmpty(dbPhone)){
            tvPhone.setText("********");
        } else{
            // Keeps the first three characters and everything from index 7 on, replacing indexes 3
            // to 6: 13812345678 becomes 138****5678.
            String phone = dbPhone.substring(0,3) + "****" + dbPhone.substring(7,dbPhone.length());
            tvPhone.setText(phone);
        }

        String email = appContext.getProperty("user.email");
        // An empty or missing email or area shows 无 instead.
        tvEmail.setText(TextUtils.isEmpty(email) ? "无" : email);
        String area = appContext.getProperty("user.area");
        tvArea.setText(TextUtils.isEmpty(area) ? "无" : area);
        ImageLoader.getInstance().loadCircleImageUrl(this,appContext.getProperty("user.avatar"),
                R.drawable.icon_usericon,imgIcon);
        //性别
        if(appContext.getProperty("user.gendar") != null){
            // Gender is stored as the string true or false: only an exact "true" shows 男, any
            // other non-null value shows 女, and a missing value leaves the TextView as laid out.
            tvGender.setText(appContext.getProperty("user.gendar").equals("true") ? "男" : "女");
        }
    }

    //初始化性别选择器
    private void initGenderPicker() {
        // The list order defines the picker indexes: 0 is 男 and 1 is 女.
        final ArrayList<String> genders = new ArrayList<>();
        genders.add("男");
        genders.add("女");
        genderPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //更新性别
                String gender_str = genders.get(options1);
                // Maps the chosen label to the stored form: index 0 (男) sends "true" and index 1
                // (女) sends "false".
                String gender = "男".equals(gender_str) ? "true" : "false";
                UserInfoManageActivity.this.updateGender(gender);

            }
        }).build();
        genderPicker.setPicker(genders);
    }

    /**
     * 更新性别
     * @param gender 真为男
     */
    private void updateGender(final String gender) {
        Map<String,String> params = new HashMap<>();
        // The request key is spelled gendar, the same spelling as the AppContext property key.
        params.put("gendar",gender);
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getUpdateUserBasicInfoUrl(),
                params, new ResponseCallback<ResultT<Void>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("请稍等...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(ResultT<Void> result) {
                        // The local property changes only after the server accepts the request, so
                        // a failed request leaves both storage and display on the old value.
                        AppContext.getInstance().setProperty("user.gendar", gender);
                        if (gender.equals("true"))
                            tvGender.setText("男");
                        else
                            tvGender.setText("女");
                    }

                    @Override
                    public void onResult(boolean success, int code, String msg) {
                        super.onResult(success, code, msg);
                        // Shows the server message as a toast for every result, successful or not.
                        UiUtils.showToast(UserInfoManageActivity.this, msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads all properties each time the screen returns to the front, so values stored in
        // AppContext while another screen was on top appear here.
        loadUserInfo();
        dismissLoading();
    }

    @Override
    @OnClick({R.id.view_usericon, R.id.view_name, R.id.view_email, R.id.view_area,
            R.id.view_gender})
    public void onClick(View v) {
        // Repeated taps on the same view id are dropped here, before any dialog opens or request
        // starts.
        if (ClickGuard.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            // setLeft registers this activity as the left title-bar button's listener, so that
            // button's clicks also arrive in this switch.
            case R.id.goback:
                finish();
                break;
            case R.id.view_usericon:    // 头像
                String[] pick = new String[]{"拍照","从相册中选择"};
                new CustomDialog(UserInfoManageActivity.this,pick,new PhotoPickListener()).show();
                break;
            case R.id.view_name: // 用户昵称
                Intent intent = new Intent(this, UserModifyNameActivity.class);
                // Started for a result: the new name comes back in the REQUEST_NAME branch of
                // onActivityResult.
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case R.id.view_email: // 邮箱
                // Started without a result; a changed email is shown by loadUserInfo when onResume
                // runs on return.
                startActivity(new Intent(UserInfoManageActivity.this, UserModifyEmailActivity.class));
                break;
            case R.id.view_area: // 区域
                showAreaPicker();
                break;
            case R.id.view_gender:
                if(genderPicker != null)
                    genderPicker.show();
                break;
        }
    }

    /**
     * 弹出区域选择器
     */
    private void showAreaPicker(){
        // An already built picker is shown again without fetching area data.
        if (areaPicker != null && !areaPicker.f()) {
            areaPicker.show();
            return;
        }
        // The loading dialog opened here is closed either in buildAreaPicker or in loadAreas'
        // onFinish.
        showLoading("请稍等...");
        // Area data is cached in AppContext after a fetch, so later calls skip the request while
        // the cache holds data.
        if(AppContext.getInstance().getAreas() == null)
            loadAreas();
        else
            buildAreaPicker();
    }

    /**加载区域数据**/
    private void loadAreas() {
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getNewAreaInfoUrl(), null,
                new ResponseCallback<ResultT<AreaModel>>() {
                    @Override
                    public void onSuccess(ResultT<AreaModel> result) {
                        // Stores the city list in AppContext before building, so buildAreaPicker
                        // reads it the same way on the fetched path and the cached path.
                        List<AreaCityModel> areas = result.getResultData().getCity();
                        AppContext.getInstance().setAreas(areas);
                        UserInfoManageActivity.this.buildAreaPicker();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        UiUtils.showToast(UserInfoManageActivity.this, msg);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UiUtils.showToast(UserInfoManageActivity.this, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                       UserInfoManageActivity.this.dismissLoading();
                    }
                });
    }

    /**构建区域选择器**/
    private void buildAreaPicker(){
        // Turns the cached city list into the two parallel lists that the two-level picker needs,
        // then shows the picker.
        List<AreaCityModel> cityList = AppContext.getInstance().getAreas();

        final List<AreaCityModel> cities = new ArrayList<>();
        final List<ArrayList<AreaDistrictModel>> districtLists = new ArrayList<>();
        for (AreaCityModel cityModel : cityList) {
            List<AreaDistrictModel> districtList = cityModel.getAreas();
            final ArrayList<AreaDistrictModel> districts = new ArrayList<>();
            for (AreaDistrictModel districtModel : districtList) {
                districts.add(districtModel);
            }
            // Cities with no districts are skipped so cities and districtLists stay the same
            // length and index-aligned; for example, input [A with none, B with d1, d2] gives
            // cities [B] and districtLists [[d1, d2]].
            if (districts.size() == 0) continue;
            cities.add(cityModel);
            districtLists.add(districts);
        }

        areaPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int op1, int op2, int op3, View v) {
                // op1 selects the city in both parallel lists and op2 the district within it; with
                // the example above, op1 0 and op2 1 send "B d2", city and district joined by one
                // space.
                String city = cities.get(op1).getName();
                String distinct = districtLists.get(op1).get(op2).getAreaName();
                updateArea(city + " " +distinct);

            }
        }).build();
        areaPicker.setPicker(cities, districtLists);
        // Closes the loading dialog opened in showAreaPicker before the picker is shown.
        dismissLoading();
        areaPicker.show();
    }

    /**
     * 更新地区
     * @param area 地区
     */
    private void updateArea(final String area) {
        Map<String,String> params = new HashMap<>();
        params.put("area",area);
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getUpdateUserBasicInfoUrl(),
                params, new ResponseCallback<ResultT<Void>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("请稍等...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(ResultT<Void> result) {
                        // Same order as for gender: the area is stored and displayed only after
                        // the server accepts it.
                        AppContext.getInstance().setProperty("user.area", area);
                        UserInfoManageActivity.this.tvArea.setText(area);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        UiUtils.showToast(UserInfoManageActivity.this, msg);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UiUtils.showToast(UserInfoManageActivity.this, msg);
                    }
                });
    }



    @Override
    public void setTitle(TextView tvTitle) {
        tvTitle.setText("个人信息");
    }

    @Override
    public void setLeft(View btnLeft) {
        // The left button reuses this activity's onClick, where the goback case finishes the
        // screen.
        btnLeft.setOnClickListener(this);
    }

    @Override
    public void setRight(View btnRight) {

    }

    @Override
    public void setRight1(View btnRight1) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the share SDK first, whatever its request code.
        UMShareAPI.get(UserInfoManageActivity.this).onActivityResult(requestCode, resultCode, data);
        LogUtil.logInfo("修改信息 code" + requestCode);
         // 0 is RESULT_CANCELED, so any other result code continues the matching flow; a cancelled
         // result only calls setSkipWakeCount(1).
         if (resultCode != 0) {
            switch (requestCode) {
                case REQUEST_CAMERA: //拍照
                    // With no output extra, the camera returns a small Bitmap inside the intent;
                    // it is written to the avatar file first so the crop step has a file Uri to
                    // read.
                    File avatar = saveCroppedAvatar(data);
                    if (avatar != null) {
                        // A size of 150 asks the crop for a square 150x150 image.
                        cropImage(Uri.fromFile(avatar), 150);
                    } else {
                        UiUtils.showToast(this, "保存头像失败！");
                    }
                    break;
                case REQUEST_GALLERY: //相册
                    if (data != null)
                        cropImage(data.getData(), 150);
                    break;
                case REQUEST_CROP: //剪切
                    if (data != null) {
                        try {
                            // The crop writes its result to the fixed avatar file (return-data is
                            // false), so the upload reads that file rather than the returned
                            // intent.
                            updatePhoto(new File(avatarDir + avatarFileName));
                        }
                        catch(Exception e) {
                            UiUtils.showToast(this, "图片上传失败");
                        }
                    }
                    break;
                case REQUEST_NAME:
                    // The name screen returns the new value in the realname extra, which is stored
                    // as user.nickname.
                    String name = data.getStringExtra("realname");
                    AppContext.getInstance().setProperty("user.nickname", name);
                    tvName.setText(name);
                    break;
            }
        } else {
            setSkipWakeCount(1);
        }
    }

    /**
     * 修改头像
     *
     * @param file 头像文件
     */
    public void updatePhoto(final File file) {
        // Sends the file under the form field avatar, with no extra parameters.
        HttpUtils.uploadFile(this, ApiUrls.getInstance().getUpdateAvatarUrl(), null,
                "avatar", file,new ResponseCallback<ResultT<UserAvatar>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("上传中...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(ResultT<UserAvatar> result) {
                        // The avatar URL from the server replaces the stored one, and loadAvatar
                        // then reloads the image from that property.
                        String avatar = result.getResultData().getAvatar();
                        AppContext.getInstance().setProperty("user.avatar", avatar);
                        loadAvatar();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        UiUtils.showToast(UserInfoManageActivity.this, msg);
                     }

                    @Override
                    public void onFailure(int code, String msg) {
                        UiUtils.showToast(UserInfoManageActivity.this, msg);
                    }
                });
    }


    private void loadAvatar() {

        ImageLoader.getInstance().loadCircleImageUrl(this,
                AppContext.getInstance().getProperty("user.avatar"),
                R.drawable.icon_usericon, imgIcon);
    }

    /**
     * 保存拍照得到的头像
     */
    private File saveCroppedAvatar(Intent data) {
        // Returns the written file, or null after any failure (no bitmap in the extras, a write
        // error); the caller treats null as a failed save.
        FileOutputStream output = null;
        File avatarFile = null;
        try {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            File dir = new File(avatarDir);
            // Creates the folder on first use.
            if (!dir.exists()) dir.mkdirs();
            avatarFile = new File(dir, avatarFileName);
            output = new FileOutputStream(avatarFile);
            // Encodes as PNG; PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    output);
        } catch (Exception e) {
            UiUtils.showToast(this, "头像保存失败");
            avatarFile = null;
        } finally {
            // Closing happens in finally so the stream is released whether or not compress threw.
            try {
                if (output != null)
                    output.close();
            } catch (Exception e) {
                LogUtil.logError("头像保存失败");
            }
        }
        return avatarFile;
    }

    private void cropImage(Uri uri, int size) {
        try {
            // Builds a square crop request: aspect 1:1, output size by size, scaling up if the
            // source is smaller.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setType("image");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);
            // Points the crop result at the same fixed file that the REQUEST_CROP branch uploads.
            intent.putExtra("output", Uri.fromFile(new File(avatarDir + avatarFileName)));
            // If no app handles the crop action, the call throws and the catch shows a toast.
            startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            UiUtils.showToast(this, "裁剪图片失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK together with the activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the share SDK save its own state into the same bundle.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * Handles the two options of the avatar dialog: case 0 (拍照) asks for camera permission first,
     * and case 1 (从相册中选择) opens the gallery directly, matching the order of the labels in the pick
     * array.
     */
    private class PhotoPickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 0:
                    permissionHelper.requestCameraPermission(new PermissionHelper.PermissionCallback() {
                        @Override
                        public void refuse() {
                            UiUtils.showToast(UserInfoManageActivity.this, "调用相机权限被拒绝，您可以在应用管理里重新开启");
                        }

                        @Override
                        public void authorization() {
                            try {
                                setSkipWakeCount(2);
                                // The permission callback runs this only after the permission is
                                // granted; refusal only shows a toast.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                UserInfoManageActivity.this.startActivityForResult(intent, REQUEST_CAMERA);
                            } catch (Exception e) {
                                UiUtils.showToast(UserInfoManageActivity.this, "调用相机失败");
                            }
                        }
                    });

                    break;
                case 1:
                    try {
                        setSkipWakeCount(2);
                        // Opens an image picker over external media; the chosen image's Uri comes
                        // back as data.getData() in the REQUEST_GALLERY branch.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        UserInfoManageActivity.this.startActivityForResult(intent, REQUEST_GALLERY);
                    } catch (Exception e) {
                        UiUtils.showToast(UserInfoManageActivity.this, "调用相册失败");
                    }
                    break;

            }
        }
    }
}
