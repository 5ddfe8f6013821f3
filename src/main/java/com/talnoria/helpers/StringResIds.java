/*
 * Holds fixed int values as public static final fields, listed by name, with no methods; three
 * fields are assigned in the static block instead of inline.
 */
package com.talnoria.helpers;

public final class StringResIds {
    /**
     * Fields with an inline literal are constant variables: classes that read them compile the
     * number into their own code, so changing a value here needs those classes rebuilt too.
     */
    public static final int accept = 2131558426;
    public static final int app_name = 2131558446;
    public static final int com_facebook_device_auth_instructions = 2131558488;
    public static final int com_facebook_image_download_unknown_error = 2131558489;
    public static final int com_facebook_internet_permission_error_message = 2131558490;
    public static final int com_facebook_internet_permission_error_title = 2131558491;
    public static final int com_facebook_like_button_liked = 2131558492;
    public static final int com_facebook_like_button_not_liked = 2131558493;
    public static final int com_facebook_loading = 2131558494;
    public static final int com_facebook_loginview_cancel_action = 2131558495;
    public static final int com_facebook_loginview_log_in_button = 2131558496;
    public static final int com_facebook_loginview_log_in_button_long = 2131558497;
    public static final int com_facebook_loginview_log_out_action = 2131558498;
    public static final int com_facebook_loginview_log_out_button = 2131558499;
    public static final int com_facebook_loginview_logged_in_as = 2131558500;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131558501;
    public static final int com_facebook_send_button_text = 2131558502;
    public static final int com_facebook_share_button_text = 2131558503;
    public static final int com_facebook_tooltip_default = 2131558504;
    /**
     * Values rise with the order of this file but skip some numbers, for example 2131558504 is
     * followed by 2131558506, so a value cannot be derived from its neighbour's.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131558506;
    public static final int common_android_wear_update_text = 2131558507;
    public static final int common_android_wear_update_title = 2131558508;
    public static final int common_google_play_services_enable_button = 2131558509;
    public static final int common_google_play_services_enable_text = 2131558510;
    public static final int common_google_play_services_enable_title = 2131558511;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131558512;
    public static final int common_google_play_services_install_button = 2131558513;
    public static final int common_google_play_services_install_text_phone = 2131558514;
    public static final int common_google_play_services_install_text_tablet = 2131558515;
    public static final int common_google_play_services_install_title = 2131558516;
    public static final int common_google_play_services_invalid_account_text = 2131558517;
    public static final int common_google_play_services_invalid_account_title = 2131558518;
    public static final int common_google_play_services_needs_enabling_title = 2131558519;
    public static final int common_google_play_services_network_error_text = 2131558520;
    public static final int common_google_play_services_network_error_title = 2131558521;
    public static final int common_google_play_services_notification_needs_installation_title = 2131558522;
    public static final int common_google_play_services_notification_needs_update_title = 2131558523;
    public static final int common_google_play_services_notification_ticker = 2131558524;
    public static final int common_google_play_services_unknown_issue = 2131558525;
    public static final int common_google_play_services_unsupported_text = 2131558526;
    public static final int common_google_play_services_unsupported_title = 2131558527;
    public static final int common_google_play_services_update_button = 2131558528;
    public static final int common_google_play_services_update_text = 2131558529;
    public static final int common_google_play_services_update_title = 2131558530;
    public static final int common_open_on_phone = 2131558531;
    public static final int common_signin_button_text = 2131558532;
    public static final int common_signin_button_text_long = 2131558533;
    public static final int create_calendar_message = 2131558548;
    public static final int create_calendar_title = 2131558549;
    public static final int decline = 2131558550;
    public static final int input_error_exception = 2131558625;
    /**
     * loading is declared without a value and set in the static block, so it is not a constant
     * variable and cannot serve as a switch case label.
     */
    public static final int loading;
    public static final int messenger_send_button_text = 2131558670;
    /**
     * refresh_pull_down, refresh_pull_up and refresh_release take three consecutive values,
     * 2131558837 to 2131558839, although only the middle one is set inline.
     */
    public static final int refresh_pull_down;
    public static final int refresh_pull_up = 2131558838;
    public static final int refresh_release;
    public static final int store_picture_message = 2131558891;
    public static final int store_picture_title = 2131558892;
    /**
     * Each value in this class is distinct, so an int compared against these fields matches at
     * most one name.
     */
    public static final int wallet_buy_button_place_holder = 2131558931;

    static {
        // A blank final static field must be assigned exactly once here or the class fails to
        // compile; these assignments run when the class is first initialized.
        loading = 2131558648;
        refresh_pull_down = 2131558837;
        refresh_release = 2131558839;
    }

}
