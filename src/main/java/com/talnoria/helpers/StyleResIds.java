/*
 * Holds fixed int values as public static final fields with no methods; every field but
 * TransparentProgressDialog is set inline.
 */
package com.talnoria.helpers;

public final class StyleResIds {
    public static final int AppBaseTheme = 2131623936;
    public static final int AppTheme = 2131623937;
    public static final int Base_CardView = 2131623938;
    public static final int CardView = 2131623940;
    public static final int CardView_Dark = 2131623941;
    public static final int CardView_Light = 2131623942;
    /**
     * Values do not follow the listing order: MessengerButtonText through its White_Small variant
     * take 2131623951 to 2131623957, after the MessengerButton_* values 2131623945 to 2131623950
     * listed below them.
     */
    public static final int MessengerButton = 2131623944;
    public static final int MessengerButtonText = 2131623951;
    public static final int MessengerButtonText_Blue = 2131623952;
    public static final int MessengerButtonText_Blue_Large = 2131623953;
    public static final int MessengerButtonText_Blue_Small = 2131623954;
    public static final int MessengerButtonText_White = 2131623955;
    public static final int MessengerButtonText_White_Large = 2131623956;
    public static final int MessengerButtonText_White_Small = 2131623957;
    public static final int MessengerButton_Blue = 2131623945;
    public static final int MessengerButton_Blue_Large = 2131623946;
    public static final int MessengerButton_Blue_Small = 2131623947;
    public static final int MessengerButton_White = 2131623948;
    public static final int MessengerButton_White_Large = 2131623949;
    public static final int MessengerButton_White_Small = 2131623950;
    public static final int Theme_IAPTheme = 2131624020;
    /**
     * Set in the static block, so unlike its inline neighbours it is read at run time and cannot
     * be a switch case label.
     */
    public static final int TransparentProgressDialog;
    public static final int WalletFragmentDefaultButtonTextAppearance = 2131624022;
    public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131624023;
    public static final int WalletFragmentDefaultDetailsTextAppearance = 2131624024;
    public static final int WalletFragmentDefaultStyle = 2131624025;
    public static final int com_facebook_auth_dialog = 2131624104;
    public static final int com_facebook_button = 2131624105;
    public static final int com_facebook_button_like = 2131624106;
    public static final int com_facebook_button_send = 2131624107;
    public static final int com_facebook_button_share = 2131624108;
    public static final int com_facebook_loginview_default_style = 2131624109;
    public static final int com_facebook_loginview_silver_style = 2131624110;
    public static final int tooltip_bubble_text = 2131624111;

    static {
        // Its value, 2131624021, sits between Theme_IAPTheme at 2131624020 and
        // WalletFragmentDefaultButtonTextAppearance at 2131624022.
        TransparentProgressDialog = 2131624021;
    }

}
