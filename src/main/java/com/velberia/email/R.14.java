package com.velberia.email;

public final class R {

	public static final class attr {
		public static final int accountType = 2130771992;
		public static final int barColor = 2130771974;
		public static final int barHeight = 2130771975;
		public static final int childSize = 2130771968;
		public static final int chipAlternatesLayout = 2130772074;
		public static final int chipBackground = 2130772071;
		public static final int chipBackgroundPressed = 2130772072;
		public static final int chipDelete = 2130772073;
		public static final int chipFontColor = 2130772078;
		public static final int chipFontSize = 2130772077;
		public static final int chipHeight = 2130772076;
		public static final int chipPadding = 2130772075;
		public static final int content = 2130772080;
		public static final int defaultLocalDeletes = 2130772002;
		public static final int defaultLookback = 2130772012;
		public static final int defaultSsl = 2130771998;
		public static final int defaultSyncInterval = 2130772016;
		public static final int delayMillis = 2130772065;
		public static final int detentWidth = 2130771976;
		public static final int direction = 2130771985;
		public static final int divider = 2130772048;
		public static final int dividerColor = 2130772051;
		public static final int dividerLinePadding = 2130772054;
		public static final int domain = 2130771988;
		public static final int enable = 2130771969;
		public static final int fromDegrees = 2130771970;
		public static final int hide = 2130771991;
		public static final int indicatorColor = 2130772049;
		public static final int indicatorHeight = 2130772052;
		public static final int inferPrefix = 2130772017;
		public static final int inside_color = 2130771979;
		public static final int intent = 2130771994;
		public static final int intentPackage = 2130771995;
		public static final int internalLayout = 2130772046;
		public static final int internalMaxHeight = 2130772043;
		public static final int internalMaxWidth = 2130772045;
		public static final int internalMinHeight = 2130772042;
		public static final int internalMinWidth = 2130772044;
		public static final int invalidChipBackground = 2130772070;
		public static final int leftHolderWidth = 2130772069;
		public static final int max_progress = 2130771983;
		public static final int mdActiveIndicator = 2130772025;
		public static final int mdAllowIndicatorAnimation = 2130772031;
		public static final int mdContentBackground = 2130772022;
		public static final int mdDrawOverlay = 2130772036;
		public static final int mdDrawerClosedUpContentDescription = 2130772035;
		public static final int mdDrawerOpenUpContentDescription = 2130772034;
		public static final int mdDropShadow = 2130772029;
		public static final int mdDropShadowColor = 2130772028;
		public static final int mdDropShadowEnabled = 2130772026;
		public static final int mdDropShadowSize = 2130772027;
		public static final int mdMaxAnimationDuration = 2130772032;
		public static final int mdMenuBackground = 2130772023;
		public static final int mdMenuSize = 2130772024;
		public static final int mdPosition = 2130772037;
		public static final int mdSlideDrawable = 2130772033;
		public static final int mdTouchBezelSize = 2130772030;
		public static final int menuDrawerStyle = 2130771971;
		public static final int name = 2130771990;
		public static final int normalDarkColor = 2130772020;
		public static final int normalLightColor = 2130772021;
		public static final int numberPickerStyle = 2130771972;
		public static final int offerAttachmentPreload = 2130772013;
		public static final int offerCerts = 2130772000;
		public static final int offerLoadMore = 2130772010;
		public static final int offerLocalDeletes = 2130772001;
		public static final int offerLookback = 2130772009;
		public static final int offerMoveTo = 2130772011;
		public static final int offerPrefix = 2130772003;
		public static final int offerTls = 2130771999;
		public static final int outside_color = 2130771977;
		public static final int outside_radius = 2130771978;
		public static final int port = 2130771996;
		public static final int portSsl = 2130771997;
		public static final int progress = 2130772060;
		public static final int progressBackground = 2130772059;
		public static final int progress_text_color = 2130771980;
		public static final int progress_text_size = 2130771981;
		public static final int progress_width = 2130771982;
		public static final int protocol = 2130771989;
		public static final int radius = 2130772066;
		public static final int requiresSetup = 2130772018;
		public static final int rimColor = 2130772062;
		public static final int rimWidth = 2130772063;
		public static final int scrollOffset = 2130772056;
		public static final int selectionDivider = 2130772039;
		public static final int selectionDividerHeight = 2130772040;
		public static final int selectionDividersDistance = 2130772041;
		public static final int server_name = 2130771987;
		public static final int serviceClass = 2130771993;
		public static final int shouldExpand = 2130772058;
		public static final int size = 2130772061;
		public static final int skinprogress = 2130771984;
		public static final int solidColor = 2130772038;
		public static final int spinSpeed = 2130772064;
		public static final int state_drag_mode = 2130772019;
		public static final int syncCalendar = 2130772007;
		public static final int syncChanges = 2130772005;
		public static final int syncContacts = 2130772006;
		public static final int syncIntervalStrings = 2130772014;
		public static final int syncIntervals = 2130772015;
		public static final int tabBackground = 2130772057;
		public static final int tabPaddingLeftRight = 2130772055;
		public static final int title = 2130772079;
		public static final int toDegrees = 2130771973;
		public static final int underlineColor = 2130772050;
		public static final int underlineHeight = 2130772053;
		public static final int usesAutodiscover = 2130772008;
		public static final int usesSmtp = 2130772004;
		public static final int virtualButtonPressedDrawable = 2130772047;
		public static final int wheelColor = 2130772067;
		public static final int wheelWidth = 2130772068;
		public static final int widthPercent = 2130771986;
	}

	public static final class dimen {
		public static final int wps_account_setting_progress_padding_top = 2131494108;
		public static final int wps_account_setting_space_padding_top = 2131494109;
		public static final int wps_account_setting_space_progress_height = 2131494110;
		public static final int wps_account_setting_space_progress_top_bottom = 2131494111;

		public static final int wps_account_settings_item_txt_margin = 2131494112;

		public static final int wps_account_settings_item_txt_size_big = 2131494113;

		public static final int wps_account_settings_item_txt_size_small = 2131494114;

		public static final int wps_account_setup_options_padding_bottom = 2131494115;
		public static final int wps_account_setup_options_padding_left = 2131494116;
		public static final int wps_account_setup_options_padding_right = 2131494117;
		public static final int wps_account_setup_options_padding_top = 2131494118;
		public static final int wps_archive_remind_dialog_margin_top = 2131494119;

		public static final int wps_divider_margin = 2131494120;
		public static final int wps_entrance_padding_top = 2131494121;
		public static final int wps_go_to_login_btn_margin = 2131494122;
		public static final int wps_go_to_login_btn_padding_left = 2131494123;
		public static final int wps_go_to_login_btn_padding_top = 2131494124;
		public static final int wps_go_to_login_btn_size = 2131494125;
		public static final int wps_go_to_login_icon_margin_bottom = 2131494126;
		public static final int wps_go_to_login_msg_margin = 2131494127;
		public static final int wps_login_bar_half_height = 2131494128;

		public static final int wps_login_bar_half_width = 2131494129;

		public static final int wps_login_bar_height = 2131494130;

		public static final int wps_login_bar_long_radius = 2131494131;

		public static final int wps_login_bar_padding = 2131494132;
		public static final int wps_login_bar_short_radius = 2131494133;
		public static final int wps_login_bar_width = 2131494134;
		public static final int wps_login_divider_height = 2131494135;
		public static final int wps_login_radius = 2131494136;
		public static final int wps_login_text_size = 2131494137;
		public static final int wps_login_text_size_marging = 2131494138;
		public static final int wps_login_width = 2131494139;
		public static final int wps_noaccount_imge_margin_top = 2131494140;
		public static final int wps_support_margin_bt = 2131494141;
		public static final int wps_support_margin_top = 2131494142;
		public static final int wps_tips_margin_bottom = 2131494143;
		public static final int wps_tips_textsize = 2131494144;
		public static final int wps_tips_textsize_small = 2131494145;
	}

	public static final class color {
		public static final int account_item_text_color = 2131427418;

		public static final int account_settings_title_color = 2131427419;

		public static final int action_bar_btn_bg = 2131427328;

		public static final int actionbar_background_color = 2131427329;

		public static final int alphabet_header_text_color = 2131427330;

		public static final int b1 = 2131427331;

		public static final int b2 = 2131427332;

		public static final int b3_0 = 2131427333;

		public static final int b3_1 = 2131427334;

		public static final int b4 = 2131427335;
		public static final int bottom_btn_text_color_selector = 2131427420;
		public static final int compose_recipient_selector = 2131427421;

		public static final int contact_add_bcc_text = 2131427422;

		public static final int contact_edit_title = 2131427423;

		public static final int contact_info_text_color_selector = 2131427424;

		public static final int content_color = 2131427336;

		public static final int conversation_text_selector = 2131427425;

		public static final int cover_layer_background_normal = 2131427337;

		public static final int dash_bc_color = 2131427338;

		public static final int del_bg_endColor = 2131427339;

		public static final int del_bg_startColor = 2131427340;

		public static final int divider_color = 2131427341;

		public static final int eas_cant_load_answer_text_color = 2131427342;

		public static final int eas_cant_load_question_text_color = 2131427343;

		public static final int email_recognize_foreground_normal = 2131427344;

		public static final int fm_text_gray = 2131427345;

		public static final int fm_text_major = 2131427346;

		public static final int fm_text_subtitle = 2131427347;

		public static final int folder_item_text_color = 2131427426;

		public static final int folder_name_color_primary_invertible = 2131427427;

		public static final int head_color1 = 2131427348;

		public static final int head_color2 = 2131427349;

		public static final int head_color3 = 2131427350;

		public static final int head_color4 = 2131427351;

		public static final int head_color5 = 2131427352;

		public static final int head_color6 = 2131427353;

		public static final int hint_color = 2131427354;

		public static final int i1 = 2131427355;

		public static final int i2 = 2131427356;

		public static final int i6 = 2131427357;

		public static final int indicator_no_color = 2131427358;

		public static final int integral_banner_desback_normal = 2131427359;

		public static final int integral_rice_price_color = 2131427360;

		public static final int integral_shape_bule = 2131427361;

		public static final int integral_shape_gray = 2131427362;

		public static final int integral_shape_normal = 2131427363;

		public static final int integral_task_button_gray = 2131427364;

		public static final int integral_wps_mall = 2131427365;

		public static final int just_and_only_white = 2131427366;

		public static final int login_bar_color = 2131427428;

		public static final int login_tips_color = 2131427367;

		public static final int logout_color_red = 2131427368;

		public static final int mail_editor_imageview_selected = 2131427369;

		public static final int main_background_color = 2131427370;

		public static final int main_background_color_b = 2131427371;

		public static final int pay_member_angle = 2131427372;

		public static final int pay_member_angle_text_color = 2131427373;

		public static final int pay_member_tv_solid_color = 2131427374;

		public static final int pay_renewal_member_pressed = 2131427375;

		public static final int radius_borderColor_normal = 2131427376;

		public static final int refresh_normal = 2131427377;

		public static final int rice_focus_text_color = 2131427378;

		public static final int rice_guide_content_alpha_gray = 2131427379;

		public static final int rice_guide_content_gray = 2131427380;

		public static final int rice_no_focus_text_color = 2131427381;

		public static final int rice_price_highlight = 2131427382;

		public static final int sender_color = 2131427383;

		public static final int sign_text_color = 2131427384;

		public static final int skin_detail_stroke = 2131427385;

		public static final int skin_detail_stroke_back = 2131427386;

		public static final int skin_divider_gray = 2131427387;

		public static final int skin_night_color = 2131427388;

		public static final int skin_prograss_white_alpha = 2131427389;

		public static final int skin_tab_bac_white = 2131427390;

		public static final int skin_title_divider = 2131427391;

		public static final int special_color_red = 2131427392;

		public static final int special_color_white = 2131427393;

		public static final int special_highlight = 2131427394;

		public static final int special_hint_color = 2131427395;

		public static final int status_bar_color = 2131427396;

		public static final int t1 = 2131427397;

		public static final int t2 = 2131427398;

		public static final int t3 = 2131427399;

		public static final int t4 = 2131427400;

		public static final int t5 = 2131427401;

		public static final int t6 = 2131427402;

		public static final int touch_image_view_text_color = 2131427403;

		public static final int transparent_normal = 2131427404;

		public static final int transparent_white = 2131427405;

		public static final int vip_pay_backgound = 2131427406;

		public static final int vote_color1 = 2131427407;

		public static final int vote_color2 = 2131427408;

		public static final int vote_color3 = 2131427409;

		public static final int vote_color4 = 2131427410;

		public static final int vote_color5 = 2131427411;

		public static final int vote_color6 = 2131427412;

		public static final int widget_title_color = 2131427413;

		public static final int womail_domain_color = 2131427414;

		public static final int wps_folder_txt_color = 2131427415;

		public static final int wps_integral_stamp_value = 2131427416;

		public static final int wps_tips_color = 2131427417;
	}

	public static final class bool {
		public static final int always_bcc_to_myself = 2131361792;

		public static final int att_mgr_map_cache_to_external = 2131361793;

		public static final int conversation_delete_back_list = 2131361794;

		public static final int conversation_quote_show = 2131361795;
		public static final int display_folder_colors_in_widget = 2131361796;
		public static final int enable_widget = 2131361797;
		public static final int feedback_supported = 2131361798;
		public static final int force_thumbnail_no_scaling = 2131361799;
		public static final int help_supported = 2131361800;

		public static final int list_collapsible = 2131361801;
		public static final int local_search = 2131361802;

		public static final int operate_ui_messages_in_merged_item = 2131361803;

		public static final int show_actionbar_folder_spiner = 2131361804;

		public static final int show_disabled_archive_menu_item = 2131361805;
		public static final int show_introduce_dialog_if_upgrade = 2131361806;
		public static final int show_two_pane_search_results = 2131361807;

		public static final int support_smart_forward = 2131361808;

		public static final int use_animate = 2131361809;

		public static final int use_default_server_receive_message = 2131361810;
		public static final int use_night_mode_switch = 2131361811;

		public static final int use_personal_mail_list = 2131361812;
		public static final int use_quote_text_in_quick_reply = 2131361813;
		public static final int use_silence_period_switch = 2131361814;

		public static final int use_sync_account_signature = 2131361816;

		public static final int use_topic_merge_switch = 2131361817;

		public static final int veiled_address_enabled = 2131361818;
		public static final int use_expansive_tablet_ui = 2131361819;

		public static final int use_slide_to_mark_alarm = 2131361815;
	}

	public static final class array {
		public static final int account_providers = 2131296256;

		public static final int account_settings_check_frequency_entries = 2131296257;

		public static final int account_settings_check_frequency_entries_imap_push = 2131296258;

		public static final int account_settings_check_frequency_entries_push = 2131296259;

		public static final int account_settings_check_frequency_values = 2131296260;

		public static final int account_settings_check_frequency_values_imap_push = 2131296261;

		public static final int account_settings_check_frequency_values_push = 2131296262;

		public static final int account_settings_mail_window_entries = 2131296263;

		public static final int account_settings_mail_window_entries_exchange = 2131296264;
		public static final int account_settings_mail_window_entries_new = 2131296265;

		public static final int account_settings_mail_window_entries_with_default = 2131296266;

		public static final int account_settings_mail_window_values = 2131296267;

		public static final int account_settings_mail_window_values_new = 2131296268;
		public static final int account_settings_mail_window_values_with_default = 2131296269;
		public static final int account_settings_message_load_have_pop_entries = 2131296270;
		public static final int account_settings_message_load_imap_eas__entries = 2131296271;
		public static final int account_settings_message_load_imap_eas__values = 2131296272;
		public static final int account_settings_message_load_pop3_entries = 2131296273;
		public static final int account_settings_message_load_pop3_values = 2131296274;
		public static final int account_settings_types = 2131296275;
		public static final int account_settings_types_values = 2131296276;
		public static final int alphabet_chars = 2131296277;
		public static final int attachment_sort_key = 2131296278;
		public static final int attachment_string_filter_array = 2131296279;
		public static final int auto_class_email_entries = 2131296280;

		public static final int chat_bottom_option_button = 2131296281;
		public static final int choose_attachment_from = 2131296282;
		public static final int choose_cloudfile_from = 2131296283;
		public static final int combined_view_account_colors = 2131296284;
		public static final int compose_modes = 2131296285;
		public static final int crop_image_from = 2131296286;
		public static final int default_quick_responses = 2131296287;
		public static final int drop_choose_attachment_and_signature = 2131296288;
		public static final int drop_choose_attachment_has_signature = 2131296289;
		public static final int dropbox_choose_attachment_from = 2131296290;
		public static final int dropbox_choose_attachment_from_pdf = 2131296291;
		public static final int email_item_txt_line_size = 2131296292;
		public static final int email_item_txt_line_size_values = 2131296293;
		public static final int filter_type_entries = 2131296294;
		public static final int folder_drafts_name_array = 2131296295;
		public static final int folder_junk_name_array = 2131296296;
		public static final int folder_sent_name_array = 2131296297;

		public static final int folder_trash_name_array = 2131296298;

		public static final int general_preference_text_zoom_entries = 2131296299;

		public static final int general_preference_text_zoom_size = 2131296300;

		public static final int general_preference_text_zoom_summary_array = 2131296301;

		public static final int general_preference_text_zoom_values = 2131296302;
		public static final int mailbox_name_display_filter_suffix = 2131296303;
		public static final int menu_att_mgr_sort_string_array = 2131296304;
		public static final int menu_cloud_file_mgr_sort_string_array = 2131296305;
		public static final int merge_type_entries = 2131296306;

		public static final int merge_type_entry_values = 2131296307;

		public static final int moveto_folder_sections = 2131296308;

		public static final int pdf_open_type_items = 2131296309;
		public static final int prefEntries_autoAdvance = 2131296310;
		public static final int prefEntries_removal_action = 2131296311;
		public static final int prefSummaries_autoAdvance = 2131296312;
		public static final int prefSummaries_removal_action_summary = 2131296313;
		public static final int prefValues_autoAdvance = 2131296314;
		public static final int prefValues_removal_action = 2131296315;

		public static final int process_email_later_array = 2131296316;
		public static final int process_later_grid_img_array = 2131296317;
		public static final int process_later_grid_text_array = 2131296318;

		public static final int quote_devider_text_array = 2131296319;
		public static final int rule_add = 2131296320;

		public static final int rule_join = 2131296321;

		public static final int search_tabs_name_array = 2131296322;

		public static final int send_inline_filter_array = 2131296323;
		public static final int senders_lengths = 2131296324;

		public static final int senders_with_attachment_lengths = 2131296325;

		public static final int signature_normal_string_array = 2131296326;
		public static final int signature_normal_string_array_next = 2131296327;
		public static final int signature_special_string_array = 2131296328;
		public static final int signature_special_string_array_next = 2131296329;
		public static final int smtp_host_prefixes = 2131296330;

		public static final int special_text_colon_array = 2131296331;

		public static final int special_text_sender_array = 2131296332;

		public static final int special_text_wroted_array = 2131296333;

		public static final int sync_status = 2131296334;
		public static final int upload_cloud_attachment_has_no_signature = 2131296335;

		public static final int upload_cloud_attachment_has_signature = 2131296336;
		public static final int vip_hobby_business = 2131296337;
		public static final int vip_hobby_cultural = 2131296338;
		public static final int vip_hobby_engineering = 2131296339;
		public static final int vip_hobby_entertainment = 2131296340;
		public static final int vip_hobby_financial = 2131296341;
		public static final int vip_hobby_it = 2131296342;
		public static final int vip_hobby_title = 2131296343;
		public static final int vip_hobby_transportation = 2131296344;
		public static final int vip_hobby_utilities = 2131296345;
		public static final int vip_interest_group = 2131296346;

		public static final int wait_for_sync_body_txt_array = 2131296347;
		public static final int wps_account_sex_enumeration = 2131296348;
		public static final int wps_account_show_sex = 2131296349;
	}

	public static final class anim {
		public static final int ani_trans_bottom = 2131034112;
		public static final int ani_trans_left = 2131034113;
		public static final int anim_compose_enter = 2131034114;
		public static final int anim_compose_exit = 2131034115;
		public static final int clear_loading_ani = 2131034116;
		public static final int cover_layout_appear = 2131034117;
		public static final int cover_layout_disappear = 2131034118;
		public static final int dialog_enter = 2131034119;
		public static final int dialog_exit = 2131034120;
		public static final int dialog_trans = 2131034121;
		public static final int dialog_trans_left = 2131034122;
		public static final int fade_dialog = 2131034123;
		public static final int fade_in = 2131034124;
		public static final int fade_out = 2131034125;
		public static final int fragment_slide_bottom_enter = 2131034126;
		public static final int fragment_slide_bottom_exit = 2131034127;
		public static final int fragment_slide_left_enter = 2131034128;
		public static final int fragment_slide_left_exit = 2131034129;
		public static final int fragment_slide_right_enter = 2131034130;
		public static final int fragment_slide_right_exit = 2131034131;
		public static final int meeting_accept_layout_animation = 2131034132;
		public static final int meeting_accept_pic_animation = 2131034133;
		public static final int meeting_accept_text_animation = 2131034134;
		public static final int meeting_decline_layout_animation = 2131034135;
		public static final int meeting_decline_pic_animation = 2131034136;
		public static final int meeting_decline_text_animation = 2131034137;
		public static final int meeting_tentative_layout_animation = 2131034138;
		public static final int meeting_tentative_pic_animation = 2131034139;
		public static final int meeting_tentative_text_animation = 2131034140;
		public static final int pay_bottom_enter = 2131034141;
		public static final int pay_bottom_exit = 2131034142;
		public static final int push_bottom_in = 2131034143;
		public static final int push_bottom_out = 2131034144;
		public static final int rotate_30 = 2131034145;
		public static final int rotate_360 = 2131034146;
		public static final int scale_bottom = 2131034147;
		public static final int scale_center = 2131034148;
		public static final int scale_left = 2131034149;
		public static final int slide_in_from_top = 2131034150;
		public static final int slide_out_to_top = 2131034151;
		public static final int slide_right_enter = 2131034152;
		public static final int slide_right_exit = 2131034153;
		public static final int slide_top_enter = 2131034154;
	}

	public static final class animator {
		public static final int fragment_slide_right_enter = 2131099648;
		public static final int fragment_slide_right_exit = 2131099649;
	}

}
