package com.fenvalix.fie;

/** Wrapper class for application's resource file. */
public final class R {
	/** Attributes. */
	public static final class attr {
	}
	
	/** dimension. */
	public static final class dimen {
		public static final int logoTopMargin=0x7F040000;
	    public static final int logoLeftMargin=0x7F040001;
	    public static final int logoRightMargin=0x7F040002;
	    public static final int spinnerTopMargin=0x7F040003;
	    public static final int spinnerBottomMargin=0x7F040004;
	}
	/** Drawables. */
	public static final class drawable {
		public static final int capptain_blank=0x7F020002;
		public static final int capptain_close=0x7F020003;
		public static final int capptain_content_title=0x7F020004;
		public static final int logo=0x7F020006;
		public static final int notification=0x7F020007;
		public static final int bg_landscape=0x7F020000;
		public static final int bg_portrait=0x7F020001;
		public static final int icon=0x7F020005;
	}

	/** Identifiers. */
	public static final class id {
		public static final int exit=0x7F070001;
		public static final int title=0x7F070003;
		public static final int body=0x7F07000E;
		/** Special for capptain notification. */
		public static final int capptain_notification_close = 0x7F07000B;
	    public static final int capptain_notification_close_area = 0x7F07000A;
	    public static final int capptain_notification_image = 0x7F070009;
	    public static final int capptain_notification_message = 0x7F070008;
	    public static final int capptain_notification_title = 0x7F070007;
		public static final int capptain_button_bar = 0x7F070000;
		public static final int capptain_notification_area = 0x7F070004;
	    public static final int capptain_notification_icon = 0x7F070005;
	    public static final int capptain_notification_text = 0x7F070006;
	    public static final int action = 0x7F070002;
	    public static final int capptain_notification_overlay = 0x7F07000C;
		/** Special for Smartphone poll notification. */
	    public static final int question_title=0x7F07000F;
	    public static final int questions=0x7F07000D;
	    public static final int choices=0x7F070010;
	    /** Layout identifiers. */
	    public static final int LinearLayout1=0x7F070014;
	    public static final int mainLayout=0x7F070011;
	    public static final int fieLogo=0x7F070012;
	    public static final int spinner=0x7F070013;
	}
	
	/** Layouts. */
	public static final class layout {
		public static final int splash_screen_activity=0x7F03000A;
		public static final int capptain_button_bar=0x7F030000;
		public static final int capptain_notification_area=0x7F030002;
		public static final int capptain_notification_system=0x7F030004;
		public static final int capptain_text_announcement=0x7F030008;
		public static final int capptain_content_title=0x7F030001;
	    public static final int capptain_web_announcement=0x7F030009;
	    public static final int capptain_notification_overlay=0x7F030003;
		/** Special for Smartphone poll notification. */
		public static final int capptain_poll=0x7F030005;
	    public static final int capptain_poll_question=0x7F030007;
	    public static final int capptain_poll_choice=0x7F030006;
	}

	/** Strings. */
	public static final class string {
		public static final int app_name=0x7f050000;
		public static final int AppPackage=0x7f050001;
		public static final int SharedPreferenceName=0x7f050002;
		public static final int HostUrl=0x7f050003;
		public static final int WebappUrl=0x7f050004;
		public static final int NoNetworkTitle=0x7f050005;
		public static final int OkButton=0x7f050006;
		public static final int NoNetworkPopup=0x7f050007;
		public static final int LanguageCode=0x7f050008;
	}

	/** Styles. */
	public static final class style {
	    public static final int NotificationTitle=0x7f060000;
	    public static final int NotificationText=0x7f060001;
	}
}
