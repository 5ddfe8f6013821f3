/*
 * Holds fixed int values as public static final fields, with no methods; most are set inline and
 * two in the static block.
 */
package com.talnoria.helpers;

public final class LayoutResIds {
    public static final int com_facebook_activity_layout = 2130903084;
    public static final int com_facebook_device_auth_dialog_fragment = 2130903085;
    public static final int com_facebook_login_fragment = 2130903086;
    public static final int com_facebook_tooltip_bubble = 2130903087;
    public static final int custom_activity_indicator;
    public static final int messenger_button_send_blue_large = 2130903118;
    public static final int messenger_button_send_blue_round = 2130903119;
    public static final int messenger_button_send_blue_small = 2130903120;
    public static final int messenger_button_send_white_large = 2130903121;
    public static final int messenger_button_send_white_round = 2130903122;
    public static final int messenger_button_send_white_small = 2130903123;
    public static final int pull_to_refresh;
    public static final int pull_to_refresh_bottom = 2130903137;

    static {
        // Fields assigned here are not compile-time constants, so they cannot be switch case
        // labels and are read at run time, while inline ones are copied into calling classes at
        // compile time.
        custom_activity_indicator = 2130903091;
        pull_to_refresh = 2130903136;
    }

}
