package org.wordpress.passcodelock;

public final class R {

    public static final class anim {
        public static final int cycle_5=0x7f040000;
        public static final int do_nothing=0x7f040001;
        public static final int shake=0x7f040002;
        public static final int slide_up=0x7f040003;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int ambientEnabled=0x7f010019;
        public static final int appTheme=0x7f01001a;
        public static final int buttonSize=0x7f010003;
        public static final int buyButtonAppearance=0x7f010021;
        public static final int buyButtonHeight=0x7f01001e;
        public static final int buyButtonText=0x7f010020;
        public static final int buyButtonWidth=0x7f01001f;
        public static final int cameraBearing=0x7f01000a;
        public static final int cameraTargetLat=0x7f01000b;
        public static final int cameraTargetLng=0x7f01000c;
        public static final int cameraTilt=0x7f01000d;
        public static final int cameraZoom=0x7f01000e;
        public static final int circleCrop=0x7f010008;
        public static final int colorScheme=0x7f010004;
        public static final int environment=0x7f01001b;
        public static final int fragmentMode=0x7f01001d;
        public static final int fragmentStyle=0x7f01001c;
        public static final int imageAspectRatio=0x7f010007;
        public static final int imageAspectRatioAdjust=0x7f010006;
        public static final int liteMode=0x7f01000f;
        public static final int mapType=0x7f010009;
        public static final int maskedWalletDetailsBackground=0x7f010024;
        public static final int maskedWalletDetailsButtonBackground=0x7f010026;
        public static final int maskedWalletDetailsButtonTextAppearance=0x7f010025;
        public static final int maskedWalletDetailsHeaderTextAppearance=0x7f010023;
        public static final int maskedWalletDetailsLogoImageType=0x7f010028;
        public static final int maskedWalletDetailsLogoTextColor=0x7f010027;
        public static final int maskedWalletDetailsTextAppearance=0x7f010022;
        public static final int reflectionColor=0x7f01002a;
        public static final int scopeUris=0x7f010005;
        public static final int uiCompass=0x7f010010;
        public static final int uiMapToolbar=0x7f010018;
        public static final int uiRotateGestures=0x7f010011;
        public static final int uiScrollGestures=0x7f010012;
        public static final int uiTiltGestures=0x7f010013;
        public static final int uiZoomControls=0x7f010014;
        public static final int uiZoomGestures=0x7f010015;
        public static final int useViewLifecycle=0x7f010016;
        public static final int windowTransitionStyle=0x7f010029;
        public static final int zOrderOnTop=0x7f010017;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f090008;
        public static final int common_google_signin_btn_text_dark=0x7f090038;
        public static final int common_google_signin_btn_text_dark_default=0x7f090009;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f09000b;
        public static final int common_google_signin_btn_text_dark_focused=0x7f09000c;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f09000a;
        public static final int common_google_signin_btn_text_light=0x7f090039;
        public static final int common_google_signin_btn_text_light_default=0x7f09000d;
        public static final int common_google_signin_btn_text_light_disabled=0x7f09000f;
        public static final int common_google_signin_btn_text_light_focused=0x7f090010;
        public static final int common_google_signin_btn_text_light_pressed=0x7f09000e;
        public static final int common_plus_signin_btn_text_dark=0x7f09003a;
        public static final int common_plus_signin_btn_text_dark_default=0x7f090000;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f090002;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f090003;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f090001;
        public static final int common_plus_signin_btn_text_light=0x7f09003b;
        public static final int common_plus_signin_btn_text_light_default=0x7f090004;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f090006;
        public static final int common_plus_signin_btn_text_light_focused=0x7f090007;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f090005;
        public static final int gray=0x7f090025;
        public static final int light_gray=0x7f090024;
        public static final int list_row_selected=0x7f090026;
        public static final int place_autocomplete_prediction_primary_text=0x7f090013;
        public static final int place_autocomplete_prediction_primary_text_highlight=0x7f090014;
        public static final int place_autocomplete_prediction_secondary_text=0x7f090015;
        public static final int place_autocomplete_search_hint=0x7f090012;
        public static final int place_autocomplete_search_text=0x7f090011;
        public static final int place_autocomplete_separator=0x7f090016;
        public static final int wallet_bright_foreground_disabled_holo_light=0x7f09001c;
        public static final int wallet_bright_foreground_holo_dark=0x7f090017;
        public static final int wallet_bright_foreground_holo_light=0x7f09001d;
        public static final int wallet_dim_foreground_disabled_holo_dark=0x7f090019;
        public static final int wallet_dim_foreground_holo_dark=0x7f090018;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f09001b;
        public static final int wallet_dim_foreground_inverse_holo_dark=0x7f09001a;
        public static final int wallet_highlighted_text_holo_dark=0x7f090021;
        public static final int wallet_highlighted_text_holo_light=0x7f090020;
        public static final int wallet_hint_foreground_holo_dark=0x7f09001f;
        public static final int wallet_hint_foreground_holo_light=0x7f09001e;
        public static final int wallet_holo_blue_light=0x7f090022;
        public static final int wallet_link_text_light=0x7f090023;
        public static final int wallet_primary_text_holo_light=0x7f09003e;
        public static final int wallet_secondary_text_holo_dark=0x7f09003f;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b0015;
        public static final int btn_font=0x7f0b000c;
        public static final int btn_margin=0x7f0b000a;
        public static final int btn_margin_left_right=0x7f0b0014;
        public static final int btn_padding=0x7f0b0013;
        public static final int btn_width=0x7f0b000b;
        public static final int clock_textview_font=0x7f0b000e;
        public static final int clock_top_padding=0x7f0b0012;
        public static final int place_autocomplete_button_padding=0x7f0b0000;
        public static final int place_autocomplete_powered_by_google_height=0x7f0b0008;
        public static final int place_autocomplete_powered_by_google_start=0x7f0b0009;
        public static final int place_autocomplete_prediction_height=0x7f0b0003;
        public static final int place_autocomplete_prediction_horizontal_margin=0x7f0b0004;
        public static final int place_autocomplete_prediction_primary_text=0x7f0b0005;
        public static final int place_autocomplete_prediction_secondary_text=0x7f0b0006;
        public static final int place_autocomplete_progress_horizontal_margin=0x7f0b0002;
        public static final int place_autocomplete_progress_size=0x7f0b0001;
        public static final int place_autocomplete_separator_start=0x7f0b0007;
        public static final int swipe__date_font=0x7f0b0011;
        public static final int swipe_clock_font=0x7f0b0010;
        public static final int textView_font=0x7f0b000d;
        public static final int top_margin=0x7f0b000f;
    }
    public static final class drawable {
        public static final int  button=0x7f020002;
        public static final int  button_gradient_selector=0x7f020003;
        public static final int  button_highlighted=0x7f020004;
        public static final int  cast_ic_notification_0=0x7f020007;
        public static final int  cast_ic_notification_1=0x7f020008;
        public static final int  cast_ic_notification_2=0x7f020009;
        public static final int  cast_ic_notification_connecting=0x7f02000a;
        public static final int  cast_ic_notification_on=0x7f02000b;
        public static final int  circular_button=0x7f02000c;
        public static final int  common_full_open_on_phone=0x7f02000e;
        public static final int  common_google_signin_btn_icon_dark=0x7f02000f;
        public static final int  common_google_signin_btn_icon_dark_disabled=0x7f020010;
        public static final int  common_google_signin_btn_icon_dark_focused=0x7f020011;
        public static final int  common_google_signin_btn_icon_dark_normal=0x7f020012;
        public static final int  common_google_signin_btn_icon_dark_pressed=0x7f020013;
        public static final int  common_google_signin_btn_icon_light=0x7f020014;
        public static final int  common_google_signin_btn_icon_light_disabled=0x7f020015;
        public static final int  common_google_signin_btn_icon_light_focused=0x7f020016;
        public static final int  common_google_signin_btn_icon_light_normal=0x7f020017;
        public static final int  common_google_signin_btn_icon_light_pressed=0x7f020018;
        public static final int  common_google_signin_btn_text_dark=0x7f020019;
        public static final int  common_google_signin_btn_text_dark_disabled=0x7f02001a;
        public static final int  common_google_signin_btn_text_dark_focused=0x7f02001b;
        public static final int  common_google_signin_btn_text_dark_normal=0x7f02001c;
        public static final int  common_google_signin_btn_text_dark_pressed=0x7f02001d;
        public static final int  common_google_signin_btn_text_light=0x7f02001e;
        public static final int  common_google_signin_btn_text_light_disabled=0x7f02001f;
        public static final int  common_google_signin_btn_text_light_focused=0x7f020020;
        public static final int  common_google_signin_btn_text_light_normal=0x7f020021;
        public static final int  common_google_signin_btn_text_light_pressed=0x7f020022;
        public static final int  common_ic_googleplayservices=0x7f020023;
        public static final int  common_plus_signin_btn_icon_dark=0x7f020024;
        public static final int  common_plus_signin_btn_icon_dark_disabled=0x7f020025;
        public static final int  common_plus_signin_btn_icon_dark_focused=0x7f020026;
        public static final int  common_plus_signin_btn_icon_dark_normal=0x7f020027;
        public static final int  common_plus_signin_btn_icon_dark_pressed=0x7f020028;
        public static final int  common_plus_signin_btn_icon_light=0x7f020029;
        public static final int  common_plus_signin_btn_icon_light_disabled=0x7f02002a;
        public static final int  common_plus_signin_btn_icon_light_focused=0x7f02002b;
        public static final int  common_plus_signin_btn_icon_light_normal=0x7f02002c;
        public static final int  common_plus_signin_btn_icon_light_pressed=0x7f02002d;
        public static final int  common_plus_signin_btn_text_dark=0x7f02002e;
        public static final int  common_plus_signin_btn_text_dark_disabled=0x7f02002f;
        public static final int  common_plus_signin_btn_text_dark_focused=0x7f020030;
        public static final int  common_plus_signin_btn_text_dark_normal=0x7f020031;
        public static final int  common_plus_signin_btn_text_dark_pressed=0x7f020032;
        public static final int  common_plus_signin_btn_text_light=0x7f020033;
        public static final int  common_plus_signin_btn_text_light_disabled=0x7f020034;
        public static final int  common_plus_signin_btn_text_light_focused=0x7f020035;
        public static final int  common_plus_signin_btn_text_light_normal=0x7f020036;
        public static final int  common_plus_signin_btn_text_light_pressed=0x7f020037;
        public static final int  edittext=0x7f02003c;
        public static final int  edittext_highlighted=0x7f02003d;
        public static final int  highlighted_circular_button=0x7f02003f;
        public static final int  ic_launcher=0x7f020042;
        public static final int  ic_plusone_medium_off_client=0x7f020043;
        public static final int  ic_plusone_small_off_client=0x7f020044;
        public static final int  ic_plusone_standard_off_client=0x7f020045;
        public static final int  ic_plusone_tall_off_client=0x7f020046;
        public static final int  icon=0x7f020049;
        public static final int  icon8=0x7f02004a;
        public static final int  icon8_press=0x7f02004b;
        public static final int  icon_0=0x7f02004c;
        public static final int  icon_0_press=0x7f02004d;
        public static final int  icon_1=0x7f02004e;
        public static final int  icon_1_press=0x7f02004f;
        public static final int  icon_2=0x7f020050;
        public static final int  icon_2_press=0x7f020051;
        public static final int  icon_3=0x7f020052;
        public static final int  icon_3_press=0x7f020053;
        public static final int  icon_4=0x7f020054;
        public static final int  icon_4_press=0x7f020055;
        public static final int  icon_5=0x7f020056;
        public static final int  icon_5_press=0x7f020057;
        public static final int  icon_6=0x7f020058;
        public static final int  icon_6_press=0x7f020059;
        public static final int  icon_7=0x7f02005a;
        public static final int  icon_7_press=0x7f02005b;
        public static final int  icon_9=0x7f02005c;
        public static final int  icon_9_press=0x7f02005d;
        public static final int  icon_web=0x7f02005e;
        public static final int  m=0x7f020062;
        public static final int  mask=0x7f020063;
        public static final int  passcode_keyboard_button=0x7f020064;
        public static final int  passcode_keyboard_edittext=0x7f020065;
        public static final int  pint_1=0x7f020067;
        public static final int  places_ic_clear=0x7f020068;
        public static final int  places_ic_search=0x7f020069;
        public static final int  point=0x7f02006a;
        public static final int  powered_by_google_dark=0x7f02006b;
        public static final int  powered_by_google_light=0x7f02006c;
        public static final int  rounded_corners_white=0x7f02006d;
        public static final int  selector_0=0x7f02006e;
        public static final int  selector_1=0x7f02006f;
        public static final int  selector_2=0x7f020070;
        public static final int  selector_3=0x7f020071;
        public static final int  selector_4=0x7f020072;
        public static final int  selector_5=0x7f020073;
        public static final int  selector_6=0x7f020074;
        public static final int  selector_7=0x7f020075;
        public static final int  selector_8=0x7f020076;
        public static final int  selector_9=0x7f020077;
        public static final int  spot_mask=0x7f02007a;
    }
    public static final class id {
        public static final int  AppUnlockLinearLayout1=0x7f0a002e;
        public static final int  SMSCancelButton=0x7f0a00c5;
        public static final int  SMSOkButton=0x7f0a00c4;
        public static final int  aboutTextView=0x7f0a0030;
        public static final int  aboutTextView1=0x7f0a0031;
        public static final int  adView=0x7f0a0052;
        public static final int  adjust_height=0x7f0a0007;
        public static final int  adjust_width=0x7f0a0008;
        public static final int  android_pay=0x7f0a0028;
        public static final int  android_pay_dark=0x7f0a001f;
        public static final int  android_pay_light=0x7f0a0020;
        public static final int  android_pay_light_with_border=0x7f0a0021;
        public static final int  auto=0x7f0a0004;
        public static final int  book_now=0x7f0a0018;
        public static final int  btnLater=0x7f0a0099;
        public static final int  btnNever=0x7f0a009a;
        public static final int  btnRate=0x7f0a0098;
        public static final int  button0=0x7f0a0094;
        public static final int  button1=0x7f0a0088;
        public static final int  button2=0x7f0a0089;
        public static final int  button3=0x7f0a008a;
        public static final int  button4=0x7f0a008c;
        public static final int  button5=0x7f0a008d;
        public static final int  button6=0x7f0a008e;
        public static final int  button7=0x7f0a0090;
        public static final int  button8=0x7f0a0091;
        public static final int  button9=0x7f0a0092;
        public static final int  button_erase=0x7f0a0095;
        public static final int  buyButton=0x7f0a0014;
        public static final int  buy_now=0x7f0a0019;
        public static final int  buy_with=0x7f0a001a;
        public static final int  buy_with_google=0x7f0a001b;
        public static final int  camera_preview=0x7f0a0096;
        public static final int  cast_notification_id=0x7f0a0000;
        public static final int  classic=0x7f0a0022;
        public static final int  clockLayout=0x7f0a0072;
        public static final int  clockTextView=0x7f0a007d;
        public static final int  dark=0x7f0a0005;
        public static final int  dateTextView=0x7f0a0073;
        public static final int  defUnlockTopMessage=0x7f0a00b0;
        public static final int  defaultUnlockEditText=0x7f0a00b1;
        public static final int  donate_with=0x7f0a001c;
        public static final int  donate_with_google=0x7f0a001d;
        public static final int  feedbackButton=0x7f0a0032;
        public static final int  frame_layout=0x7f0a00bf;
        public static final int  google_wallet_classic=0x7f0a0023;
        public static final int  google_wallet_grayscale=0x7f0a0024;
        public static final int  google_wallet_monochrome=0x7f0a0025;
        public static final int  grayscale=0x7f0a0026;
        public static final int  holo_dark=0x7f0a000e;
        public static final int  holo_light=0x7f0a000f;
        public static final int  hybrid=0x7f0a000a;
        public static final int  icon_only=0x7f0a0001;
        public static final int  install_button=0x7f0a0040;
        public static final int  intruder_details=0x7f0a0078;
        public static final int  intruder_scrollview=0x7f0a0077;
        public static final int  intruder_view=0x7f0a0076;
        public static final int  light=0x7f0a0006;
        public static final int  logo_only=0x7f0a001e;
        public static final int  mainLockActivity=0x7f0a007b;
        public static final int  mainScrollView=0x7f0a007a;
        public static final int  match_parent=0x7f0a0016;
        public static final int  monochrome=0x7f0a0027;
        public static final int  none=0x7f0a0009;
        public static final int  normal=0x7f0a000b;
        public static final int  not_install_button=0x7f0a0041;
        public static final int  passcode_logo=0x7f0a002f;
        public static final int  password_background_image_view=0x7f0a007c;
        public static final int  pin_code_row=0x7f0a007f;
        public static final int  pincode_1=0x7f0a0080;
        public static final int  pincode_2=0x7f0a0081;
        public static final int  pincode_3=0x7f0a0082;
        public static final int  pincode_4=0x7f0a0083;
        public static final int  pincode_5=0x7f0a0084;
        public static final int  pincode_6=0x7f0a0085;
        public static final int  place_autocomplete_clear_button=0x7f0a00c2;
        public static final int  place_autocomplete_search_button=0x7f0a00c0;
        public static final int  place_autocomplete_search_input=0x7f0a00c1;
        public static final int  production=0x7f0a0010;
        public static final int  progress_bar=0x7f0a0079;
        public static final int  relativeLayout=0x7f0a0086;
        public static final int  relativeLayout2=0x7f0a008b;
        public static final int  relativeLayout3=0x7f0a008f;
        public static final int  relativeLayout4=0x7f0a0093;
        public static final int  sandbox=0x7f0a0011;
        public static final int  satellite=0x7f0a000c;
        public static final int  selectionDetails=0x7f0a0015;
        public static final int  send_default_passcode_button=0x7f0a0097;
        public static final int  slide=0x7f0a0029;
        public static final int  smsTextView=0x7f0a00c3;
        public static final int  standard=0x7f0a0002;
        public static final int  strict_sandbox=0x7f0a0012;
        public static final int  swipeLayout=0x7f0a0071;
        public static final int  terrain=0x7f0a000d;
        public static final int  test=0x7f0a0013;
        public static final int  textView=0x7f0a0087;
        public static final int  top_message=0x7f0a007e;
        public static final int  translate_button=0x7f0a0033;
        public static final int  unlock_text=0x7f0a0075;
        public static final int  wide=0x7f0a0003;
        public static final int  widgetLayout=0x7f0a0074;
        public static final int  wrap_content=0x7f0a0017;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0c0000;
    }
    public static final class layout {
        public static final int activity_inapp_promotion=0x7f030005;
        public static final int activity_swipe=0x7f03000a;
        public static final int activity_unlocker_details=0x7f03000b;
        public static final int app_passcode_keyboard=0x7f03000c;
        public static final int app_rater=0x7f03000d;
        public static final int default_passcode_keyboard=0x7f030012;
        public static final int dummy_activity_layout=0x7f030013;
        public static final int lock_screen_view=0x7f03001c;
        public static final int locked_overlay=0x7f03001d;
        public static final int place_autocomplete_fragment=0x7f03001f;
        public static final int sendsms=0x7f030020;
        public static final int transparent_locked_overlay=0x7f030021;
    }
    public static final class raw {
        public static final int  gtm_analytics=0x7f060000;
    }
    public static final class string {
        public static final int accept=0x7f080002;
        public static final int app_name=0x7f08002b;
        public static final int auth_google_play_services_client_facebook_display_name=0x7f080007;
        public static final int auth_google_play_services_client_google_display_name=0x7f080006;
        public static final int cast_notification_connected_message=0x7f080025;
        public static final int cast_notification_connecting_message=0x7f080024;
        public static final int cast_notification_disconnect=0x7f080026;
        public static final int common_google_play_services_api_unavailable_text=0x7f08001d;
        public static final int common_google_play_services_enable_button=0x7f08000f;
        public static final int common_google_play_services_enable_text=0x7f08000e;
        public static final int common_google_play_services_enable_title=0x7f08000d;
        public static final int common_google_play_services_install_button=0x7f08000c;
        public static final int common_google_play_services_install_text_phone=0x7f08000a;
        public static final int common_google_play_services_install_text_tablet=0x7f08000b;
        public static final int common_google_play_services_install_title=0x7f080009;
        public static final int common_google_play_services_invalid_account_text=0x7f080018;
        public static final int common_google_play_services_invalid_account_title=0x7f080017;
        public static final int common_google_play_services_network_error_text=0x7f080016;
        public static final int common_google_play_services_network_error_title=0x7f080015;
        public static final int common_google_play_services_notification_ticker=0x7f080008;
        public static final int common_google_play_services_restricted_profile_text=0x7f080021;
        public static final int common_google_play_services_restricted_profile_title=0x7f080020;
        public static final int common_google_play_services_sign_in_failed_text=0x7f08001f;
        public static final int common_google_play_services_sign_in_failed_title=0x7f08001e;
        public static final int common_google_play_services_unknown_issue=0x7f080027;
        public static final int common_google_play_services_unsupported_text=0x7f08001a;
        public static final int common_google_play_services_unsupported_title=0x7f080019;
        public static final int common_google_play_services_update_button=0x7f08001b;
        public static final int common_google_play_services_update_text=0x7f080011;
        public static final int common_google_play_services_update_title=0x7f080010;
        public static final int common_google_play_services_updating_text=0x7f080014;
        public static final int common_google_play_services_updating_title=0x7f080013;
        public static final int common_google_play_services_wear_update_text=0x7f080012;
        public static final int common_open_on_phone=0x7f08001c;
        public static final int common_signin_button_text=0x7f080022;
        public static final int common_signin_button_text_long=0x7f080023;
        public static final int create_calendar_message=0x7f080005;
        public static final int create_calendar_title=0x7f080004;
        public static final int decline=0x7f080003;
        public static final int passcode_change_passcode=0x7f080032;
        public static final int passcode_enter_default_passcode=0x7f080031;
        public static final int passcode_enter_new_passcode=0x7f08002f;
        public static final int passcode_enter_old_passcode=0x7f08002e;
        public static final int passcode_enter_passcode=0x7f08002d;
        public static final int passcode_manage=0x7f08002c;
        public static final int passcode_preference_title=0x7f080035;
        public static final int passcode_re_enter_passcode=0x7f080030;
        public static final int passcode_set=0x7f080033;
        public static final int passcode_turn_off=0x7f080036;
        public static final int passcode_turn_on=0x7f080037;
        public static final int passcode_wrong_passcode=0x7f080034;
        public static final int place_autocomplete_clear_button=0x7f080029;
        public static final int place_autocomplete_search_hint=0x7f080028;
        public static final int store_picture_message=0x7f080001;
        public static final int store_picture_title=0x7f080000;
        public static final int wallet_buy_button_place_holder=0x7f08002a;
    }
    public static final class style {
        public static final int  OverlayDialog=0x7f070009;
        public static final int  PasscodeInputItemStyle=0x7f070007;
        public static final int  PasscodeKeyboardButtonStyle=0x7f070008;
        public static final int  Theme_AppInvite_Preview=0x7f070002;
        public static final int  Theme_AppInvite_Preview_Base=0x7f070001;
        public static final int  Theme_IAPTheme=0x7f070000;
        public static final int  WalletFragmentDefaultButtonTextAppearance=0x7f070005;
        public static final int  WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f070004;
        public static final int  WalletFragmentDefaultDetailsTextAppearance=0x7f070003;
        public static final int  WalletFragmentDefaultStyle=0x7f070006;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
            };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] CustomWalletTheme={
            0x7f010029
            };
        public static final int CustomWalletTheme_windowTransitionStyle=0;
        public static final int[] LoadingImageView={
            0x7f010006, 0x7f010007, 0x7f010008
            };
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
        public static final int[] MapAttrs={
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019
            };
        public static final int MapAttrs_ambientEnabled=16;
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_liteMode=6;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=7;
        public static final int MapAttrs_uiMapToolbar=15;
        public static final int MapAttrs_uiRotateGestures=8;
        public static final int MapAttrs_uiScrollGestures=9;
        public static final int MapAttrs_uiTiltGestures=10;
        public static final int MapAttrs_uiZoomControls=11;
        public static final int MapAttrs_uiZoomGestures=12;
        public static final int MapAttrs_useViewLifecycle=13;
        public static final int MapAttrs_zOrderOnTop=14;
        public static final int[] ShimmerView={
            0x7f01002a
            };
        public static final int ShimmerView_reflectionColor=0;
        public static final int[] SignInButton={
            0x7f010003, 0x7f010004, 0x7f010005
            };
        public static final int SignInButton_buttonSize=0;
        public static final int SignInButton_colorScheme=1;
        public static final int SignInButton_scopeUris=2;
        public static final int[] WalletFragmentOptions={
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d
            };
        public static final int WalletFragmentOptions_appTheme=0;
        public static final int WalletFragmentOptions_environment=1;
        public static final int WalletFragmentOptions_fragmentMode=3;
        public static final int WalletFragmentOptions_fragmentStyle=2;
        public static final int[] WalletFragmentStyle={
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028
            };
        public static final int WalletFragmentStyle_buyButtonAppearance=3;
        public static final int WalletFragmentStyle_buyButtonHeight=0;
        public static final int WalletFragmentStyle_buyButtonText=2;
        public static final int WalletFragmentStyle_buyButtonWidth=1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground=6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground=8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance=7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance=5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType=10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor=9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance=4;
    }
    public static final class xml {
        public static final int  google_analytics=0x7f050001;
        public static final int  passlock_preferences=0x7f050002;
    }
}
