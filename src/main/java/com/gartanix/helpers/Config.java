/*
 * Holds string constants: the API base address, request name segments, the package name, two flag
 * values, static page addresses for terms and for English and Arabic instructions, and platform
 * and language codes.
 */
package com.gartanix.helpers;

/**
 * @file Config.java : is used for configurable url.
 *
 */
public class Config {


    /**
     * live Api
     *
     *
     */
    public static final String API_BASE_URL = "https://203.0.113.10:8080/";

    public static final String SIGN_UP = "sign_up";
    public static final String SIGN_IN = "sign_in";

    public static final String GET_SERVICES = "get_services";
    public static final String CONNECT_HOTSPOT = "connect_hotspot";

    public static final String GET_CONSUMPTION = "get_consumption";
    public static final String SUPPORT_INFO = "support_info";
    public static final String LOG_OUT = "log_out";

    public static final String PACKAGE_NAME                     = "com.gartanix";
    public static final String GO_PRO                           = "go_pro";
    public static final String DONT_SHOW                        = "do_not_show";
    public static final String TERMS_AND_CONDITION_URL          = "http://203.0.113.10:8080/static/terms_and_conditions.html";
    public static final String INSTRUCTION_ENG                  = "http://203.0.113.10:8080/static/instructions/android/en.html";
    public static final String INSTRUCTION_AR                   = "http://203.0.113.10:8080/static/instructions/android/ar.html";


    public static final String ANDROID = "android";
    /**
     * These codes are already lowercase, so the toLowerCase in CommonUtils.setLanguage leaves them
     * unchanged.
     */
    public static final String ARABIC = "ar";
    public static final String ENGLISH = "en";

}
