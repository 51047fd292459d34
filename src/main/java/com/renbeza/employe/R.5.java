package com.renbeza.employe;

/**
 * 定义对资源的索引
 *
 */
public final class R {
  public static final class style {
		public static final int AnimBottom = 2131820548;
		public static final int AppTheme = 2131820554;
		public static final int AppTheme_AppBarOverlay = 2131820555;
		public static final int AppTheme_NoActionBar = 2131820556;
		public static final int AppTheme_PopupOverlay = 2131820557;
		public static final int CustomTabPageIndicator2 = 2131820753;
		public static final int CustomTabPageIndicator_Text = 2131820752;
		public static final int CustomUnderlinePageIndicator2 = 2131820754;
		public static final int DialogStyle = 2131820760;
		public static final int MyCustomTabLayout = 2131820765;
		public static final int MyCustomTabTextAppearance = 2131820766;
		public static final int MyDialog = 2131820767;
		public static final int MyDialogStyle = 2131820768;
		public static final int ProjectDialogTheme = 2131820789;
		public static final int RobotoCalendarDayOfTheMonthText = 2131820790;
		public static final int RobotoCalendarDayOfTheWeekText = 2131820791;

		/**
		 * Calendar month left and right arrow display style
		 */
		public static final int RobotoCalendarMonthArrow = 2131820792;

		/**
		 * Calendar month name style
		 */
		public static final int RobotoCalendarMonthText = 2131820793;
		public static final int StyledIndicators2 = 2131820812;
		public static final int TabLayoutTextStyle = 2131820813;
		public static final int TextAppearance_TabPageIndicator = 2131820895;

		/**
		 * 启动画面主题
		 */
		public static final int Theme_AppLauncher = 2131820920;
		public static final int Theme_WindowFullcreen = 2131820950;
		public static final int TimeTheme = 2131820973;
		public static final int ToolbarStyle = 2131820974;
		public static final int TransparentDialog = 2131820976;
		public static final int WebViewTheme = 2131820982;
		public static final int Widget = 2131820983;
		public static final int Widget_TabPageIndicator = 2131821106;

		/**
		 * 蓝色按钮样式
		 */
		public static final int button_blue = 2131821107;

		public static final int common_dialog = 2131821108;
		public static final int company_notice_dialog = 2131821109;
		public static final int constraint_00 = 2131821110;
		public static final int constraint_0w = 2131821111;
		public static final int constraint_text = 2131821112;
		public static final int constraint_ww = 2131821113;
		public static final int dialog = 2131821116;
		public static final int dj_fitting_content = 2131821118;
		public static final int dj_fitting_title = 2131821119;
		public static final int dj_row_name = 2131821120;
		public static final int dj_row_value = 2131821121;
		public static final int fitting_self_detail_c = 2131821123;
		public static final int fitting_self_detail_order_c = 2131821124;
		public static final int fitting_self_detail_order_t = 2131821125;
		public static final int fitting_self_detail_t = 2131821126;
		public static final int fitting_self_purchase = 2131821127;
		public static final int fitting_self_purchase_t = 2131821128;
		public static final int lineStyle = 2131821129;
		public static final int myTheme = 2131821130;
		public static final int myTheme_actionBar = 2131821131;
		public static final int style_gps = 2131821134;
		public static final int style_order_rb = 2131821135;
		public static final int style_radiobutton = 2131821136;
		public static final int tab = 2131821137;
		public static final int textStyle = 2131821139;
		public static final int textView_common = 2131821140;
		/**
		 * 车辆详情内容样式
		 */
		public static final int vehicle_content = 2131821147;
		/**
		 * 车辆详情名称样式
		 */
		public static final int vehicle_title = 2131821148;
		/**
		 * 任务单详情项目名称样式
		 */
		public static final int work_order_message_key = 2131821149;
		public static final int work_order_message_ll = 2131821150;
		public static final int work_order_message_title = 2131821151;
		/**
		 * 任务单详情多行样式
		 */
		public static final int work_order_message_value_multi = 2131821152;
		/**
		 * 任务单详情单行样式
		 */
		public static final int work_order_message_value_single = 2131821153;
		
		private style() {}
  }
  
  public static final class styleable {

		public static final int[] CirclePageIndicator = new int[] {
				16842948, 16842964,
				2130968703, 2130968857, 2130969103,

				2130969174, 2130969284, 2130969300,
				2130969301 };
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 3;
		public static final int CirclePageIndicator_pageColor = 4;
		public static final int CirclePageIndicator_radius = 5;
		public static final int CirclePageIndicator_snap = 6;
		public static final int CirclePageIndicator_strokeColor = 7;
		public static final int CirclePageIndicator_strokeWidth = 8;
		public static final int[] CircleProgressBar = new int[] {
				2130968809, 2130969043,
				2130969044, 2130969127,
				2130969128, 2130969129,
				2130969130, 2130969131,
				2130969132, 2130969133,
				2130969134, 2130969135,
				2130969302 };
		public static final int CircleProgressBar_drawBackgroundOutsideProgress = 0;
		public static final int CircleProgressBar_line_count = 1;
		public static final int CircleProgressBar_line_width = 2;
		public static final int CircleProgressBar_progress_background_color = 3;
		public static final int CircleProgressBar_progress_end_color = 4;
		public static final int CircleProgressBar_progress_shader = 5;
		public static final int CircleProgressBar_progress_start_color = 6;
		public static final int CircleProgressBar_progress_start_degree = 7;
		public static final int CircleProgressBar_progress_stroke_cap = 8;
		public static final int CircleProgressBar_progress_stroke_width = 9;
		public static final int CircleProgressBar_progress_text_color = 10;
		public static final int CircleProgressBar_progress_text_size = 11;
		public static final int CircleProgressBar_style = 12;
		public static final int[] ItemView = new int[] { 2130968923,
				2130968943, 2130969065, 2130969066,
				2130969362, 2130969368 };
		public static final int ItemView_image = 0;
		public static final int ItemView_itemContent = 1;
		public static final int ItemView_marginBottom = 2;
		public static final int ItemView_marginTop = 3;
		public static final int ItemView_textColor = 4;
		public static final int ItemView_textSize = 5;
		public static final int[] LinePageIndicator = new int[] {
				16842964, 2130968703, 2130968883,
				2130969042, 2130969269, 2130969301,
				2130969428 };
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 2;
		public static final int LinePageIndicator_lineWidth = 3;
		public static final int LinePageIndicator_selectedColor = 4;
		public static final int LinePageIndicator_strokeWidth = 5;
		public static final int LinePageIndicator_unselectedColor = 6;
		public static final int[] MapTextView = { 2130968643,
				2130969409 };
		public static final int MapTextView_backgroundColor = 0;
		public static final int MapTextView_triangleHeight = 1;
		public static final int[] NumberPicker = { 2130968938,
				2130968949, 2130969038, 2130969067,
				2130969086, 2130969087, 2130969088,
				2130969264, 2130969265,
				2130969427 };
		/**
		 * 是否可用
		 */
		public static final int NumberPicker_isEnable = 0;
		public static final int NumberPicker_itemNumber = 1;
		/**
		 * 线条的颜色
		 */
		public static final int NumberPicker_lineColor = 2;
		public static final int NumberPicker_maskHight = 3;
		public static final int NumberPicker_noEmpty = 4;
		public static final int NumberPicker_normalTextColor = 5;
		public static final int NumberPicker_normalTextSize = 6;
		public static final int NumberPicker_selecredTextColor = 7;
		public static final int NumberPicker_selecredTextSize = 8;
		public static final int NumberPicker_unitHight = 9;
		public static final int[] PullToRefresh = new int[] {
				2130969147, 2130969148,
				2130969149, 2130969150,
				2130969151, 2130969152,
				2130969153, 2130969154,
				2130969155, 2130969156,
				2130969157, 2130969158,
				2130969159, 2130969160,
				2130969161,
				2130969162,
				2130969163,
				2130969164, 2130969165 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 0;
		public static final int PullToRefresh_ptrAnimationStyle = 1;
		public static final int PullToRefresh_ptrDrawable = 2;
		public static final int PullToRefresh_ptrDrawableBottom = 3;
		public static final int PullToRefresh_ptrDrawableEnd = 4;
		public static final int PullToRefresh_ptrDrawableStart = 5;
		public static final int PullToRefresh_ptrDrawableTop = 6;
		public static final int PullToRefresh_ptrHeaderBackground = 7;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
		public static final int PullToRefresh_ptrHeaderTextColor = 10;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
		public static final int PullToRefresh_ptrMode = 12;
		public static final int PullToRefresh_ptrOverScroll = 13;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
		public static final int PullToRefresh_ptrShowIndicator = 17;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
		public static final int[] TitlePageIndicator = new int[] {
				16842901, 16842904,
				16842964, 2130968743,
				2130968874, 2130968875,
				2130968876,
				2130968877, 2130968878,
				2130968879, 2130969040, 2130969268,
				2130969269, 2130969390, 2130969405 };
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 3;
		public static final int TitlePageIndicator_footerColor = 4;
		public static final int TitlePageIndicator_footerIndicatorHeight = 5;
		public static final int TitlePageIndicator_footerIndicatorStyle = 6;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
		public static final int TitlePageIndicator_footerLineHeight = 8;
		public static final int TitlePageIndicator_footerPadding = 9;
		public static final int TitlePageIndicator_linePosition = 10;
		public static final int TitlePageIndicator_selectedBold = 11;
		public static final int TitlePageIndicator_selectedColor = 12;
		/**
		 * The padding between titles, 标题间的边距
		 */
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int[] UnderlinePageIndicator = new int[] {
				16842964, 2130968846,
				2130968848, 2130968849, 2130969269 };
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 1;
		public static final int UnderlinePageIndicator_fadeLength = 2;
		public static final int UnderlinePageIndicator_fades = 3;
		public static final int UnderlinePageIndicator_selectedColor = 4;
		public static final int[] ViewPagerIndicator = new int[] {
				2130969433,
				2130969434,
				2130969435,
				2130969436,
				2130969437,
				2130969438 };
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		public static final int[] addPic = new int[] { 2130968711,
				2130969074, 2130969216 };
		public static final int addPic_child_padding = 0;
		public static final int addPic_max_size = 1;
		public static final int addPic_row_size = 2;
		public static final int[] roundedimageview = new int[] { 2130968661,
				2130968662, 2130968663 };
		public static final int roundedimageview_border_inside_color = 0;
		public static final int roundedimageview_border_outside_color = 1;
		public static final int roundedimageview_border_thickness = 2;

		private styleable() {}
	}
  
  public static final class xml {
		public static final int file_paths = 2131951617;
		public static final int network_security_config = 2131951619;
		public static final int provider_paths = 2131951620;
		
		private xml() {}
  }
  
}
