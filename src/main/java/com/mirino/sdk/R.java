package com.mirino.sdk;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int riv_border_color = 0x7f020002;
        public static final int riv_border_width = 0x7f020003;
        public static final int riv_corner_radius = 0x7f020004;
        public static final int riv_corner_radius_bottom_left = 0x7f020005;
        public static final int riv_corner_radius_bottom_right = 0x7f020006;
        public static final int riv_corner_radius_top_left = 0x7f020007;
        public static final int riv_corner_radius_top_right = 0x7f020008;
        public static final int riv_mutate_background = 0x7f020009;
        public static final int riv_oval = 0x7f02000a;
        public static final int riv_tile_mode = 0x7f02000b;
        public static final int riv_tile_mode_x = 0x7f02000c;
        public static final int riv_tile_mode_y = 0x7f02000d;
    }

    public static final class color {
        private color() {
        }

        public static final int alpha_10_white = 0x7f030000;
        public static final int alpha_20_white = 0x7f030001;
        public static final int alpha_50_black = 0x7f030002;
        public static final int alpha_50_white = 0x7f030003;
        public static final int alpha_70_white = 0x7f030004;
        public static final int alpha_80_white = 0x7f030005;
        public static final int alpha_90_white = 0x7f030006;
        public static final int bssdk_login_as_guest_bg_color = 0x7f030007;
        public static final int bssdk_login_as_guest_bg_color_pressed = 0x7f030008;
        public static final int bssdk_login_bg_color = 0x7f030009;
        public static final int bssdk_login_bg_color_half = 0x7f03000a;
        public static final int bssdk_mobile_login_bg_color = 0x7f03000b;
        public static final int bssdk_mobile_login_bg_color_half = 0x7f03000c;
        public static final int bssdk_selector_id_card_btn_text = 0x7f03000d;
        public static final int bssdk_toast_custom_color_solid = 0x7f03000e;
        public static final int bssdk_toast_custom_color_stroke = 0x7f03000f;
        public static final int indicator_color = 0x7f030028;
        public static final int line_bg = 0x7f030029;
        public static final int line_bg171d3c = 0x7f03002a;
        public static final int line_bg1f2544 = 0x7f03002b;
        public static final int line_bgf4d000 = 0x7f03002c;
        public static final int line_bgfec926 = 0x7f03002d;
        public static final int main_color = 0x7f03002e;
        public static final int mask_color = 0x7f03002f;
        public static final int pressed_ffb400 = 0x7f030030;
        public static final int selector_bg_color = 0x7f030031;
        public static final int text_color_2eed2d = 0x7f030049;
        public static final int text_color_4e577a = 0x7f03004a;
        public static final int text_color_be1700 = 0x7f03004b;
        public static final int text_color_fd412f = 0x7f03004c;
        public static final int text_color_gray66 = 0x7f03004d;
        public static final int text_color_gray99 = 0x7f03004e;
        public static final int text_color_grayca = 0x7f03004f;
        public static final int text_color_normal = 0x7f030050;
        public static final int transparent = 0x7f030051;
        public static final int view_line_colorca = 0x7f030052;
        public static final int view_line_colordc = 0x7f030053;
        public static final int white = 0x7f030054;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int DIMEN_100DP = 0x7f040000;
        public static final int DIMEN_10DP = 0x7f040001;
        public static final int DIMEN_11DP = 0x7f040002;
        public static final int DIMEN_120DP = 0x7f040003;
        public static final int DIMEN_12DP = 0x7f040004;
        public static final int DIMEN_131DP = 0x7f040005;
        public static final int DIMEN_13DP = 0x7f040006;
        public static final int DIMEN_14DP = 0x7f040007;
        public static final int DIMEN_150DP = 0x7f040008;
        public static final int DIMEN_151DP = 0x7f040009;
        public static final int DIMEN_15DP = 0x7f04000a;
        public static final int DIMEN_16DP = 0x7f04000b;
        public static final int DIMEN_17DP = 0x7f04000c;
        public static final int DIMEN_18DP = 0x7f04000d;
        public static final int DIMEN_19DP = 0x7f04000e;
        public static final int DIMEN_1DP = 0x7f04000f;
        public static final int DIMEN_200DP = 0x7f040010;
        public static final int DIMEN_20DP = 0x7f040011;
        public static final int DIMEN_21DP = 0x7f040012;
        public static final int DIMEN_22DP = 0x7f040013;
        public static final int DIMEN_23DP = 0x7f040014;
        public static final int DIMEN_24DP = 0x7f040015;
        public static final int DIMEN_25DP = 0x7f040016;
        public static final int DIMEN_26DP = 0x7f040017;
        public static final int DIMEN_27DP = 0x7f040018;
        public static final int DIMEN_280DP = 0x7f040019;
        public static final int DIMEN_28DP = 0x7f04001a;
        public static final int DIMEN_29DP = 0x7f04001b;
        public static final int DIMEN_2DP = 0x7f04001c;
        public static final int DIMEN_300DP = 0x7f04001d;
        public static final int DIMEN_30DP = 0x7f04001e;
        public static final int DIMEN_31DP = 0x7f04001f;
        public static final int DIMEN_32DP = 0x7f040020;
        public static final int DIMEN_33DP = 0x7f040021;
        public static final int DIMEN_34DP = 0x7f040022;
        public static final int DIMEN_350DP = 0x7f040023;
        public static final int DIMEN_35DP = 0x7f040024;
        public static final int DIMEN_36DP = 0x7f040025;
        public static final int DIMEN_37DP = 0x7f040026;
        public static final int DIMEN_38DP = 0x7f040027;
        public static final int DIMEN_39DP = 0x7f040028;
        public static final int DIMEN_3DP = 0x7f040029;
        public static final int DIMEN_400DP = 0x7f04002a;
        public static final int DIMEN_40DP = 0x7f04002b;
        public static final int DIMEN_41DP = 0x7f04002c;
        public static final int DIMEN_42DP = 0x7f04002d;
        public static final int DIMEN_43DP = 0x7f04002e;
        public static final int DIMEN_44DP = 0x7f04002f;
        public static final int DIMEN_45DP = 0x7f040030;
        public static final int DIMEN_46DP = 0x7f040031;
        public static final int DIMEN_47DP = 0x7f040032;
        public static final int DIMEN_48DP = 0x7f040033;
        public static final int DIMEN_49DP = 0x7f040034;
        public static final int DIMEN_4DP = 0x7f040035;
        public static final int DIMEN_50DP = 0x7f040036;
        public static final int DIMEN_51DP = 0x7f040037;
        public static final int DIMEN_52DP = 0x7f040038;
        public static final int DIMEN_53DP = 0x7f040039;
        public static final int DIMEN_54DP = 0x7f04003a;
        public static final int DIMEN_55DP = 0x7f04003b;
        public static final int DIMEN_56DP = 0x7f04003c;
        public static final int DIMEN_57DP = 0x7f04003d;
        public static final int DIMEN_58DP = 0x7f04003e;
        public static final int DIMEN_59DP = 0x7f04003f;
        public static final int DIMEN_5DP = 0x7f040040;
        public static final int DIMEN_60DP = 0x7f040041;
        public static final int DIMEN_6DP = 0x7f040042;
        public static final int DIMEN_70DP = 0x7f040043;
        public static final int DIMEN_7DP = 0x7f040044;
        public static final int DIMEN_80DP = 0x7f040045;
        public static final int DIMEN_85DP = 0x7f040046;
        public static final int DIMEN_8DP = 0x7f040047;
        public static final int DIMEN_90DP = 0x7f040048;
        public static final int DIMEN_91DP = 0x7f040049;
        public static final int DIMEN_9DP = 0x7f04004a;
        public static final int DIMEN_L25DP = 0x7f04004b;
        public static final int TEXT_SIZE_10SP = 0x7f04004c;
        public static final int TEXT_SIZE_12SP = 0x7f04004d;
        public static final int TEXT_SIZE_13SP = 0x7f04004e;
        public static final int TEXT_SIZE_14SP = 0x7f04004f;
        public static final int TEXT_SIZE_15SP = 0x7f040050;
        public static final int TEXT_SIZE_16SP = 0x7f040051;
        public static final int TEXT_SIZE_17SP = 0x7f040052;
        public static final int TEXT_SIZE_18SP = 0x7f040053;
        public static final int TEXT_SIZE_19SP = 0x7f040054;
        public static final int TEXT_SIZE_20SP = 0x7f040055;
        public static final int TEXT_SIZE_6SP = 0x7f040056;
        public static final int TEXT_SIZE_8SP = 0x7f040057;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_id_card_bind = 0x7f050000;
        public static final int bssdk_alipay_fillet_logo = 0x7f050001;
        public static final int bssdk_alipay_fillet_normal = 0x7f050002;
        public static final int bssdk_alipay_fillet_selected = 0x7f050003;
        public static final int bssdk_alipay_logo = 0x7f050004;
        public static final int bssdk_alipay_normal = 0x7f050005;
        public static final int bssdk_alipay_pressed = 0x7f050006;
        public static final int bssdk_alipay_selected = 0x7f050007;
        public static final int bssdk_auto_login_close = 0x7f050008;
        public static final int bssdk_auto_login_open = 0x7f050009;
        public static final int bssdk_auto_login_track_bg = 0x7f05000a;
        public static final int bssdk_back_w = 0x7f05000b;
        public static final int bssdk_bluestacks_fillet_logo = 0x7f05000c;
        public static final int bssdk_bluestacks_fillet_normal = 0x7f05000d;
        public static final int bssdk_bluestacks_fillet_selected = 0x7f05000e;
        public static final int bssdk_btn_login_as_guest_bg = 0x7f05000f;
        public static final int bssdk_btn_login_bg = 0x7f050010;
        public static final int bssdk_btn_login_bg_no_radius = 0x7f050011;
        public static final int bssdk_btn_mobile_login_bg = 0x7f050012;
        public static final int bssdk_check_mark_blue = 0x7f050013;
        public static final int bssdk_check_mark_white = 0x7f050014;
        public static final int bssdk_close_fork = 0x7f050015;
        public static final int bssdk_close_fork_normal = 0x7f050016;
        public static final int bssdk_close_fork_pressed = 0x7f050017;
        public static final int bssdk_close_pay = 0x7f050018;
        public static final int bssdk_close_w = 0x7f050019;
        public static final int bssdk_dialog = 0x7f05001a;
        public static final int bssdk_dialog_loading_bg = 0x7f05001b;
        public static final int bssdk_floatball = 0x7f05001c;
        public static final int bssdk_gift_bag_right_white_arrow = 0x7f05001d;
        public static final int bssdk_green_check_logo = 0x7f05001e;
        public static final int bssdk_ic_close = 0x7f05001f;
        public static final int bssdk_ic_file_download_black_24dp = 0x7f050020;
        public static final int bssdk_icon_error = 0x7f050021;
        public static final int bssdk_icon_error_fillet = 0x7f050022;
        public static final int bssdk_icon_error_round = 0x7f050023;
        public static final int bssdk_id_card_btn_bg = 0x7f050024;
        public static final int bssdk_id_card_btn_bg_enabled = 0x7f050025;
        public static final int bssdk_item_bg_selector = 0x7f050026;
        public static final int bssdk_item_pay_center_body_bg = 0x7f050027;
        public static final int bssdk_item_pay_center_body_left_corners = 0x7f050028;
        public static final int bssdk_item_pay_vouchers_normal = 0x7f050029;
        public static final int bssdk_item_pay_vouchers_pressed = 0x7f05002a;
        public static final int bssdk_item_pay_vouchers_selector = 0x7f05002b;
        public static final int bssdk_left_arrow = 0x7f05002c;
        public static final int bssdk_list_divider = 0x7f05002d;
        public static final int bssdk_loading_1 = 0x7f05002e;
        public static final int bssdk_login_check_checkable = 0x7f05002f;
        public static final int bssdk_login_check_checked = 0x7f050030;
        public static final int bssdk_login_check_normal = 0x7f050031;
        public static final int bssdk_logo = 0x7f050032;
        public static final int bssdk_logo_no_text = 0x7f050033;
        public static final int bssdk_no_voucher_icon = 0x7f050034;
        public static final int bssdk_password_icon = 0x7f050035;
        public static final int bssdk_password_state_normal = 0x7f050036;
        public static final int bssdk_password_state_pressed = 0x7f050037;
        public static final int bssdk_password_state_selector = 0x7f050038;
        public static final int bssdk_pay_dialog_top = 0x7f050039;
        public static final int bssdk_pay_qrcode_bg = 0x7f05003a;
        public static final int bssdk_pay_qrcode_border = 0x7f05003b;
        public static final int bssdk_pay_right = 0x7f05003c;
        public static final int bssdk_pay_vouchers_selected = 0x7f05003d;
        public static final int bssdk_pay_vouchers_selector = 0x7f05003e;
        public static final int bssdk_phone_icon = 0x7f05003f;
        public static final int bssdk_price_discount = 0x7f050040;
        public static final int bssdk_qr_code_icon = 0x7f050041;
        public static final int bssdk_right_arrow = 0x7f050042;
        public static final int bssdk_selector_id_card_btn_bg = 0x7f050043;
        public static final int bssdk_service_regulations_bg = 0x7f050044;
        public static final int bssdk_service_regulations_icon = 0x7f050045;
        public static final int bssdk_shap_cancel_btn_bg = 0x7f050046;
        public static final int bssdk_shap_ok_btn_bg = 0x7f050047;
        public static final int bssdk_shape_id_card_dialog_bg = 0x7f050048;
        public static final int bssdk_shape_id_card_input_bg = 0x7f050049;
        public static final int bssdk_shape_info_dialog_bg = 0x7f05004a;
        public static final int bssdk_slidingview_line = 0x7f05004b;
        public static final int bssdk_slidingview_logo_icon = 0x7f05004c;
        public static final int bssdk_text_cursor_drawable = 0x7f05004d;
        public static final int bssdk_toast_custom_bg = 0x7f05004e;
        public static final int bssdk_user_icon = 0x7f05004f;
        public static final int bssdk_wechat_fillet_logo = 0x7f050050;
        public static final int bssdk_wechat_fillet_normal = 0x7f050051;
        public static final int bssdk_wechat_fillet_selected = 0x7f050052;
        public static final int bssdk_wechat_logo = 0x7f050053;
        public static final int bssdk_wechat_normal = 0x7f050054;
        public static final int bssdk_wechat_pressed = 0x7f050055;
        public static final int bssdk_wechat_selected = 0x7f050056;
        public static final int dialog_bg = 0x7f050057;
    }

    public static final class id {
        private id() {
        }

        public static final int agentweb_webview_id = 0x7f060001;
        public static final int bssdk_btn_exit_game = 0x7f060005;
        public static final int bssdk_btn_go_to_check = 0x7f060006;
        public static final int bssdk_id_card_bind_et_name = 0x7f060007;
        public static final int bssdk_id_card_bind_iv_close = 0x7f060008;
        public static final int bssdk_id_card_bindet_id_number = 0x7f060009;
        public static final int bssdk_info_button_ok = 0x7f06000a;
        public static final int btn_bind_phone_auth_code = 0x7f060015;
        public static final int btn_bind_phone_confirm = 0x7f060016;
        public static final int btn_bind_phone_done = 0x7f060017;
        public static final int btn_change_password_confirm = 0x7f060018;
        public static final int btn_change_phone_auth_code = 0x7f060019;
        public static final int btn_change_phone_confirm = 0x7f06001a;
        public static final int btn_check_name_id_number = 0x7f06001b;
        public static final int btn_forget_password_auth_code = 0x7f06001c;
        public static final int btn_forget_password_goto = 0x7f06001d;
        public static final int btn_gift_bag_goto = 0x7f06001e;
        public static final int btn_login_as_guest = 0x7f06001f;
        public static final int btn_login_goto = 0x7f060020;
        public static final int btn_login_phone_goto = 0x7f060021;
        public static final int btn_name_authentication_confirm = 0x7f060022;
        public static final int btn_nick_name_confirm = 0x7f060023;
        public static final int btn_not_set_login_phone = 0x7f060024;
        public static final int btn_pay_center_confirm = 0x7f060025;
        public static final int btn_pay_dialog_customer_service = 0x7f060026;
        public static final int btn_pay_dialog_pay = 0x7f060027;
        public static final int btn_phone_login_auth_code = 0x7f060028;
        public static final int btn_phone_login_goto = 0x7f060029;
        public static final int btn_refister_auth_code = 0x7f06002a;
        public static final int btn_refister_togo = 0x7f06002b;
        public static final int btn_set_login_phone = 0x7f06002c;
        public static final int btn_switch_account_cancel = 0x7f06002d;
        public static final int btn_switch_account_confirm = 0x7f06002e;
        public static final int btn_user_center_switch_account = 0x7f06002f;
        public static final int cb_user_center_auto_login = 0x7f060030;
        public static final int cev_gift_bag = 0x7f060031;
        public static final int cev_gift_bag_details = 0x7f060032;
        public static final int cev_pay_record = 0x7f060033;
        public static final int cev_pay_vouchers = 0x7f060034;
        public static final int cev_popup_vouchers = 0x7f060035;
        public static final int cev_user_voucher = 0x7f060036;
        public static final int checkbox = 0x7f060037;
        public static final int clamp = 0x7f060038;
        public static final int constraintLayout = 0x7f06003c;
        public static final int container = 0x7f06003d;
        public static final int cv_bind_phone_login_state = 0x7f06003e;
        public static final int cv_login_state = 0x7f06003f;
        public static final int cv_phone_login_state = 0x7f060040;
        public static final int cv_refister_login_state = 0x7f060041;
        public static final int empty_img = 0x7f060044;
        public static final int empty_text = 0x7f060045;
        public static final int et_bind_phone_account = 0x7f060047;
        public static final int et_bind_phone_auth_code = 0x7f060048;
        public static final int et_bind_phone_code = 0x7f060049;
        public static final int et_bind_phone_phone = 0x7f06004a;
        public static final int et_change_password_new = 0x7f06004b;
        public static final int et_change_password_new_again = 0x7f06004c;
        public static final int et_change_password_old = 0x7f06004d;
        public static final int et_change_phone_code = 0x7f06004e;
        public static final int et_change_phone_password = 0x7f06004f;
        public static final int et_change_phone_phone = 0x7f060050;
        public static final int et_forget_password = 0x7f060055;
        public static final int et_forget_password_again = 0x7f060056;
        public static final int et_forget_password_auth_code = 0x7f060057;
        public static final int et_forget_password_phone = 0x7f060058;
        public static final int et_login_account = 0x7f06005a;
        public static final int et_login_password = 0x7f06005b;
        public static final int et_name_authentication_cardnum = 0x7f06005c;
        public static final int et_name_authentication_name = 0x7f06005d;
        public static final int et_nick_name = 0x7f060060;
        public static final int et_pay_center_price = 0x7f060061;
        public static final int et_phone_login_account = 0x7f060063;
        public static final int et_phone_login_auth_code = 0x7f060064;
        public static final int et_refister_account = 0x7f060066;
        public static final int et_refister_auth_code = 0x7f060067;
        public static final int et_refister_password = 0x7f060068;
        public static final int et_refister_phone = 0x7f060069;
        public static final int et_user_password = 0x7f06006b;
        public static final int fl_item_pay_center_discount = 0x7f06006f;
        public static final int fl_login_parent = 0x7f060070;
        public static final int fl_sdk_parent = 0x7f060071;
        public static final int fl_slidingview_parent = 0x7f060072;
        public static final int footer_layout = 0x7f060073;
        public static final int gv_pay_center = 0x7f060078;
        public static final int gv_pay_center_type = 0x7f060079;
        public static final int gv_pay_dialog_type = 0x7f06007a;
        public static final int imageView = 0x7f06007f;
        public static final int imageView2 = 0x7f060080;
        public static final int imageView4 = 0x7f060081;
        public static final int iv_bind_phone_back = 0x7f060086;
        public static final int iv_bs_login_close = 0x7f060087;
        public static final int iv_forget_password_back = 0x7f06008d;
        public static final int iv_forget_password_close = 0x7f06008e;
        public static final int iv_gift_bag_icon = 0x7f06008f;
        public static final int iv_item_pay_vouchers_selector = 0x7f060090;
        public static final int iv_login_logo = 0x7f060091;
        public static final int iv_login_password_state = 0x7f060092;
        public static final int iv_nick_name_delete = 0x7f060095;
        public static final int iv_pay_center_type_icon = 0x7f060096;
        public static final int iv_pay_center_type_selector = 0x7f060097;
        public static final int iv_pay_dialog_close = 0x7f060098;
        public static final int iv_pay_qrcode = 0x7f060099;
        public static final int iv_pay_qrcode_close = 0x7f06009a;
        public static final int iv_pay_vouchers_back = 0x7f06009b;
        public static final int iv_pay_vouchers_close = 0x7f06009c;
        public static final int iv_refister_password_state = 0x7f06009e;
        public static final int iv_switch_account_close = 0x7f0600a0;
        public static final int iv_webview_back = 0x7f0600a3;
        public static final int layout_pay_dialog_vouchers = 0x7f0600a4;
        public static final int line_above_ll_user_center_pay = 0x7f0600a5;
        public static final int line_above_ll_user_center_voucher = 0x7f0600a6;
        public static final int ll_gift_bag_body_root = 0x7f0600b1;
        public static final int ll_gift_bag_details_parent = 0x7f0600b2;
        public static final int ll_item_pay_center_root = 0x7f0600b3;
        public static final int ll_item_pay_record_game_name = 0x7f0600b4;
        public static final int ll_item_pay_vouchers_root = 0x7f0600b5;
        public static final int ll_name_authentication_cardnum = 0x7f0600b6;
        public static final int ll_name_authentication_name = 0x7f0600b7;
        public static final int ll_nick_name = 0x7f0600b8;
        public static final int ll_pay_center_money = 0x7f0600b9;
        public static final int ll_pay_center_userid = 0x7f0600ba;
        public static final int ll_user_center_auto_login = 0x7f0600bc;
        public static final int ll_user_center_bind_or_change_phone = 0x7f0600bd;
        public static final int ll_user_center_change_password = 0x7f0600be;
        public static final int ll_user_center_customer_service = 0x7f0600bf;
        public static final int ll_user_center_gift_bag = 0x7f0600c0;
        public static final int ll_user_center_hot_event = 0x7f0600c1;
        public static final int ll_user_center_name_authentication = 0x7f0600c2;
        public static final int ll_user_center_nickname = 0x7f0600c3;
        public static final int ll_user_center_pay = 0x7f0600c4;
        public static final int ll_user_center_pay_record = 0x7f0600c5;
        public static final int ll_user_center_pay_record2 = 0x7f0600c6;
        public static final int ll_user_center_userid = 0x7f0600c7;
        public static final int ll_user_center_voucher = 0x7f0600c8;
        public static final int ll_user_password = 0x7f0600c9;
        public static final int lv_pay_vouchers = 0x7f0600cc;
        public static final int lv_user_voucher = 0x7f0600cd;
        public static final int mainframe_error_container_id = 0x7f0600ce;
        public static final int mainframe_error_viewsub_id = 0x7f0600cf;
        public static final int mirror = 0x7f0600d0;
        public static final int payrecordTitle = 0x7f0600d6;
        public static final int pb_footer = 0x7f0600d7;
        public static final int pb_loading = 0x7f0600d8;
        public static final int pb_pay_center_loading = 0x7f0600d9;
        public static final int pb_pay_center_type_loading = 0x7f0600da;
        public static final int pb_pay_dialog_type_loading = 0x7f0600db;
        public static final int pb_pay_qrcode_loading = 0x7f0600dc;
        public static final int psts_bs_tab_layout = 0x7f0600e0;
        public static final int psts_user_voucher_tab_layout = 0x7f0600e1;
        public static final int repeat = 0x7f0600ee;
        public static final int rl_item_pay_center = 0x7f0600f3;
        public static final int rl_pay_center_type_root = 0x7f0600f4;
        public static final int rl_popup_custom_root = 0x7f0600f5;
        public static final int rv_gift_bag = 0x7f0600f7;
        public static final int rv_pay_record = 0x7f0600f8;
        public static final int scrollView = 0x7f0600f9;
        public static final int stv_item_pay_center_discount = 0x7f06010d;
        public static final int sv_popup_custom = 0x7f06010e;
        public static final int tab_new_indicator = 0x7f060110;
        public static final int tab_title_label = 0x7f060111;
        public static final int textView = 0x7f060112;
        public static final int textView10 = 0x7f060113;
        public static final int textView11 = 0x7f060114;
        public static final int textView12 = 0x7f060115;
        public static final int textView13 = 0x7f060116;
        public static final int textView14 = 0x7f060117;
        public static final int textView15 = 0x7f060118;
        public static final int textView16 = 0x7f060119;
        public static final int textView18 = 0x7f06011a;
        public static final int textView19 = 0x7f06011b;
        public static final int textView2 = 0x7f06011c;
        public static final int textView20 = 0x7f06011d;
        public static final int textView21 = 0x7f06011e;
        public static final int textView22 = 0x7f06011f;
        public static final int textView3 = 0x7f060120;
        public static final int textView4 = 0x7f060121;
        public static final int textView5 = 0x7f060122;
        public static final int textView6 = 0x7f060123;
        public static final int textView7 = 0x7f060124;
        public static final int textView8 = 0x7f060125;
        public static final int textView9 = 0x7f060126;
        public static final int toolbar = 0x7f060127;
        public static final int toolbar_title = 0x7f060128;
        public static final int tv_bind_phone_back = 0x7f060132;
        public static final int tv_change_password_back = 0x7f060133;
        public static final int tv_change_phone_back = 0x7f060134;
        public static final int tv_footer = 0x7f060137;
        public static final int tv_gift_bag_back = 0x7f060139;
        public static final int tv_gift_bag_details_back = 0x7f06013a;
        public static final int tv_gift_bag_details_con = 0x7f06013b;
        public static final int tv_gift_bag_details_copy = 0x7f06013c;
        public static final int tv_gift_bag_details_name = 0x7f06013d;
        public static final int tv_gift_bag_details_num = 0x7f06013e;
        public static final int tv_gift_bag_details_rule = 0x7f06013f;
        public static final int tv_gift_bag_details_time = 0x7f060140;
        public static final int tv_gift_bag_details_time_title = 0x7f060141;
        public static final int tv_gift_bag_goto = 0x7f060142;
        public static final int tv_gift_bag_name = 0x7f060143;
        public static final int tv_gift_bag_species = 0x7f060144;
        public static final int tv_gift_bag_time = 0x7f060145;
        public static final int tv_gift_bag_type = 0x7f060146;
        public static final int tv_item_pay_center_name = 0x7f060147;
        public static final int tv_item_pay_center_price = 0x7f060148;
        public static final int tv_item_pay_record_game = 0x7f060149;
        public static final int tv_item_pay_record_game_name = 0x7f06014a;
        public static final int tv_item_pay_record_look = 0x7f06014b;
        public static final int tv_item_pay_record_mode = 0x7f06014c;
        public static final int tv_item_pay_record_money = 0x7f06014d;
        public static final int tv_item_pay_record_money_small = 0x7f06014e;
        public static final int tv_item_pay_record_order = 0x7f06014f;
        public static final int tv_item_pay_record_price_name = 0x7f060150;
        public static final int tv_item_pay_record_time = 0x7f060151;
        public static final int tv_item_pay_vouchers_money = 0x7f060152;
        public static final int tv_item_pay_vouchers_money2 = 0x7f060153;
        public static final int tv_item_pay_vouchers_name = 0x7f060154;
        public static final int tv_item_pay_vouchers_time = 0x7f060155;
        public static final int tv_login_account_gen = 0x7f06015c;
        public static final int tv_login_forget_password = 0x7f06015d;
        public static final int tv_login_password_gen = 0x7f06015e;
        public static final int tv_name_authentication_back = 0x7f06015f;
        public static final int tv_name_authentication_ischeck = 0x7f060160;
        public static final int tv_name_authentication_userid = 0x7f060161;
        public static final int tv_nick_name_back = 0x7f060163;
        public static final int tv_pay_center_back = 0x7f060164;
        public static final int tv_pay_center_money = 0x7f060165;
        public static final int tv_pay_center_type_discount = 0x7f060166;
        public static final int tv_pay_center_type_name = 0x7f060167;
        public static final int tv_pay_center_userid = 0x7f060168;
        public static final int tv_pay_dialog_balance = 0x7f060169;
        public static final int tv_pay_dialog_pay_money = 0x7f06016a;
        public static final int tv_pay_dialog_select = 0x7f06016b;
        public static final int tv_pay_dialog_vouchers_money = 0x7f06016c;
        public static final int tv_pay_dialog_vouchers_money2 = 0x7f06016d;
        public static final int tv_pay_dialog_vouchers_name = 0x7f06016e;
        public static final int tv_pay_qrcode_price = 0x7f06016f;
        public static final int tv_pay_qrcode_price2 = 0x7f060170;
        public static final int tv_pay_qrcode_price_name = 0x7f060171;
        public static final int tv_pay_qrcode_price_title = 0x7f060172;
        public static final int tv_pay_qrcode_topay = 0x7f060173;
        public static final int tv_pay_record = 0x7f060174;
        public static final int tv_pay_record_back = 0x7f060175;
        public static final int tv_pay_vouchers_service_regulations = 0x7f060176;
        public static final int tv_phone_login_back = 0x7f060177;
        public static final int tv_popup_custom = 0x7f06017b;
        public static final int tv_refister_user_agreement = 0x7f06017d;
        public static final int tv_tittle_bind_phone = 0x7f060181;
        public static final int tv_tittle_change_phone = 0x7f060182;
        public static final int tv_toast_custom = 0x7f060183;
        public static final int tv_user_center_bind_or_change_phone = 0x7f06018b;
        public static final int tv_user_center_customer_service = 0x7f06018c;
        public static final int tv_user_center_gift_bag = 0x7f06018d;
        public static final int tv_user_center_hot_event = 0x7f06018e;
        public static final int tv_user_center_name_authentication = 0x7f06018f;
        public static final int tv_user_center_nickname = 0x7f060190;
        public static final int tv_user_center_pay = 0x7f060191;
        public static final int tv_user_center_pay_record = 0x7f060192;
        public static final int tv_user_center_pay_record2 = 0x7f060193;
        public static final int tv_user_center_userid = 0x7f060194;
        public static final int tv_user_center_voucher_num = 0x7f060195;
        public static final int tv_user_voucher_back = 0x7f060198;
        public static final int tv_user_voucher_service_regulations = 0x7f060199;
        public static final int tv_warning = 0x7f06019a;
        public static final int view = 0x7f0601a4;
        public static final int view2 = 0x7f0601a5;
        public static final int view_name_authentication_cardnum = 0x7f0601a6;
        public static final int view_name_authentication_name = 0x7f0601a7;
        public static final int vs_bs_viewpager = 0x7f0601a8;
        public static final int vs_user_voucher = 0x7f0601a9;
        public static final int web_parent_layout_id = 0x7f0601ac;
    }

    public static final class layout {
        private layout() {
        }

        public static final int bssdk_activity_alert_dialog = 0x7f070001;
        public static final int bssdk_activity_dialog_child = 0x7f070002;
        public static final int bssdk_activity_dialog_sixteen = 0x7f070003;
        public static final int bssdk_activity_dialog_teen = 0x7f070004;
        public static final int bssdk_activity_idbind = 0x7f070005;
        public static final int bssdk_activity_show = 0x7f070006;
        public static final int bssdk_activity_web = 0x7f070007;
        public static final int bssdk_agentweb_error_page = 0x7f070008;
        public static final int bssdk_dialog_loading = 0x7f070009;
        public static final int bssdk_dialog_switch_account = 0x7f07000a;
        public static final int bssdk_fragment_bind_phone = 0x7f07000b;
        public static final int bssdk_fragment_bind_phone_center = 0x7f07000c;
        public static final int bssdk_fragment_center_pay_record = 0x7f07000d;
        public static final int bssdk_fragment_change_password = 0x7f07000e;
        public static final int bssdk_fragment_change_phone_center = 0x7f07000f;
        public static final int bssdk_fragment_forget_password = 0x7f070010;
        public static final int bssdk_fragment_gift_bag = 0x7f070011;
        public static final int bssdk_fragment_gift_bag_details = 0x7f070012;
        public static final int bssdk_fragment_login = 0x7f070013;
        public static final int bssdk_fragment_login_as_guest = 0x7f070014;
        public static final int bssdk_fragment_login_parent = 0x7f070015;
        public static final int bssdk_fragment_name_authentication = 0x7f070016;
        public static final int bssdk_fragment_name_login = 0x7f070017;
        public static final int bssdk_fragment_nick_name = 0x7f070018;
        public static final int bssdk_fragment_pay_center = 0x7f070019;
        public static final int bssdk_fragment_pay_dialog = 0x7f07001a;
        public static final int bssdk_fragment_pay_record = 0x7f07001b;
        public static final int bssdk_fragment_pay_vouchers = 0x7f07001c;
        public static final int bssdk_fragment_phone_login = 0x7f07001d;
        public static final int bssdk_fragment_register = 0x7f07001e;
        public static final int bssdk_fragment_tab_user_voucher = 0x7f07001f;
        public static final int bssdk_fragment_user_center = 0x7f070020;
        public static final int bssdk_fragment_user_voucher_parent = 0x7f070021;
        public static final int bssdk_item_center_pay_record_body = 0x7f070022;
        public static final int bssdk_item_gift_bag_body = 0x7f070023;
        public static final int bssdk_item_pay_center_body = 0x7f070024;
        public static final int bssdk_item_pay_center_type_body = 0x7f070025;
        public static final int bssdk_item_pay_record_body = 0x7f070026;
        public static final int bssdk_item_pay_vouchers = 0x7f070027;
        public static final int bssdk_layout_empty = 0x7f070028;
        public static final int bssdk_layout_pay_qrcode = 0x7f070029;
        public static final int bssdk_layout_slideview = 0x7f07002a;
        public static final int bssdk_listview_footer = 0x7f07002b;
        public static final int bssdk_popup_custom = 0x7f07002c;
        public static final int bssdk_tab_layout_main = 0x7f07002d;
        public static final int bssdk_toast_custom = 0x7f07002e;
    }

    public static final class string {
        private string() {
        }

        public static final int bssdk_cancel_auth = 0x7f080001;
        public static final int bssdk_center_pay_coin_text = 0x7f080002;
        public static final int bssdk_center_pay_text = 0x7f080003;
        public static final int bssdk_confirm_pay_qrcode_price_text = 0x7f080004;
        public static final int bssdk_confirm_payment_price_text = 0x7f080005;
        public static final int bssdk_countdown_text = 0x7f080006;
        public static final int bssdk_error_operate = 0x7f080007;
        public static final int bssdk_gift_bag_text = 0x7f080008;
        public static final int bssdk_login_auth_code_hint = 0x7f080009;
        public static final int bssdk_login_name_hint = 0x7f08000a;
        public static final int bssdk_login_password_hint = 0x7f08000b;
        public static final int bssdk_login_password_hint_again = 0x7f08000c;
        public static final int bssdk_login_phone_hint = 0x7f08000d;
        public static final int bssdk_login_tab = 0x7f08000e;
        public static final int bssdk_name_authentication_checked_text = 0x7f08000f;
        public static final int bssdk_name_authentication_uncheck_text = 0x7f080010;
        public static final int bssdk_not_out_of_date_tab = 0x7f080011;
        public static final int bssdk_not_supported_auth = 0x7f080012;
        public static final int bssdk_out_of_date_tab = 0x7f080013;
        public static final int bssdk_pay_qrcode_price_title = 0x7f080014;
        public static final int bssdk_pay_record_order_name_text = 0x7f080015;
        public static final int bssdk_pay_record_pay_name_text = 0x7f080016;
        public static final int bssdk_pay_vouchers_time_text = 0x7f080017;
        public static final int bssdk_price_text = 0x7f080018;
        public static final int bssdk_register_tab = 0x7f080019;
        public static final int bssdk_request_network_text = 0x7f08001a;
        public static final int bssdk_type_text = 0x7f08001b;
        public static final int bssdk_user_agreement_request = 0x7f08001c;
        public static final int bssdk_voucher_num_text = 0x7f08001d;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_DeviceDefault_Dialog_NoActionBar_MinWidth_Custom = 0x7f090004;
        public static final int Theme_MyDialog = 0x7f090005;
        public static final int dialog = 0x7f090006;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] RoundedImageView = {
                android.R.attr.scaleType,
                R.attr.riv_border_color,
                R.attr.riv_border_width,
                R.attr.riv_corner_radius,
                R.attr.riv_corner_radius_bottom_left,
                R.attr.riv_corner_radius_bottom_right,
                R.attr.riv_corner_radius_top_left,
                R.attr.riv_corner_radius_top_right,
                R.attr.riv_mutate_background,
                R.attr.riv_oval,
                R.attr.riv_tile_mode,
                R.attr.riv_tile_mode_x,
                R.attr.riv_tile_mode_y,
        };

        public static final int RoundedImageView_android_scaleType = 0x00000000;
        public static final int RoundedImageView_riv_border_color = 0x00000001;
        public static final int RoundedImageView_riv_border_width = 0x00000002;
        public static final int RoundedImageView_riv_corner_radius = 0x00000003;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 0x00000004;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 0x00000005;
        public static final int RoundedImageView_riv_corner_radius_top_left = 0x00000006;
        public static final int RoundedImageView_riv_corner_radius_top_right = 0x00000007;
        public static final int RoundedImageView_riv_mutate_background = 0x00000008;
        public static final int RoundedImageView_riv_oval = 0x00000009;
        public static final int RoundedImageView_riv_tile_mode = 0x0000000a;
        public static final int RoundedImageView_riv_tile_mode_x = 0x0000000b;
        public static final int RoundedImageView_riv_tile_mode_y = 0x0000000c;
    }

    public static final class anim {
        private anim() {
        }

        public static final int bssdk_slide_left_in = 0x7f010000;
        public static final int bssdk_slide_left_out = 0x7f010001;
        public static final int bssdk_slide_right_in = 0x7f010002;
        public static final int bssdk_slide_right_out = 0x7f010003;
        public static final int slide_in_left = 0x7f010004;
        public static final int slide_out_left = 0x7f010005;
    }
}
