package com.drabenia.auth;

public final class R {
    private R() {}

    public static final class color {
        public static final int auth_banner_back = 2131099690;

        public static final int auth_captcha = 2131099691;

        public static final int auth_captcha_hint = 2131099692;

        public static final int auth_captcha_text = 2131099693;

        public static final int auth_captcha_voice = 2131099694;

        public static final int auth_default_text = 2131099695;

        public static final int auth_login_background = 2131099696;

        public static final int auth_login_bottom_line = 2131099697;

        public static final int auth_login_btn = 2131099698;

        public static final int auth_login_btn_text = 2131099699;

        public static final int auth_login_divider = 2131099700;

        public static final int auth_login_error = 2131099701;

        public static final int auth_login_error_under_line = 2131099702;

        public static final int auth_login_help = 2131099703;

        public static final int auth_login_hint = 2131099704;

        public static final int auth_login_support_divider = 2131099705;

        public static final int auth_login_under_line = 2131099706;

        public static final int auth_logout_dialog_background = 2131099707;

        public static final int auth_logout_dialog_btn_cancel_background = 2131099708;

        public static final int auth_logout_dialog_btn_cancel_stroke = 2131099709;

        public static final int auth_logout_dialog_btn_cancel_text = 2131099710;

        public static final int auth_logout_dialog_btn_confirm_background = 2131099711;

        public static final int auth_logout_dialog_btn_confirm_text = 2131099712;

        public static final int auth_logout_dialog_dim = 2131099713;

        public static final int auth_logout_dialog_text = 2131099714;

        public static final int auth_navigation_bar_color = 2131099715;

        public static final int auth_status_bar_color = 2131099716;

        public static final int auth_support_text = 2131099717;

        public static final int colorAccent = 2131099743;

        public static final int colorPrimary = 2131099744;

        public static final int colorPrimaryDark = 2131099745;

        public static final int textColorPrimary = 2131100513;

        public static final int white = 2131100517;

        private color() {}
    }

    public static final class drawable {
        public static final int auth_btn_check_nor = 2131230890;

        public static final int auth_btn_check_sel = 2131230891;

        public static final int auth_btn_img_nor = 2131230892;

        public static final int auth_btn_refresh_nor = 2131230893;

        public static final int auth_btn_sound_nor = 2131230894;

        public static final int auth_checkbox_selector = 2131230895;

        public static final int auth_dormant_bg = 2131230896;

        public static final int auth_dormant_btn = 2131230897;

        public static final int auth_ic_check = 2131230898;

        public static final int auth_ic_error = 2131230899;

        public static final int auth_ic_help = 2131230900;

        public static final int auth_img_logo = 2131230901;

        public static final int auth_login_btn_back = 2131230902;

        public static final int auth_quad_dadada_background = 2131230903;

        public static final int dialog_auth_custom_default_background = 2131231079;

        public static final int dialog_auth_custom_rect_button_2r = 2131231080;

        public static final int dialog_auth_custom_rect_red_button_2r = 2131231081;

        public static final int ic_launcher_background = 2131231128;

        private drawable() {}
    }

    public static final class id {
        public static final int ad_layout = 2131296346;

        public static final int cancel = 2131296424;

        public static final int captcha_border = 2131296426;

        public static final int captcha_image = 2131296427;

        public static final int captcha_image_change_to_voice = 2131296428;

        public static final int captcha_image_layout = 2131296429;

        public static final int captcha_image_refresh = 2131296430;

        public static final int captcha_info = 2131296431;

        public static final int captcha_user = 2131296432;

        public static final int captcha_user_editor = 2131296433;

        public static final int captcha_user_result = 2131296434;

        public static final int captcha_user_result_correct = 2131296435;

        public static final int captcha_user_result_incorrect = 2131296436;

        public static final int captcha_voice_change_to_image = 2131296437;

        public static final int captcha_voice_layout = 2131296438;

        public static final int captcha_voice_refresh = 2131296439;

        public static final int center_line = 2131296458;

        public static final int confirm = 2131296474;

        public static final int loading_dialog_image = 2131296735;

        public static final int login_ad_webview = 2131296736;

        public static final int login_button = 2131296737;

        public static final int login_captcha = 2131296738;

        public static final int login_checkbox = 2131296739;

        public static final int login_error = 2131296740;

        public static final int login_error_message = 2131296741;

        public static final int login_id_editor = 2131296742;

        public static final int login_pw_editor = 2131296743;

        public static final int login_root_view = 2131296744;

        public static final int logout_cancel = 2131296746;

        public static final int logout_confirm = 2131296747;

        public static final int message = 2131296944;

        public static final int refresh = 2131297102;

        public static final int underline_id = 2131297317;

        public static final int underline_pw = 2131297318;

        public static final int user_id = 2131297324;

        public static final int view_captcha = 2131297326;

        public static final int webview = 2131297334;

        private id() {}
    }

    public static final class layout {
        public static final int activity_auth_browser = 2131492892;

        public static final int activity_auth_login = 2131492893;

        public static final int dialog_auth_custom_button_layout = 2131492917;

        public static final int dialog_auth_custom_single_button_layout = 2131492918;

        public static final int dialog_auth_dormant = 2131492919;

        public static final int dialog_auth_loading = 2131492920;

        public static final int dialog_auth_logout = 2131492921;

        public static final int view_auth_captcha = 2131493101;

        private layout() {}
    }

    public static final class raw {
        public static final int loading_image = 2131755012;

        private raw() {}
    }

    public static final class string {
        public static final int alert = 2131820590;

        public static final int app_name = 2131820593;

        public static final int cancel = 2131820613;

        public static final int captcha_correct = 2131820614;

        public static final int captcha_hint = 2131820615;

        public static final int captcha_incorrect = 2131820616;

        public static final int captcha_voice_info = 2131820617;

        public static final int confirm = 2131820648;

        public static final int dialog_loading_title = 2131820675;

        public static final int form_resubmission_message = 2131820730;

        public static final int form_resubmission_title = 2131820731;

        public static final int login_auto = 2131820760;

        public static final int login_bottom_1 = 2131820761;

        public static final int login_bottom_2 = 2131820762;

        public static final int login_bottom_3 = 2131820763;

        public static final int login_bottom_4 = 2131820764;

        public static final int login_error_help = 2131820765;

        public static final int login_id_hint = 2131820766;

        public static final int login_join = 2131820767;

        public static final int login_logout_confirm = 2131820768;

        public static final int login_pw_hint = 2131820769;

        public static final int login_search_id = 2131820770;

        public static final int login_search_pw = 2131820771;

        public static final int login_success_main_message = 2131820772;

        public static final int login_success_sub_message = 2131820773;

        public static final int login_text = 2131820774;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131886091;

        public static final int BaseTheme = 2131886368;

        public static final int transparent = 2131887252;

        private style() {}
    }
}
