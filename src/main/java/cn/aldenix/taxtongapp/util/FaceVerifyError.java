/*
 * Maps the numeric face verification error codes 1 through 16 to Chinese messages that can be
 * shown to the user, with each constant pairing one code with its text.
 */
package cn.aldenix.taxtongapp.util;

/**
 * 人脸验证错误码的枚举
 */

public enum FaceVerifyError {
    VERIFICATION_FAILED(1, "用户人脸与数据库中的人脸比对分数较低"),
    DEVICE_NOT_SUPPORT(2, "手机在不支持列表里"),
    NO_PERMISSION(3, "缺少手机权限"),
    NO_NETWORK_PERMISSION(4, "没有联网权限"),
    NO_CAMERA_PERMISSION(5, "没有打开相机的权限"),
    NO_SENSOR_PERMISSION(6, "无法读取运动数据的权限"),
    FACE_INIT_FAIL(7, "人脸采集算法初始化失败"),
    NETWORK_ERROR(8, "发生网络错误"),
    INVALID_BIZ_NO(9, "传入的bizNO有误"),
    INVALID_BUNDLE_ID(10, "此APP的bundle_id在系统的黑名单库里"),
    DATA_SOURCE_ERROR(11, "数据源错误"),
    INTERNAL_ERROR(12, "服务发生内部错误"),
    UNMATCHED_MERCHANT_ID(13, "bizNO和merchantID不匹配"),
    VERSION_TOO_OLD(14, "SDK版本过旧"),
    USERINFO_ERROR(15, "身份证号和姓名的格式不正确"),
    BIZNO_LIMIT_EXCEED(16, "身份证号和姓名在一天内使用次数过多，请明日再试");

    private int code;
    private String message;

    FaceVerifyError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Scans the constants in declaration order and returns the message of the first whose code
     * matches; a code outside 1–16, such as 0 or 17, yields "无" rather than null.
     */
    public static String messageForCode(int code) {
        for (FaceVerifyError it : FaceVerifyError.values()) {
            if (it.code == code) {
                return it.message;
            }
        }

        return "无";
    }
}
