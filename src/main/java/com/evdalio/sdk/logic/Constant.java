/*
 * Holds the SDK log tag, version, server method names and page paths. BASE_URL and GAME_GIFT are
 * mutable statics that setBaseUrl changes together.
 */
package com.evdalio.sdk.logic;

/**
 * SDK 常量: 服务器地址, 请求方法名, 页面地址
 */
public class Constant {
    public static final String TAG = "YXSDK";
    public static final String SDK_VERSION = "1.0.0";

    /** SDK 服务器, 游戏配置的 sdk_server 在初始化时改指它 */
    public static String BASE_URL = "http://app.sdk-host.example/";
    /** 登录页地址的一段 */
    public static final String LOGIN = "page/login";
    /** 礼包页前缀, 后接游戏 id */
    public static String GAME_GIFT = BASE_URL + "page/gift/";

    /**
     * These names are sent as "method" and appended after "sdk/" by ParamsGenerate.
     */
    public static final String DEVICE_ACTIVE = "device_active";
    public static final String SDK_CONFIG = "sdk_config";
    public static final String PAY_SUBMIT = "pay_submit";
    public static final String VALID_USER = "valid_user";
    public static final String PAY_STATUS_QUERY = "pay_status_query";
    public static final String ENTER_GAME = "enter_game";
    public static final String SDK_FILTER_SWITCH = "sdk_filter_switch";
    public static final String COMBINE_SDK_LOGIN = "combine_sdk_login";
    public static final String SDK_PAY_SWITCH = "sdk_pay_switch";
    public static final String COMBINE_SDK_PAY = "combine_sdk_pay";
    public static final String PAY_USER_CASH = "pay_user_cash";
    public static final String MODIFY_PASSWORD = "modify_password";
    public static final String REGISTER = "register";
    public static final String BIND_PHONE = "bind_phone";
    public static final String ID_CARD = "id_card";

    public static void setBaseUrl(String baseUrl) {
        // baseUrl must end with "/", because "sdk/" and "page/gift/" are appended without a
        // separator.
        BASE_URL = baseUrl;
        GAME_GIFT = baseUrl + "page/gift/";
    }
}
