/*
 * Compile-time constants shared across the app: page addresses, the API base address, relative
 * endpoint paths, the shared-preferences file name and its keys, and the key sent with every
 * request. The endpoint paths are used as values in APIMethods annotations, which accept only
 * constant expressions.
 */
package com.garsato.tempmail.util;

public class Constant {

    public static final String PRIVACY_URL = "https://mailservice.example/privacy";
    public static final String FAQ_URL = "https://mailservice.example/faq";

    public static final String BASE_URL = "https://mailservice.example/api/";

    public static final String API_REGISTER = "registerAppUser";
    public static final String API_DOMAINS = "domains";
    public static final String API_CREATE_EMAIL = "create";
    public static final String API_GET_EMAIL_LIST = "get-email-list";
    public static final String FETCH_MAIL = "fetch-app";
    public static final String DELETE_MAIL = "delete-one-mail";
    public static final String DELETE_EMAIL = "delete-email";
    public static final String API_NOTI_STATUS = "change-notification-status";

    /**
     * File name that UL passes to getSharedPreferences; the keys below index values inside that
     * file, so renaming any of them loses access to values already stored under the old name.
     */
    public static final String PREFS_NAME = "10MinuteMail";
    public static final String USER_ID = "UserId";
    public static final String CURRENT_EMAIL = "CurrentEmail";
    public static final String PLAYER_ID = "playerid";
    public static final String DEVICE_ID = "deviceid";
    public static final String NOTIFICATION = "notification";

    public static final String KEY = "12345";
}
