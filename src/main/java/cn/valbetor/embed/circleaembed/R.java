package cn.valbetor.embed.circleaembed;

public final class R {

	public static final class style {
		public static final int ActionSheet = 2131427328;
		public static final int ActionSheetAnimation = 2131427329;
		public static final int FlipHorizontalAnimation = 2131427335;
		public static final int FlipVerticalAnimation = 2131427336;
		public static final int PopShakeAnimation = 2131427339;
		public static final int RotateAnimation = 2131427340;
		public static final int SlideFromBottomAnimation = 2131427341;
		public static final int SlideFromLeftAnimation = 2131427342;
		public static final int SlideFromRightAnimation = 2131427343;
		public static final int SlideFromTopAnimation = 2131427344;
		public static final int weekName = 2131427345;
	}

	public static final class string {
		public static final int app_tip = 2131165197;
		public static final int backbtn_string = 2131165198;
		public static final int folder_all = 2131165191;
		public static final int light1_string = 2131165202;
		public static final int light2_string = 2131165203;
		public static final int msg_amount_limit = 2131165192;
		public static final int msg_no_camera = 2131165193;
		public static final int preview = 2131165194;
		public static final int switch_text = 2131165205;
		public static final int takepic_btn_string = 2131165206;
	}

	public static final class layout {
		public static final int actionsheet = 2130903040;
		public static final int activity_default = 2130903042;
		public static final int cmp_customer_actionbar = 2130903046;
		public static final int dialog_datetime = 2130903053;
		public static final int fragment_multi_image = 2130903054;
		public static final int list_item_camera = 2130903055;
		public static final int list_item_folder = 2130903056;
		public static final int list_item_image = 2130903057;
		public static final int pager_content = 2130903060;
		public static final int pull_to_refresh_header_vertical = 2130903062;
		public static final int tiny_camera = 2130903064;
	}

	public static final class integer {
		public static final int activity_start_delay = 2131361792;
		public static final int slide_start_delay = 2131361793;
	}

	public static final class id {
		public static final int back_and_reset_text = 2131296359;
		public static final int backbtn = 2131296358;
		public static final int backimageView = 2131296357;
		public static final int btn_back = 2131296282;
		public static final int category_btn = 2131296323;
		public static final int checkmark = 2131296331;
		public static final int commit = 2131296283;
		public static final int content = 2131296275;
		public static final int cover = 2131296325;
		public static final int datePicker = 2131296318;
		public static final int fl_inner = 2131296348;
		public static final int footer = 2131296322;
		public static final int grid = 2131296320;
		public static final int idcard_rightlyaout = 2131296356;
		public static final int image = 2131296329;
		public static final int image_grid = 2131296272;
		public static final int indicator = 2131296326;
		public static final int light_on_off_text = 2131296364;
		public static final int lightoff = 2131296363;
		public static final int lighton = 2131296362;
		public static final int mask = 2131296330;
		public static final int name = 2131296327;
		public static final int preview = 2131296324;
		public static final int pull_to_refresh_image = 2131296349;
		public static final int pull_to_refresh_progress = 2131296350;
		public static final int pull_to_refresh_sub_text = 2131296352;
		public static final int pull_to_refresh_text = 2131296351;
		public static final int size = 2131296328;
		public static final int surfaceViwe = 2131296355;
		public static final int switch_camera = 2131296365;
		public static final int switch_text = 2131296366;
		public static final int take_and_confirm_text = 2131296361;
		public static final int takepic_btn = 2131296360;
		public static final int timePicker = 2131296319;
		public static final int timeline_area = 2131296321;
	}

	public static final class drawable {
		public static final int action_btn = 2130837504;
		public static final int actionsheet_bottom_normal = 2130837505;
		public static final int actionsheet_bottom_pressed = 2130837506;
		public static final int actionsheet_bottom_selector = 2130837507;
		public static final int actionsheet_middle_normal = 2130837508;
		public static final int actionsheet_middle_pressed = 2130837509;
		public static final int actionsheet_middle_selector = 2130837510;
		public static final int actionsheet_single_normal = 2130837511;
		public static final int actionsheet_single_pressed = 2130837512;
		public static final int actionsheet_single_selector = 2130837513;
		public static final int actionsheet_top_normal = 2130837514;
		public static final int actionsheet_top_pressed = 2130837515;
		public static final int actionsheet_top_selector = 2130837516;
		public static final int asy = 2130837519;
		public static final int back_black_t = 2130837520;
		public static final int btn_back = 2130837522;
		public static final int btn_selected = 2130837523;
		public static final int btn_unselected = 2130837524;
		public static final int default_check = 2130837527;
		public static final int default_error = 2130837528;
		public static final int default_ptr_flip = 2130837529;
		public static final int default_ptr_rotate = 2130837530;
		public static final int indicator_arrow = 2130837532;
		public static final int indicator_bg_bottom = 2130837533;
		public static final int indicator_bg_top = 2130837534;
		public static final int lightoff_t = 2130837536;
		public static final int lighton_t = 2130837537;
		public static final int reset_t = 2130837549;
		public static final int takepic_t = 2130837553;
		public static final int text_indicator = 2130837554;
	}

	public static final class dimen {
		public static final int folder_cover_size = 2131099648;
		public static final int header_footer_left_right_padding = 2131099662;
		public static final int header_footer_top_bottom_padding = 2131099663;
		public static final int image_size = 2131099649;
		public static final int indicator_corner_radius = 2131099664;
		public static final int indicator_internal_padding = 2131099665;
		public static final int indicator_right_padding = 2131099666;
		public static final int space_size = 2131099650;
	}

	public static final class color {
		public static final int default_text_color = 2131230730;
		public static final int folder_text_color = 2131230731;
		public static final int transparent = 2131230729;
	}

	public static final class anim {
		public static final int flip_horizontal_in = 2130968592;
		public static final int flip_horizontal_out = 2130968593;
		public static final int flip_vertical_in = 2130968594;
		public static final int flip_vertical_out = 2130968595;
		public static final int paging_left_in = 2130968596;
		public static final int paging_left_out = 2130968597;
		public static final int paging_right_in = 2130968598;
		public static final int paging_right_out = 2130968599;
		public static final int pop_shake_in = 2130968600;
		public static final int pop_shake_out = 2130968601;
		public static final int push_bottom_in = 2130968602;
		public static final int push_bottom_out = 2130968603;
		public static final int push_left_in = 2130968604;
		public static final int push_left_out = 2130968605;
		public static final int push_right_in = 2130968606;
		public static final int push_right_out = 2130968607;
		public static final int push_up_in = 2130968608;
		public static final int push_up_out = 2130968609;
		public static final int rotate_in = 2130968610;
		public static final int rotate_out = 2130968611;
		public static final int slide_in_from_bottom = 2130968620;
		public static final int slide_in_from_top = 2130968621;
		public static final int slide_out_to_bottom = 2130968622;
		public static final int slide_out_to_top = 2130968623;
	}
}
