/*
 * Shared string keys and status codes used by the activities to compare server replies and pass
 * Intent extras. SUCCESS and NO_COLLECT share the value "0", so a check against either matches the
 * same replies.
 */
package com.raldeza.android.handwriting;

public class AppConstants {

    public static String SUCCESS = "0";//成功

    public static String NO_COLLECT = "0";//未采集

    public static String ALREADY_COLLECT = "1";//重复采集

    public static String COLLECT_AUDIT = "2";//录入审核完成

    public static String SIGN_CHANGE = "3";//签名变更

    public static String EMP_NUMBER = "emp_number";

    public static String ICON_PICTURE = "icon_picture";

    /**
     * Camera request code; MainActivity uses it to recognise the CameraActivity result.
     */
    public static int REQUEST_CODE = 201;//拍照请求码

    public static int MAIN_REQUEST_CODE = 202;//返回更新界面标记

    public static final String USER_NAME = "user_name";

}
