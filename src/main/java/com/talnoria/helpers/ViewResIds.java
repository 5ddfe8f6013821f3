/*
 * Holds fixed int values as public static final fields, listed by name with no methods;
 * refresh_icon, refresh_loading and refresh_text are set in the static block, all others inline.
 */
package com.talnoria.helpers;

public final class ViewResIds {
    /**
     * Listing order does not follow value order here; for example, automatic is 2131427391 while
     * book_now below it is 2131427373.
     */
    public static final int automatic = 2131427391;
    public static final int book_now = 2131427373;
    public static final int bottom = 2131427385;
    public static final int box_count = 2131427382;
    public static final int button = 2131427383;
    public static final int buyButton = 2131427369;
    public static final int buy_now = 2131427374;
    public static final int buy_with_google = 2131427375;
    public static final int cancel_button = 2131427446;
    public static final int center = 2131427388;
    public static final int classic = 2131427376;
    public static final int com_facebook_body_frame = 2131427508;
    public static final int com_facebook_button_xout = 2131427510;
    public static final int com_facebook_device_auth_instructions = 2131427504;
    public static final int com_facebook_device_dialog_title = 2131427503;
    public static final int com_facebook_fragment_container = 2131427502;
    public static final int com_facebook_login_activity_progress_bar = 2131427507;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131427512;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131427511;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131427509;
    public static final int confirmation_code = 2131427505;
    public static final int display_always = 2131427392;
    public static final int grayscale = 2131427377;
    public static final int holo_dark = 2131427364;
    public static final int holo_light = 2131427365;
    public static final int hybrid = 2131427354;
    public static final int inline = 2131427386;
    public static final int large = 2131427394;
    public static final int left = 2131427389;
    public static final int match_parent = 2131427371;
    public static final int messenger_send_button = 2131427614;
    public static final int monochrome = 2131427378;
    public static final int never_display = 2131427393;
    public static final int none = 2131427353;
    public static final int normal = 2131427342;
    public static final int open_graph = 2131427379;
    public static final int page = 2131427380;
    public static final int production = 2131427366;
    /**
     * progressBar (2131427530) and progress_bar (2131427506) are separate fields with different
     * values, so the two spellings are not interchangeable.
     */
    public static final int progressBar = 2131427530;
    public static final int progress_bar = 2131427506;
    /**
     * refresh_divider is a constant variable set inline, while the three refresh fields below it
     * are not, even though the four take consecutive values 2131427683 to 2131427686.
     */
    public static final int refresh_divider = 2131427686;
    public static final int refresh_icon;
    public static final int refresh_loading;
    public static final int refresh_text;
    public static final int right = 2131427390;
    public static final int sandbox = 2131427367;
    public static final int satellite = 2131427355;
    public static final int selectionDetails = 2131427370;
    public static final int small = 2131427395;
    public static final int standard = 2131427384;
    public static final int strict_sandbox = 2131427368;
    public static final int terrain = 2131427356;
    public static final int top = 2131427387;
    public static final int unknown = 2131427381;
    /**
     * Each value in this class appears only once.
     */
    public static final int wrap_content = 2131427372;

    static {
        // Assigned in declaration order at class initialization; the values run downward, and
        // refresh_text gets the lowest.
        refresh_icon = 2131427685;
        refresh_loading = 2131427684;
        refresh_text = 2131427683;
    }

}
