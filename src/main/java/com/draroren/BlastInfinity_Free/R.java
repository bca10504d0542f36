package com.draroren.BlastInfinity_Free;

public final class R {
	public static final class array {
		public static final int select_menu_take_picture=0x7f050000;
	}
	public static final class attr {
		public static final int action=0x7f010000;
		public static final int adtype=0x7f010002;
		public static final int age=0x7f010004;
		public static final int allowcall=0x7f010008;
		public static final int appcode=0x7f010001;
		public static final int effect=0x7f010007;
		public static final int gender=0x7f010003;
		public static final int gps=0x7f010006;
		public static final int reloadInterval=0x7f010005;
	}
	public static final class color {
		public static final int Color_TitleBG=0x7f070000;
		public static final int Color_TitleText=0x7f070001;
	}
	public static final class drawable {
		public static final int bottombar_back_enable=0x7f020000;
		public static final int bottombar_back_highlight=0x7f020001;
		public static final int bottombar_background=0x7f020002;
		public static final int bottombar_forward_enable=0x7f020003;
		public static final int bottombar_forward_highlight=0x7f020004;
		public static final int bottombar_home_enable=0x7f020005;
		public static final int bottombar_home_highlight=0x7f020006;
		public static final int bottombar_refresh_enable=0x7f020007;
		public static final int bottombar_refresh_highlight=0x7f020008;
		public static final int bottombar_shortenmenu_enable=0x7f020009;
		public static final int bottombar_shortenmenu_highlight=0x7f02000a;
		public static final int icon=0x7f02000b;
		public static final int keypad_0=0x7f02000c;
		public static final int keypad_0_pressed=0x7f02000d;
		public static final int keypad_1=0x7f02000e;
		public static final int keypad_1_pressed=0x7f02000f;
		public static final int keypad_2=0x7f020010;
		public static final int keypad_2_pressed=0x7f020011;
		public static final int keypad_3=0x7f020012;
		public static final int keypad_3_pressed=0x7f020013;
		public static final int keypad_4=0x7f020014;
		public static final int keypad_4_pressed=0x7f020015;
		public static final int keypad_5=0x7f020016;
		public static final int keypad_5_pressed=0x7f020017;
		public static final int keypad_6=0x7f020018;
		public static final int keypad_6_pressed=0x7f020019;
		public static final int keypad_7=0x7f02001a;
		public static final int keypad_7_pressed=0x7f02001b;
		public static final int keypad_8=0x7f02001c;
		public static final int keypad_8_pressed=0x7f02001d;
		public static final int keypad_9=0x7f02001e;
		public static final int keypad_9_pressed=0x7f02001f;
		public static final int keypad_asterik=0x7f020020;
		public static final int keypad_asterik_pressed=0x7f020021;
		public static final int keypad_background=0x7f020022;
		public static final int keypad_background_pressed=0x7f020023;
		public static final int keypad_cancel=0x7f020024;
		public static final int keypad_cancel_pressed=0x7f020025;
		public static final int keypad_lmenu=0x7f020026;
		public static final int keypad_lmenu_pressed=0x7f020027;
		public static final int keypad_ok=0x7f020028;
		public static final int keypad_ok_pressed=0x7f020029;
		public static final int keypad_rmenu=0x7f02002a;
		public static final int keypad_rmenu_pressed=0x7f02002b;
		public static final int keypad_sharp=0x7f02002c;
		public static final int keypad_sharp_pressed=0x7f02002d;
		public static final int login_bg_welcom=0x7f02002e;
		public static final int notice=0x7f02002f;
		public static final int shortenmenu_0=0x7f020030;
		public static final int shortenmenu_1=0x7f020031;
		public static final int shortenmenu_10=0x7f020032;
		public static final int shortenmenu_11=0x7f020033;
		public static final int shortenmenu_2=0x7f020034;
		public static final int shortenmenu_3=0x7f020035;
		public static final int shortenmenu_4=0x7f020036;
		public static final int shortenmenu_5=0x7f020037;
		public static final int shortenmenu_6=0x7f020038;
		public static final int shortenmenu_7=0x7f020039;
		public static final int shortenmenu_8=0x7f02003a;
		public static final int shortenmenu_9=0x7f02003b;
	}
	public static final class id {
		public static final int FrameLayout01=0x7f090036;
		public static final int LayoutButtons=0x7f090003;
		public static final int LayoutShortenmenu=0x7f090039;
		public static final int LayoutWebView=0x7f090037;
		public static final int LinearLayout01=0x7f090000;
		public static final int ProgressBar01=0x7f090038;
		public static final int ScrollView01=0x7f090001;
		public static final int TableLayout01=0x7f090007;
		public static final int TableLayout02=0x7f09000a;
		public static final int TableLayout03=0x7f090017;
		public static final int TableRow01=0x7f09001d;
		public static final int TextView01=0x7f090002;
		public static final int ad=0x7f09003a;
		public static final int btBasic=0x7f090004;
		public static final int btPayment=0x7f090005;
		public static final int btnCancel=0x7f09001f;
		public static final int btnOK=0x7f09001e;
		public static final int buttonKeypad0=0x7f090012;
		public static final int buttonKeypad1=0x7f09000b;
		public static final int buttonKeypad2=0x7f09000c;
		public static final int buttonKeypad3=0x7f09000d;
		public static final int buttonKeypad4=0x7f09000f;
		public static final int buttonKeypad5=0x7f090010;
		public static final int buttonKeypad6=0x7f090011;
		public static final int buttonKeypad7=0x7f090013;
		public static final int buttonKeypad8=0x7f090014;
		public static final int buttonKeypad9=0x7f090015;
		public static final int buttonKeypadAsterik=0x7f09000e;
		public static final int buttonKeypadCancel=0x7f090009;
		public static final int buttonKeypadLmenu=0x7f090008;
		public static final int buttonKeypadOk=0x7f090019;
		public static final int buttonKeypadRmenu=0x7f090018;
		public static final int buttonKeypadSharp=0x7f090016;
		public static final int buttonShortenmenu0=0x7f090025;
		public static final int buttonShortenmenu1=0x7f090026;
		public static final int buttonShortenmenu10=0x7f09002f;
		public static final int buttonShortenmenu11=0x7f090030;
		public static final int buttonShortenmenu2=0x7f090027;
		public static final int buttonShortenmenu3=0x7f090028;
		public static final int buttonShortenmenu4=0x7f090029;
		public static final int buttonShortenmenu5=0x7f09002a;
		public static final int buttonShortenmenu6=0x7f09002b;
		public static final int buttonShortenmenu7=0x7f09002c;
		public static final int buttonShortenmenu8=0x7f09002d;
		public static final int buttonShortenmenu9=0x7f09002e;
		public static final int buttonToolbarBack=0x7f090031;
		public static final int buttonToolbarForward=0x7f090032;
		public static final int buttonToolbarHome=0x7f090033;
		public static final int buttonToolbarRefresh=0x7f090034;
		public static final int buttonToolbarShortenmenu=0x7f090035;
		public static final int imageNotice=0x7f090023;
		public static final int keypad=0x7f090006;
		public static final int layoutNotice=0x7f090022;
		public static final int layoutRoot=0x7f090021;
		public static final int myCountView=0x7f09001c;
		public static final int myEditBox=0x7f090020;
		public static final int mySpaceView=0x7f09001a;
		public static final int myTitleView=0x7f09001b;
		public static final int textViewNotice=0x7f090024;
		public static final int toolbar=0x7f09003b;
	}
	public static final class layout {
		public static final int dialog=0x7f030000;
		public static final int ezsktpurchase=0x7f030001;
		public static final int gameui=0x7f030002;
		public static final int keypad=0x7f030003;
		public static final int main=0x7f030004;
		public static final int notice=0x7f030005;
		public static final int shortenmenu=0x7f030006;
		public static final int toolbar=0x7f030007;
		public static final int web=0x7f030008;
	}
	public static final class raw {
		public static final int snd_0=0x7f040000;
		public static final int snd_1=0x7f040001;
		public static final int snd_10=0x7f040002;
		public static final int snd_11=0x7f040003;
		public static final int snd_12=0x7f040004;
		public static final int snd_13=0x7f040005;
		public static final int snd_14=0x7f040006;
		public static final int snd_2=0x7f040007;
		public static final int snd_20=0x7f040008;
		public static final int snd_21=0x7f040009;
		public static final int snd_22=0x7f04000a;
		public static final int snd_3=0x7f04000b;
		public static final int snd_30=0x7f04000c;
		public static final int snd_33=0x7f04000d;
		public static final int snd_34=0x7f04000e;
		public static final int snd_35=0x7f04000f;
		public static final int snd_36=0x7f040010;
		public static final int snd_37=0x7f040011;
		public static final int snd_38=0x7f040012;
		public static final int snd_4=0x7f040013;
		public static final int snd_41=0x7f040014;
		public static final int snd_42=0x7f040015;
		public static final int snd_44=0x7f040016;
		public static final int snd_46=0x7f040017;
		public static final int snd_47=0x7f040018;
		public static final int snd_5=0x7f040019;
		public static final int snd_50=0x7f04001a;
		public static final int snd_51=0x7f04001b;
		public static final int snd_52=0x7f04001c;
		public static final int snd_53=0x7f04001d;
		public static final int snd_54=0x7f04001e;
		public static final int snd_55=0x7f04001f;
		public static final int snd_56=0x7f040020;
		public static final int snd_57=0x7f040021;
		public static final int snd_6=0x7f040022;
		public static final int snd_60=0x7f040023;
		public static final int snd_61=0x7f040024;
		public static final int snd_62=0x7f040025;
		public static final int snd_63=0x7f040026;
		public static final int snd_64=0x7f040027;
		public static final int snd_65=0x7f040028;
		public static final int snd_7=0x7f040029;
		public static final int snd_73=0x7f04002a;
		public static final int snd_74=0x7f04002b;
		public static final int snd_75=0x7f04002c;
		public static final int snd_76=0x7f04002d;
		public static final int snd_77=0x7f04002e;
		public static final int snd_78=0x7f04002f;
		public static final int snd_79=0x7f040030;
		public static final int snd_8=0x7f040031;
		public static final int snd_80=0x7f040032;
		public static final int snd_81=0x7f040033;
		public static final int snd_82=0x7f040034;
		public static final int snd_83=0x7f040035;
		public static final int snd_84=0x7f040036;
		public static final int snd_88=0x7f040037;
		public static final int snd_9=0x7f040038;
	}
	public static final class string {
		public static final int Error_Invalid_Message=0x7f060002;
		public static final int IRA_notice=0x7f060003;
		public static final int app_name=0x7f060000;
		public static final int hello=0x7f060001;
	}
	public static final class style {
		public static final int Theme_Transparent=0x7f080000;
	}
	public static final class styleable {
		public static final int com_cauly_android_ad_AdView_action=0;
		public static final int com_cauly_android_ad_AdView_adtype=2;
		public static final int com_cauly_android_ad_AdView_age=4;
		public static final int com_cauly_android_ad_AdView_allowcall=8;
		public static final int com_cauly_android_ad_AdView_appcode=1;
		public static final int com_cauly_android_ad_AdView_effect=7;
		public static final int com_cauly_android_ad_AdView_gender=3;
		public static final int com_cauly_android_ad_AdView_gps=6;
		public static final int com_cauly_android_ad_AdView_reloadInterval=5;
		public static final int[] com_cauly_android_ad_AdView={
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 
			0x7f010008
		};
	};
}
