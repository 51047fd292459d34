package com.renbeza.employe;

/**
 * 定义对资源的索引
 *
 */
public final class R {
	private R() {}
	
	public static final class anim {
		private anim() {}
		public static final int fab_in = 0x7f010031;
		public static final int fab_out = 0x7f010032;
		public static final int push_bottom_in = 0x7f01003b;
		public static final int push_bottom_out = 0x7f01003c;
		public static final int slide_in_from_bottom = 0x7f01003d;
		public static final int slide_in_from_top = 0x7f01003e;
		public static final int slide_out_to_bottom = 0x7f01003f;
		public static final int slide_out_to_top = 0x7f010040;
	}
	
	public static final class array {
		private array() {}
		public static final int invalidOrder = 0x7f030000;
		public static final int level = 0x7f030001;
		public static final int service = 0x7f030002;
		public static final int warrantyType = 0x7f030003;
	}
	
	public static final class attr {
		private attr() {}
		public static final int backgroundColor = 0x7f040043;
		public static final int border_inside_color = 0x7f040055;
		public static final int border_outside_color = 0x7f040056;
		public static final int border_thickness = 0x7f040057;
		public static final int centered = 0x7f04007f;
		public static final int child_padding = 0x7f040087;
		public static final int clipPadding = 0x7f0400a7;
		public static final int drawBackgroundOutsideProgress = 0x7f0400e9;
		public static final int fadeDelay = 0x7f04010e;
		public static final int fadeLength = 0x7f040110;
		public static final int fades = 0x7f040111;
		public static final int fillColor = 0x7f040119;
		public static final int footerColor = 0x7f04012a;
		public static final int footerIndicatorHeight = 0x7f04012b;
		public static final int footerIndicatorStyle = 0x7f04012c;
		public static final int footerIndicatorUnderlinePadding = 0x7f04012d;
		public static final int footerLineHeight = 0x7f04012e;
		public static final int footerPadding = 0x7f04012f;
		public static final int gapWidth = 0x7f040133;
		public static final int image = 0x7f04015b;
		public static final int isEnable = 0x7f04016a;
		public static final int itemContent = 0x7f04016f;
		public static final int itemNumber = 0x7f040175;
		public static final int lineColor = 0x7f0401ce;
		public static final int linePosition = 0x7f0401d0;
		public static final int lineWidth = 0x7f0401d2;
		public static final int line_count = 0x7f0401d3;
		public static final int line_width = 0x7f0401d4;
		public static final int marginBottom = 0x7f0401e9;
		public static final int marginTop = 0x7f0401ea;
		public static final int maskHight = 0x7f0401eb;
		public static final int max_size = 0x7f0401f2;
		public static final int noEmpty = 0x7f0401fe;
		public static final int normalTextColor = 0x7f0401ff;
		public static final int normalTextSize = 0x7f040200;
		public static final int pageColor = 0x7f04020f;
		public static final int progress_background_color = 0x7f040227;
		public static final int progress_end_color = 0x7f040228;
		public static final int progress_shader = 0x7f040229;
		public static final int progress_start_color = 0x7f04022a;
		public static final int progress_start_degree = 0x7f04022b;
		public static final int progress_stroke_cap = 0x7f04022c;
		public static final int progress_stroke_width = 0x7f04022d;
		public static final int progress_text_color = 0x7f04022e;
		public static final int progress_text_size = 0x7f04022f;
		public static final int ptrAdapterViewBackground = 0x7f04023b;
		public static final int ptrAnimationStyle = 0x7f04023c;
		public static final int ptrDrawable = 0x7f04023d;
		public static final int ptrDrawableBottom = 0x7f04023e;
		public static final int ptrDrawableEnd = 0x7f04023f;
		public static final int ptrDrawableStart = 0x7f040240;
		public static final int ptrDrawableTop = 0x7f040241;
		public static final int ptrHeaderBackground = 0x7f040242;
		public static final int ptrHeaderSubTextColor = 0x7f040243;
		public static final int ptrHeaderTextAppearance = 0x7f040244;
		public static final int ptrHeaderTextColor = 0x7f040245;
		public static final int ptrListViewExtrasEnabled = 0x7f040246;
		public static final int ptrMode = 0x7f040247;
		public static final int ptrOverScroll = 0x7f040248;
		public static final int ptrRefreshableViewBackground = 0x7f040249;
		public static final int ptrRotateDrawableWhilePulling = 0x7f04024a;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f04024b;
		public static final int ptrShowIndicator = 0x7f04024c;
		public static final int ptrSubHeaderTextAppearance = 0x7f04024d;
		public static final int radius = 0x7f040256;
		public static final int row_size = 0x7f040280;
		public static final int selecredTextColor = 0x7f0402b0;
		public static final int selecredTextSize = 0x7f0402b1;
		public static final int selectedBold = 0x7f0402b4;
		public static final int selectedColor = 0x7f0402b5;
		public static final int snap = 0x7f0402c4;
		public static final int strokeColor = 0x7f0402d4;
		public static final int strokeWidth = 0x7f0402d5;
		public static final int style = 0x7f0402d6;
		public static final int textColor = 0x7f040312;
		public static final int textSize = 0x7f040318;
		public static final int titlePadding = 0x7f04032e;
		public static final int topPadding = 0x7f04033d;
		public static final int triangleHeight = 0x7f040341;
		public static final int unitHight = 0x7f040353;
		public static final int unselectedColor = 0x7f040354;
		public static final int vpiCirclePageIndicatorStyle = 0x7f040359;
		public static final int vpiIconPageIndicatorStyle = 0x7f04035a;
		public static final int vpiLinePageIndicatorStyle = 0x7f04035b;
		public static final int vpiTabPageIndicatorStyle = 0x7f04035c;
		public static final int vpiTitlePageIndicatorStyle = 0x7f04035d;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f04035e;
	}
	
	public static final class bool {
		private bool() {}
		public static final int default_circle_indicator_centered = 0x7f050003;
		public static final int default_circle_indicator_snap = 0x7f050004;
		public static final int default_line_indicator_centered = 0x7f050005;
		public static final int default_title_indicator_selected_bold = 0x7f050006;
		public static final int default_underline_indicator_fades = 0x7f050007;
	}
	
	public static final class color {
		private color() {}
		public static final int TextColorGray = 0x7f060000;
		public static final int TextColorGray2 = 0x7f060001;
		public static final int TextColorGray3 = 0x7f060002;
		public static final int appliance_blue = 0x7f06001d;
		public static final int appliance_grey = 0x7f06001e;
		public static final int assist_black = 0x7f06001f;
		public static final int assist_black_60 = 0x7f060020;
		public static final int assist_blue = 0x7f060021;
		public static final int assist_blue_60 = 0x7f060022;
		public static final int assist_body = 0x7f060023;
		public static final int assist_green = 0x7f060024;
		public static final int assist_grey = 0x7f060025;
		public static final int assist_grey2 = 0x7f060026;
		public static final int assist_grey_low = 0x7f060027;
		public static final int assist_grey_low2 = 0x7f060028;
		public static final int assist_grey_tip = 0x7f060029;
		public static final int assist_red = 0x7f06002a;
		public static final int assist_yellow = 0x7f06002b;
		public static final int bg_null = 0x7f060032;
		public static final int black = 0x7f060033;
		public static final int black_card_bg = 0x7f060036;
		public static final int black_half = 0x7f060037;
		public static final int border_color_down = 0x7f06003a;
		public static final int border_color_up = 0x7f06003b;
		public static final int border_red = 0x7f06003c;
		public static final int border_yellow = 0x7f06003d;
		public static final int butler_card_black = 0x7f060044;
		public static final int butler_card_blue = 0x7f060045;
		public static final int butler_card_golden = 0x7f060046;
		public static final int butler_card_grey = 0x7f060047;
		public static final int butler_card_line = 0x7f060048;
		public static final int butler_card_white = 0x7f060049;
		public static final int colorAccent = 0x7f060050;
		public static final int colorBl = 0x7f060051;
		public static final int colorPrimary = 0x7f060052;
		public static final int colorPrimaryDark = 0x7f060053;
		public static final int colorWhite = 0x7f060054;
		public static final int consult_bg = 0x7f060056;
		public static final int consult_text_color = 0x7f060057;
		public static final int coupon_blue = 0x7f060058;
		public static final int coupon_detail_bt = 0x7f060059;
		public static final int coupon_orange = 0x7f06005a;
		public static final int coupon_qr_text = 0x7f06005b;
		public static final int coupon_red = 0x7f06005c;
		public static final int default_circle_indicator_fill_color = 0x7f060060;
		public static final int default_circle_indicator_page_color = 0x7f060061;
		public static final int default_circle_indicator_stroke_color = 0x7f060062;
		public static final int default_line_indicator_selected_color = 0x7f060063;
		public static final int default_line_indicator_unselected_color = 0x7f060064;
		public static final int default_title_indicator_footer_color = 0x7f060065;
		public static final int default_title_indicator_selected_color = 0x7f060066;
		public static final int default_title_indicator_text_color = 0x7f060067;
		public static final int default_underline_indicator_selected_color = 0x7f060068;
		public static final int edit_text_bg = 0x7f06007b;
		public static final int evaluate_confirm = 0x7f06007e;
		public static final int evaluate_title = 0x7f06007f;
		public static final int invalid_bg = 0x7f060095;
		public static final int login_blue_bk = 0x7f060096;
		public static final int login_blue_bt = 0x7f060097;
		public static final int login_yellow_bk = 0x7f060098;
		public static final int mask_color = 0x7f060099;
		public static final int order_item_address_bg = 0x7f0600c8;
		public static final int order_item_black = 0x7f0600c9;
		public static final int order_item_blue = 0x7f0600ca;
		public static final int order_item_dark = 0x7f0600cb;
		public static final int order_item_green = 0x7f0600cc;
		public static final int order_item_grey = 0x7f0600cd;
		public static final int order_item_red = 0x7f0600ce;
		public static final int order_item_yellow = 0x7f0600cf;
		public static final int receipt_confirm = 0x7f0600d9;
		public static final int receipt_title = 0x7f0600da;
		public static final int shop_blue = 0x7f0600ea;
		public static final int shop_green = 0x7f0600eb;
		public static final int shop_yellow = 0x7f0600ec;
		public static final int sincerity_cancel = 0x7f0600ed;
		public static final int sincerity_confirm = 0x7f0600ee;
		public static final int sincerity_tip = 0x7f0600ef;
		public static final int sincerity_title = 0x7f0600f0;
		public static final int split_line_bg = 0x7f0600f1;
		public static final int tds_black = 0x7f0600f8;
		public static final int tds_blue = 0x7f0600f9;
		public static final int vpi__background_holo_dark = 0x7f060109;
		public static final int vpi__background_holo_light = 0x7f06010a;
		public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f06010b;
		public static final int vpi__bright_foreground_disabled_holo_light = 0x7f06010c;
		public static final int vpi__bright_foreground_holo_dark = 0x7f06010d;
		public static final int vpi__bright_foreground_holo_light = 0x7f06010e;
		public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f06010f;
		public static final int vpi__bright_foreground_inverse_holo_light = 0x7f060110;
		public static final int white = 0x7f060112;
		public static final int white_half = 0x7f060113;
	}
	
	public static final class dimen {
		private dimen() {}
		public static final int activity_horizontal_margin = 0x7f07004f;
		public static final int activity_horizontal_padding = 0x7f070050;
		public static final int activity_margin = 0x7f070051;
		public static final int activity_padding = 0x7f070052;
		public static final int activity_vertical_margin = 0x7f070053;
		public static final int activity_vertical_padding = 0x7f070054;
		public static final int default_circle_indicator_radius = 0x7f070067;
		public static final int default_circle_indicator_stroke_width = 0x7f070068;
		public static final int default_line_indicator_gap_width = 0x7f070069;
		public static final int default_line_indicator_line_width = 0x7f07006a;
		public static final int default_line_indicator_stroke_width = 0x7f07006b;
		public static final int default_title_indicator_clip_padding = 0x7f07006c;
		public static final int default_title_indicator_footer_indicator_height = 0x7f07006d;
		public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f07006e;
		public static final int default_title_indicator_footer_line_height = 0x7f07006f;
		public static final int default_title_indicator_footer_padding = 0x7f070070;
		public static final int default_title_indicator_text_size = 0x7f070071;
		public static final int default_title_indicator_title_padding = 0x7f070072;
		public static final int default_title_indicator_top_padding = 0x7f070073;
		public static final int dp_0 = 0x7f0700a2;
		public static final int dp_1 = 0x7f0700a3;
		public static final int dp_12 = 0x7f0700a5;
		public static final int dp_14 = 0x7f0700a6;
		public static final int dp_16 = 0x7f0700a7;
		public static final int dp_180 = 0x7f0700a8;
		public static final int dp_2 = 0x7f0700a9;
		public static final int dp_20 = 0x7f0700aa;
		public static final int dp_200 = 0x7f0700ab;
		public static final int dp_24 = 0x7f0700ac;
		public static final int dp_26 = 0x7f0700ad;
		public static final int dp_260 = 0x7f0700ae;
		public static final int dp_28 = 0x7f0700af;
		public static final int dp_30 = 0x7f0700b0;
		public static final int dp_32 = 0x7f0700b1;
		public static final int dp_36 = 0x7f0700b2;
		public static final int dp_360 = 0x7f0700b3;
		public static final int dp_4 = 0x7f0700b4;
		public static final int dp_40 = 0x7f0700b5;
		public static final int dp_42 = 0x7f0700b6;
		public static final int dp_48 = 0x7f0700b7;
		public static final int dp_6 = 0x7f0700b8;
		public static final int dp_60 = 0x7f0700b9;
		public static final int dp_66 = 0x7f0700ba;
		public static final int dp_8 = 0x7f0700bc;
		public static final int dp_80 = 0x7f0700bd;
		public static final int fab_margin = 0x7f0700be;
		public static final int header_footer_internal_padding = 0x7f0700c2;
		public static final int header_footer_left_right_padding = 0x7f0700c3;
		public static final int header_footer_top_bottom_padding = 0x7f0700c4;
		public static final int image_dialog_max_height = 0x7f0700ce;
		public static final int image_dialog_max_width = 0x7f0700cf;
		public static final int indicator_corner_radius = 0x7f0700d1;
		public static final int indicator_internal_padding = 0x7f0700d2;
		public static final int indicator_right_padding = 0x7f0700d3;
		public static final int order_text_dp_14 = 0x7f070118;
		public static final int order_text_dp_15 = 0x7f070119;
		public static final int order_text_dp_16 = 0x7f07011a;
		public static final int px_1 = 0x7f07011b;
		public static final int sp_12 = 0x7f07011c;
		public static final int sp_13 = 0x7f07011d;
		public static final int sp_14 = 0x7f07011e;
		public static final int sp_15 = 0x7f07011f;
		public static final int sp_16 = 0x7f070120;
		public static final int sp_18 = 0x7f070121;
		public static final int sp_20 = 0x7f070122;
		public static final int sp_22 = 0x7f070123;
		public static final int sp_24 = 0x7f070124;
	}

    public static final class string {
        public static final int Cancel=0x7f100000;
        public static final int Ensure=0x7f100001;
        public static final int access_by_scanning_code=0x7f100025;
        public static final int action_settings=0x7f100026;
        public static final int action_share=0x7f100027;
        public static final int action_update=0x7f100028;
        public static final int actionbar_more=0x7f100029;
        public static final int actionbar_search=0x7f10002a;
        public static final int actionbar_share=0x7f10002b;
        public static final int actionbar_webview_cope=0x7f10002c;
        public static final int actionbar_webview_open=0x7f10002d;
        public static final int actionbar_webview_refresh=0x7f10002e;
        public static final int actionbar_webview_share=0x7f10002f;
        public static final int add=0x7f100030;
        public static final int add_appliances=0x7f100031;
        public static final int address=0x7f100032;
        public static final int address_detail=0x7f100033;
        public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034=0x7f100034;
        public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F=0x7f100035;
        public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8=0x7f100036;
        public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA=0x7f100037;
        public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E=0x7f100038;
        public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3=0x7f100039;
        public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536=0x7f10003a;
        public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3=0x7f10003b;
        public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38=0x7f10003c;
        public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5=0x7f10003d;
        public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B=0x7f10003e;
        public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F=0x7f10003f;
        public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E=0x7f100040;
        public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544=0x7f100041;
        public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4=0x7f100042;
        public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890=0x7f100043;
        public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6=0x7f100044;
        public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98=0x7f100045;
        public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952=0x7f100046;
        public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD=0x7f100047;
        public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB=0x7f100048;
        public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F=0x7f100049;
        public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68=0x7f10004a;
        public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B=0x7f10004b;
        public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19=0x7f10004c;
        public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0=0x7f10004d;
        public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B=0x7f10004e;
        public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC=0x7f10004f;
        public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666=0x7f100050;
        public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E=0x7f100051;
        public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F=0x7f100052;
        public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633=0x7f100053;
        public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767=0x7f100054;
        public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862=0x7f100055;
        public static final int agc_plugin_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034=0x7f100056;
        public static final int agc_plugin_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F=0x7f100057;
        public static final int agc_plugin_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8=0x7f100058;
        public static final int agc_plugin_20C39C427C0DC45EDDE623F1961B39EF8692D82E13D5C53E83B87FE9C2545BE3=0x7f100059;
        public static final int agc_plugin_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E=0x7f10005a;
        public static final int agc_plugin_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3=0x7f10005b;
        public static final int agc_plugin_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536=0x7f10005c;
        public static final int agc_plugin_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3=0x7f10005d;
        public static final int agc_plugin_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38=0x7f10005e;
        public static final int agc_plugin_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5=0x7f10005f;
        public static final int agc_plugin_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B=0x7f100060;
        public static final int agc_plugin_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F=0x7f100061;
        public static final int agc_plugin_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E=0x7f100062;
        public static final int agc_plugin_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544=0x7f100063;
        public static final int agc_plugin_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4=0x7f100064;
        public static final int agc_plugin_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890=0x7f100065;
        public static final int agc_plugin_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6=0x7f100066;
        public static final int agc_plugin_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98=0x7f100067;
        public static final int agc_plugin_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952=0x7f100068;
        public static final int agc_plugin_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD=0x7f100069;
        public static final int agc_plugin_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB=0x7f10006a;
        public static final int agc_plugin_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F=0x7f10006b;
        public static final int agc_plugin_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68=0x7f10006c;
        public static final int agc_plugin_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B=0x7f10006d;
        public static final int agc_plugin_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19=0x7f10006e;
        public static final int agc_plugin_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0=0x7f10006f;
        public static final int agc_plugin_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B=0x7f100070;
        public static final int agc_plugin_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666=0x7f100071;
        public static final int agc_plugin_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E=0x7f100072;
        public static final int agc_plugin_DA2F073E06F78938166F247273729DFE465BF7E46105C13CE7CC651047BF0CA4=0x7f100073;
        public static final int agc_plugin_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633=0x7f100074;
        public static final int agc_plugin_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862=0x7f100075;
        public static final int album=0x7f100076;
        public static final int app_name=0x7f100078;
        public static final int appliance_air_conditional=0x7f10007a;
        public static final int appliance_buyTime=0x7f10007b;
        public static final int appliance_buy_record=0x7f10007c;
        public static final int appliance_fridge=0x7f10007d;
        public static final int appliance_heater=0x7f10007e;
        public static final int appliance_inCode=0x7f10007f;
        public static final int appliance_model=0x7f100080;
        public static final int appliance_name=0x7f100081;
        public static final int appliance_outCode=0x7f100082;
        public static final int appliance_service_card=0x7f100083;
        public static final int appliance_tv=0x7f100084;
        public static final int appliance_washing_machine=0x7f100085;
        public static final int around_order=0x7f100086;
        public static final int ask=0x7f100087;
        public static final int bar_code=0x7f100088;
        public static final int bt_open_url=0x7f10008a;
        public static final int buy=0x7f10008b;
        public static final int buy_num=0x7f10008c;
        public static final int buy_record=0x7f10008d;
        public static final int central_air_bill_of_material=0x7f100090;
        public static final int central_air_completed_work_order=0x7f100091;
        public static final int central_air_conditioning=0x7f100092;
        public static final int central_air_in_service=0x7f100093;
        public static final int central_air_work_order_rectification=0x7f100094;
        public static final int change=0x7f100095;
        public static final int change_head_image=0x7f100096;
        public static final int check=0x7f100099;
        public static final int check_it_out=0x7f10009a;
        public static final int close=0x7f10009b;
        public static final int collect_immediately=0x7f10009c;
        public static final int collection=0x7f10009d;
        public static final int collection_total=0x7f10009e;
        public static final int commit_order=0x7f10009f;
        public static final int company_stock=0x7f1000f7;
        public static final int contact_info_colon=0x7f1000f9;
        public static final int coupon=0x7f1000fa;
        public static final int customer_address=0x7f1000fb;
        public static final int customer_address_colon=0x7f1000fc;
        public static final int customer_mobile=0x7f1000fd;
        public static final int customer_name=0x7f1000fe;
        public static final int customer_name_colon=0x7f1000ff;
        public static final int date_format=0x7f100100;
        public static final int date_format_common=0x7f100101;
        public static final int debug_tip=0x7f100215;
        public static final int deeplink=0x7f100216;
        public static final int default_code=0x7f100217;
        public static final int default_zero=0x7f100218;
        public static final int delete=0x7f10021a;
        public static final int delete_success=0x7f10021b;
        public static final int discount=0x7f10021f;
        public static final int discount_price=0x7f100220;
        public static final int distribute_number=0x7f100221;
        public static final int distribute_number_hint=0x7f100222;
        public static final int distribute_person=0x7f100223;
        public static final int distribute_person_hint=0x7f100224;
        public static final int distribute_time=0x7f100225;
        public static final int distribute_time_hint=0x7f100226;
        public static final int distribute_vehicle=0x7f100227;
        public static final int distribute_vehicle_hint=0x7f100228;
        public static final int duplicate_tip=0x7f10022b;
        public static final int electronic_buyRecord=0x7f10022c;
        public static final int electronic_buyRecord_empty=0x7f10022d;
        public static final int electronic_empty=0x7f10022e;
        public static final int electronic_import_byHand=0x7f10022f;
        public static final int electronic_import_byOrder=0x7f100230;
        public static final int electronic_import_ofBuyRecord=0x7f100231;
        public static final int electronic_name_card=0x7f100232;
        public static final int electronic_preview_tip=0x7f100233;
        public static final int error_network=0x7f100234;
        public static final int error_parse=0x7f100235;
        public static final int error_server=0x7f100236;
        public static final int error_timeout=0x7f100237;
        public static final int evaluate_tip=0x7f100238;
        public static final int evaluate_title=0x7f100239;
        public static final int finish_order=0x7f10023c;
        public static final int fitting_add=0x7f10023d;
        public static final int fitting_code=0x7f10023e;
        public static final int fitting_code_hint=0x7f10023f;
        public static final int fitting_model=0x7f100240;
        public static final int fitting_model_hint=0x7f100241;
        public static final int fitting_name=0x7f100242;
        public static final int fitting_name_hint=0x7f100243;
        public static final int follow_gift=0x7f100244;
        public static final int grant_commission=0x7f100245;
        public static final int have_received=0x7f100246;
        public static final int help_center=0x7f100247;
        public static final int id_card=0x7f10025e;
        public static final int id_card_check=0x7f10025f;
        public static final int id_card_hint=0x7f100260;
        public static final int id_card_modify=0x7f100261;
        public static final int input_address=0x7f100267;
        public static final int jd_price=0x7f100268;
        public static final int js_android=0x7f100269;
        public static final int labelmore=0x7f10026a;
        public static final int leak_canary_display_activity_label=0x7f10026b;
        public static final int load_end=0x7f100275;
        public static final int load_failed=0x7f100276;
        public static final int loading=0x7f100277;
        public static final int look=0x7f100278;
        public static final int look_around=0x7f100279;
        public static final int look_tip=0x7f10027a;
        public static final int modify_success=0x7f10027b;
        public static final int money_in_the_first_year=0x7f10027c;
        public static final int money_in_the_four_year=0x7f10027d;
        public static final int money_in_the_more_year=0x7f10027e;
        public static final int money_in_the_second_year=0x7f10027f;
        public static final int money_in_the_third_year=0x7f100280;
        public static final int more_off=0x7f100281;
        public static final int more_on=0x7f100282;
        public static final int my_card=0x7f100284;
        public static final int name=0x7f100285;
        public static final int not_open_expect=0x7f100286;
        public static final int noting=0x7f100287;
        public static final int number_of_visits=0x7f100288;
        public static final int number_of_visits_in_year=0x7f100289;
        public static final int ocr=0x7f10028a;
        public static final int one=0x7f10028b;
        public static final int order=0x7f10028c;
        public static final int order_choose=0x7f10028d;
        public static final int order_message=0x7f10028e;
        public static final int order_number_colon=0x7f10028f;
        public static final int order_process_tip=0x7f100290;
        public static final int out_way=0x7f100291;
        public static final int overHour_24=0x7f100292;
        public static final int overHour_48=0x7f100293;
        public static final int own_stock=0x7f100295;
        public static final int parsexception=0x7f100296;
        public static final int pay_receipt=0x7f10029c;
        public static final int permission_store=0x7f10029f;
        public static final int person_address=0x7f1002a0;
        public static final int person_head_image=0x7f1002a1;
        public static final int person_id=0x7f1002a2;
        public static final int person_id_img=0x7f1002a3;
        public static final int person_id_tip=0x7f1002a4;
        public static final int person_image=0x7f1002a5;
        public static final int person_message=0x7f1002a6;
        public static final int person_name=0x7f1002a7;
        public static final int phone=0x7f1002a8;
        public static final int pick_photo_bycamera=0x7f1002a9;
        public static final int pick_photo_bygallery=0x7f1002aa;
        public static final int pick_photo_title=0x7f1002ab;
        public static final int platform=0x7f1002ac;
        public static final int product_detail=0x7f1002ad;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f1002ae;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f1002af;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f1002b0;
        public static final int pull_to_refresh_pull_label=0x7f1002b1;
        public static final int pull_to_refresh_refreshing_label=0x7f1002b2;
        public static final int pull_to_refresh_release_label=0x7f1002b3;
        public static final int pull_to_refresh_tap_label=0x7f1002b4;
        public static final int qr_code=0x7f1002b5;
        public static final int qr_save=0x7f1002b6;
        public static final int real_receive_money=0x7f1002b7;
        public static final int receipt_tip=0x7f1002b8;
        public static final int receipt_title=0x7f1002b9;
        public static final int receive_electronic_receipt=0x7f1002ba;
        public static final int receive_stock=0x7f1002bb;
        public static final int reduce=0x7f1002bc;
        public static final int regulation=0x7f1002bd;
        public static final int retail_price=0x7f1002be;
        public static final int sale_manager=0x7f1002bf;
        public static final int sales_man=0x7f1002c0;
        public static final int scan=0x7f1002c1;
        public static final int scan_error=0x7f1002c2;
        public static final int scan_for_look=0x7f1002c3;
        public static final int scan_success=0x7f1002c4;
        public static final int scan_text=0x7f1002c5;
        public static final int scan_tip=0x7f1002c6;
        public static final int self_price=0x7f1002d4;
        public static final int self_price_hint=0x7f1002d5;
        public static final int sell_price=0x7f1002d6;
        public static final int sell_price_hint=0x7f1002d7;
        public static final int server_error=0x7f1002d8;
        public static final int server_update=0x7f1002d9;
        public static final int service_evaluation=0x7f1002da;
        public static final int service_supervision=0x7f1002db;
        public static final int share_cancel=0x7f1002dc;
        public static final int share_failure=0x7f1002dd;
        public static final int share_success=0x7f1002de;
        public static final int sign_yuan=0x7f1002df;
        public static final int sincerity_tip=0x7f1002e0;
        public static final int sincerity_title=0x7f1002e1;
        public static final int string_hit=0x7f1002e4;
        public static final int submit=0x7f1002e5;
        public static final int tds_tip=0x7f1002e6;
        public static final int text_baidu=0x7f1002e7;
        public static final int text_js=0x7f1002e8;
        public static final int text_movie=0x7f1002e9;
        public static final int text_upload_photo=0x7f1002ea;
        public static final int three=0x7f1002eb;
        public static final int tm_price=0x7f1002ec;
        public static final int total=0x7f1002ed;
        public static final int two=0x7f1002ee;
        public static final int upload_image_success=0x7f1002f6;
        public static final int upload_image_title=0x7f1002f7;
        public static final int use_number=0x7f1002f8;
        public static final int use_time_colon=0x7f1002f9;
        public static final int use_vip_card=0x7f1002fa;
        public static final int vehicle_info=0x7f1002fb;
        public static final int vehicle_info_add=0x7f1002fc;
        public static final int vip_card=0x7f1002fd;
        public static final int water_quality_inspection=0x7f1002fe;
        public static final int we_chat_scan=0x7f1002ff;
        public static final int xf_app_id=0x7f100300;
        public static final int xlistview_footer_hint_normal=0x7f100301;
        public static final int xlistview_footer_hint_ready=0x7f100302;
        public static final int xlistview_header_hint_loading=0x7f100303;
        public static final int xlistview_header_hint_normal=0x7f100304;
        public static final int xlistview_header_hint_ready=0x7f100305;
        public static final int xlistview_header_last_time=0x7f100306;
        public static final int yuan=0x7f100308;
        public static final int zero=0x7f100309;

        private string() {}
    }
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
