package cn.valbetor.QRCodeReaderPlus;

/**
 * <p>The main resource id holder class that allows to reference all definitions</p>
 */
public final class R {

	/**
	 * <p>The resource id holder for string resource</p>
	 */
	public static final class string {

		public static final int msg_amount_limit=2131165192;

		public static final int msg_no_camera=2131165193;

		public static final int folder_all=2131165191;
		public static final int preview=2131165194;
		public static final int app_name=2131165196;

		public static final int app_tip=2131165197;

		public static final int backbtn_string=2131165198;

		public static final int takepic_btn_string=2131165206;
		public static final int light1_string=2131165202;
		public static final int light2_string=2131165203;

		public static final int switch_text=2131165205;
		public static final int Monday=2131165185;
		public static final int Tuesday=2131165189;
		public static final int Wednesday=2131165190;
		public static final int Thursday=2131165188;
		public static final int Friday=2131165184;
		public static final int Saturday=2131165186;
		public static final int Sunday=2131165187;

		public static final int month_name_format=2131165204;
		public static final int day_name_format=2131165199;
		public static final int invalid_date=2131165201;
	}
	public static final class dimen {

		public static final int activity_horizontal_margin = 2131099651;
		public static final int activity_vertical_margin = 2131099652;
		public static final int header_footer_top_bottom_padding = 2131099663;
		public static final int header_footer_left_right_padding = 2131099662;
		public static final int space_size = 2131099650;
		public static final int image_size = 2131099649;
		public static final int folder_cover_size = 2131099648;
		public static final int password_line_height = 2131099667;
		public static final int password_text_size = 2131099668;
		public static final int data_table_line_height = 2131099659;
		public static final int data_table_line_padding = 2131099660;
		public static final int data_table_title_height = 2131099661;
		
		public static final int calendar_cell_height = 2131099653;
		public static final int calendar_day_headers_paddingbottom = 2131099654;
		public static final int calendar_month_title_bottommargin = 2131099655;
		public static final int calendar_month_topmargin = 2131099656;
		public static final int calendar_text_medium = 2131099657;
		public static final int calendar_text_small = 2131099658;

		public static final int indicator_corner_radius = 2131099664;
		public static final int indicator_internal_padding = 2131099665;
		public static final int indicator_right_padding = 2131099666;
	}

	/**
	 * <p>The resource id holder for color resource</p>
	 */
	public static final class color {

		public static final int colorPrimaryDark = 2131230722;
		public static final int colorAccent = 2131230720;
		public static final int colorPrimary = 2131230721;
		public static final int data_table_column1 = 2131230723;
		public static final int data_table_column2 = 2131230724;
		public static final int data_table_item1 = 2131230725;
		public static final int data_table_item2 = 2131230726;
		public static final int data_table_title1 = 2131230727;
		public static final int data_table_title2 = 2131230728;
		public static final int transparent = 2131230729;
		public static final int default_text_color = 2131230730;
		public static final int folder_text_color = 2131230731;
	}

	/**
	 * <p>The resource id holder for id resource</p>
	 */
	public static final class id {

		public static final int decode = 2131296257;

		public static final int decode_failed = 2131296258;
		public static final int decode_succeeded = 2131296259;
		public static final int quit = 2131296260;
		public static final int restart_preview = 2131296261;
		public static final int return_scan_result = 2131296262;
		public static final int capture_preview = 2131296263;

		public static final int capture_container = 2131296264;
		public static final int capture_crop_view = 2131296266;
		public static final int capture_scan_line = 2131296267;

		public static final int capture_mask_top = 2131296265;

		public static final int capture_mask_left = 2131296269;
		public static final int capture_mask_right = 2131296270;

		public static final int capture_mask_bottom = 2131296268;
		public static final int CustomButton = 2131296271;

		public static final int result_image = 2131296279;

		public static final int result_text = 2131296280;
		public static final int day_view_adapter_class = 2131296256;
		public static final int content = 2131296275;
		public static final int sidrbar = 2131296285;
		public static final int catalog = 2131296286;
		public static final int head = 2131296288;
		public static final int listView1 = 2131296289;
		public static final int itemParentRelativeLayout = 2131296290;
		public static final int itemTextView1 = 2131296291;
		public static final int itemScrollContainer = 2131296292;
		public static final int itemHorizontalScrollView1 = 2131296293;
		public static final int itemLinearLayout1 = 2131296294;
		public static final int itemTextView2 = 2131296295;
		public static final int itemTextView3 = 2131296296;
		public static final int itemTextView4 = 2131296297;
		public static final int itemTextView5 = 2131296298;
		public static final int itemTextView6 = 2131296299;
		public static final int itemTextView7 = 2131296300;
		public static final int itemTextView8 = 2131296301;
		public static final int itemTextView9 = 2131296302;
		public static final int itemTextView10 = 2131296303;
		public static final int titleParentRelativeLayout = 2131296304;
		public static final int titleTextView1 = 2131296305;
		public static final int titleScrollContainer = 2131296306;
		public static final int titleHorizontalScrollView1 = 2131296307;
		public static final int titleLinearLayout1 = 2131296308;
		public static final int titleTextView2 = 2131296309;
		public static final int titleTextView3 = 2131296310;
		public static final int titleTextView4 = 2131296311;
		public static final int titleTextView5 = 2131296312;
		public static final int titleTextView6 = 2131296313;
		public static final int titleTextView7 = 2131296314;
		public static final int titleTextView8 = 2131296315;
		public static final int titleTextView9 = 2131296316;
		public static final int titleTextView10 = 2131296317;
		public static final int timePicker = 2131296319;
		public static final int grid = 2131296320;
		public static final int footer = 2131296322;
		public static final int btn_back = 2131296282;
		public static final int category_btn = 2131296323;
		public static final int preview = 2131296324;
		public static final int cover = 2131296325;
		public static final int indicator = 2131296326;
		public static final int name = 2131296327;
		public static final int size = 2131296328;
		public static final int image = 2131296329;
		public static final int mask = 2131296330;
		public static final int checkmark = 2131296331;
		public static final int calendar_view = 2131296354;
		
		
		public static final int title=2131296287;
		
		public static final int image_grid = 2131296272;
		public static final int timeline_area = 2131296321;
		public static final int password_1 = 2131296336;
		public static final int password_2 = 2131296337;
		public static final int password_3 = 2131296338;
		public static final int password_4 = 2131296339;
		public static final int password_5 = 2131296340;
		public static final int password_6 = 2131296341;
		public static final int password_7 = 2131296342;
		public static final int password_8 = 2131296343;
		public static final int password_9 = 2131296344;
		public static final int password_done = 2131296345;
		public static final int password_0 = 2131296346;

		public static final int password_clear = 2131296347;

		public static final int fl_inner = 2131296348;

		public static final int pull_to_refresh_image = 2131296349;

		public static final int pull_to_refresh_progress = 2131296350;

		public static final int pull_to_refresh_text = 2131296351;

		public static final int pull_to_refresh_sub_text = 2131296352;

		public static final int day_title = 2131296353;
		public static final int takepic_btn =2131296360;

		public static final int take_and_confirm_text =2131296361;
		
		public static final int idcard_rightlyaout=2131296356;
		
		public static final int surfaceViwe=2131296355;
		
		public static final int backimageView=2131296357;
		public static final int backbtn=2131296358;
		public static final int back_and_reset_text=2131296359;
		public static final int commit=2131296283;
		public static final int country_lvcountry=2131296284;
		
		public static final int lighton=2131296362;
		public static final int lightoff=2131296363;
		public static final int datePicker=2131296318;
		public static final int light_on_off_text =2131296364;
		
		public static final int calendar_grid=2131296332;
		
		public static final int switch_camera=2131296365;
		
		public static final int switch_text=2131296366;

	}

	/**
	 * <p>The resource id holder for drawable resource</p>
	 */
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
		public static final int arrow_down = 2130837517;
		public static final int arrow_up = 2130837518;
		public static final int asy = 2130837519;
		public static final int back_black_t = 2130837520;
		public static final int bottom_line = 2130837521;
		public static final int btn_back = 2130837522;
		public static final int btn_selected = 2130837523;
		public static final int btn_unselected = 2130837524;
		public static final int data_table_bg1 = 2130837525;
		public static final int data_table_bg2 = 2130837526;
		public static final int default_check = 2130837527;
		public static final int default_error = 2130837528;
		public static final int default_ptr_flip = 2130837529;
		public static final int default_ptr_rotate = 2130837530;
		public static final int indicator_arrow = 2130837532;
		public static final int indicator_bg_bottom = 2130837533;
		public static final int indicator_bg_top = 2130837534;
		public static final int key_del = 2130837535;

		public static final int lightoff_t = 2130837536;
		public static final int lighton_t = 2130837537;

		public static final int map_pop = 2130837539;
		public static final int password_border = 2130837540;
		public static final int password_border_pressed = 2130837541;
		public static final int password_dark_border = 2130837542;
		public static final int password_dark_border_pressed = 2130837543;
		public static final int password_dark_selector = 2130837544;
		public static final int password_selector = 2130837545;

		public static final int qr_code_bg = 2130837548;
		public static final int reset_t = 2130837549;
		public static final int scan_line = 2130837550;
		public static final int shadow = 2130837551;

		public static final int takepic_t = 2130837553;
		public static final int text_indicator = 2130837554;
	}

	/**
	 * <p>The resource id holder for layout resource</p>
	 */
	public static final class layout {

		public static final int activity_default = 2130903042;
		public static final int datalist = 2130903047;
		public static final int datalist_item = 2130903048;
		public static final int datalist_item_header = 2130903049;
		public static final int datatable = 2130903050;
		public static final int datatable_item = 2130903051;
		public static final int datatable_title = 2130903052;

		public static final int dialog_datetime = 2130903053;
		public static final int list_item_camera = 2130903055;
		public static final int list_item_folder = 2130903056;
		public static final int list_item_image = 2130903057;
		public static final int pager_content = 2130903060;
		public static final int password = 2130903061;
		public static final int pull_to_refresh_header_vertical = 2130903062;
		public static final int fragment_multi_image = 2130903054;
		public static final int tiny_camera = 2130903064;
		public static final int actionsheet = 2130903040;
		public static final int cmp_customer_actionbar = 2130903046;
		public static final int month=2130903058;
		public static final int week=2130903066;
		public static final int sample_calendar_picker=2130903063;
		public static final int activity_capture = 2130903041;
		public static final int activity_result = 2130903044;

	}

	/**
	 * <p>The resource id holder for style resource</p>
	 */
	public static final class style {

		public static final int ActionSheet = 2131427328;
		public static final int ActionSheetAnimation = 2131427329;
		public static final int AppTheme = 2131427331;
		public static final int CalendarCell = 2131427333;
		public static final int CalendarCell_CalendarDate = 2131427334;
		public static final int FlipHorizontalAnimation = 2131427335;
		public static final int FlipVerticalAnimation = 2131427336;
		public static final int Password = 2131427337;
		public static final int PasswordDialog = 2131427338;

		public static final int PopShakeAnimation = 2131427339;
		public static final int RotateAnimation = 2131427340;
		public static final int SlideFromBottomAnimation = 2131427341;
		public static final int SlideFromLeftAnimation = 2131427342;
		public static final int SlideFromRightAnimation = 2131427343;
		public static final int SlideFromTopAnimation = 2131427344;
		public static final int weekName=2131427345;
	}

	/**
	 * <p>The resource id holder for raw resource</p>
	 */
	public static final class raw {

		public static final int beep = 2131034112;

	}
	
	public static final class styleable {

		  public static final int[] CalendarPickerView = {
		      0x010100d4, 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
		  };
		  public static final int CalendarPickerView_android_background = 0;
		  public static final int CalendarPickerView_tsquare_dayBackground = 2;
		  public static final int CalendarPickerView_tsquare_dayTextColor = 3;
		  public static final int CalendarPickerView_tsquare_dividerColor = 1;
		  public static final int CalendarPickerView_tsquare_displayHeader = 5;
		  public static final int CalendarPickerView_tsquare_titleTextColor = 4;
		  public static final int CalendarPickerView_tsquare_headerTextColor=6;
		  public static final int[] calendar_cell = {
		     0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
		  };
		  
		  public static final int calendar_cell_tsquare_state_current_month = 1;
		  public static final int calendar_cell_tsquare_state_highlighted = 6;
		  public static final int calendar_cell_tsquare_state_range_first = 3;
		  public static final int calendar_cell_tsquare_state_range_last = 5;
		  public static final int calendar_cell_tsquare_state_range_middle = 4;
		  public static final int calendar_cell_tsquare_state_selectable = 0;
		  public static final int calendar_cell_tsquare_state_today = 2;
	}
	public static final class attr {
		  public static final int tsquare_dayBackground = 0x7f010001;
		  public static final int tsquare_dayTextColor = 0x7f010002;
		  public static final int tsquare_displayHeader = 0x7f010004;
		  public static final int tsquare_dividerColor = 0x7f010000;
		  public static final int tsquare_headerTextColor = 0x7f010005;
		  public static final int tsquare_state_current_month = 0x7f010007;
		  public static final int tsquare_state_highlighted = 0x7f01000c;
		  public static final int tsquare_state_range_first = 0x7f010009;
		  public static final int tsquare_state_range_last = 0x7f01000b;
		  public static final int tsquare_state_range_middle = 0x7f01000a;
		  public static final int tsquare_state_selectable = 0x7f010006;
		  public static final int tsquare_state_today = 0x7f010008;
		  public static final int tsquare_titleTextColor = 0x7f010003;
		}
	public static final class anim{
		  public static final int flip_horizontal_in = 0x7f040010;
		  public static final int flip_horizontal_out = 0x7f040011;
		  public static final int flip_vertical_in = 0x7f040012;
		  public static final int flip_vertical_out = 0x7f040013;
		  public static final int paging_left_in = 0x7f040014;
		  public static final int paging_left_out = 0x7f040015;
		  public static final int paging_right_in = 0x7f040016;
		  public static final int paging_right_out = 0x7f040017;
		  public static final int pop_shake_in = 0x7f040018;
		  public static final int pop_shake_out = 0x7f040019;
		  public static final int push_bottom_in = 0x7f04001a;
		  public static final int push_bottom_out = 0x7f04001b;
		  public static final int push_left_in = 0x7f04001c;
		  public static final int push_left_out = 0x7f04001d;
		  public static final int push_right_in = 0x7f04001e;
		  public static final int push_right_out = 0x7f04001f;
		  public static final int push_up_in = 0x7f040020;
		  public static final int push_up_out = 0x7f040021;
		  public static final int rotate_in = 0x7f040022;
		  public static final int rotate_out = 0x7f040023;
		  public static final int slide_in_from_bottom = 0x7f04002c;
		  public static final int slide_in_from_top = 0x7f04002d;
		  public static final int slide_out_to_bottom = 0x7f04002e;
		  public static final int slide_out_to_top = 0x7f04002f;
		}
}
