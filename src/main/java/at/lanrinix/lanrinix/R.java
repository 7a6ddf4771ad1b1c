package at.lanrinix.lanrinix;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int pref_example_list_titles=0x7f070000;
        public static final int pref_example_list_values=0x7f070001;
        public static final int pref_sync_frequency_titles=0x7f070002;
        public static final int pref_sync_frequency_values=0x7f070003;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050003;
        public static final int activity_vertical_margin=0x7f050004;
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int cancle=0x7f020000;
        public static final int clock=0x7f020001;
        public static final int contacts=0x7f020002;
        public static final int copyrights=0x7f020003;
        public static final int edit=0x7f020004;
        public static final int hilfe=0x7f020005;
        public static final int ic_action_name=0x7f020006;
        public static final int ic_action_search=0x7f020007;
        public static final int ic_booking=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int ic_main_menue=0x7f02000a;
        public static final int osm=0x7f02000b;
        public static final int parkguthaben=0x7f02000c;
        public static final int speichern=0x7f02000d;
        public static final int stopp=0x7f02000e;
        public static final int wappen=0x7f02000f;
    }
    public static final class id {
        public static final int abfragen=0x7f0a0044;
        public static final int action_settings=0x7f0a0058;
        public static final int add_btn=0x7f0a0040;
        public static final int add_mobile=0x7f0a0032;
        public static final int add_name=0x7f0a0031;
        public static final int add_save_btn=0x7f0a0034;
        public static final int add_view=0x7f0a0033;
        public static final int add_view_all=0x7f0a0035;
        public static final int booking=0x7f0a0053;
        public static final int btStart=0x7f0a000e;
        public static final int btn_delete=0x7f0a003e;
        public static final int btn_save=0x7f0a003f;
        public static final int btn_update=0x7f0a003d;
        public static final int button1=0x7f0a0008;
        public static final int button16=0x7f0a004d;
        public static final int button2=0x7f0a0009;
        public static final int button3=0x7f0a000a;
        public static final int button4=0x7f0a000b;
        public static final int button5=0x7f0a000c;
        public static final int button6=0x7f0a000d;
        public static final int checkBoxBusinessChecked=0x7f0a0049;
        public static final int checkBoxTellMeWhen=0x7f0a004b;
        public static final int clockTimer=0x7f0a0001;
        public static final int contacts=0x7f0a0052;
        public static final int copyrights=0x7f0a0055;
        public static final int editText1=0x7f0a0010;
        public static final int edittextablaufxminuten=0x7f0a004c;
        public static final int handyparken=0x7f0a0047;
        public static final int hilfe=0x7f0a0056;
        public static final int kennzeichen=0x7f0a0046;
        public static final int linearLayout1=0x7f0a0011;
        public static final int list=0x7f0a0041;
        public static final int main_menue=0x7f0a0054;
        public static final int menu_settings=0x7f0a0057;
        public static final int numberPicker1=0x7f0a0004;
        public static final int parkguthaben=0x7f0a0050;
        public static final int parkreihenfolge=0x7f0a0005;
        public static final int radioButton1=0x7f0a0013;
        public static final int radioButton10=0x7f0a001c;
        public static final int radioButton11=0x7f0a001d;
        public static final int radioButton12=0x7f0a001e;
        public static final int radioButton13=0x7f0a001f;
        public static final int radioButton14=0x7f0a0020;
        public static final int radioButton15=0x7f0a0021;
        public static final int radioButton16=0x7f0a0022;
        public static final int radioButton17=0x7f0a0023;
        public static final int radioButton18=0x7f0a0024;
        public static final int radioButton19=0x7f0a0025;
        public static final int radioButton2=0x7f0a0014;
        public static final int radioButton20=0x7f0a0026;
        public static final int radioButton21=0x7f0a0027;
        public static final int radioButton22=0x7f0a0028;
        public static final int radioButton23=0x7f0a0029;
        public static final int radioButton24=0x7f0a002a;
        public static final int radioButton25=0x7f0a002b;
        public static final int radioButton26=0x7f0a002c;
        public static final int radioButton27=0x7f0a002d;
        public static final int radioButton28=0x7f0a002e;
        public static final int radioButton29=0x7f0a002f;
        public static final int radioButton3=0x7f0a0015;
        public static final int radioButton30=0x7f0a0030;
        public static final int radioButton4=0x7f0a0016;
        public static final int radioButton5=0x7f0a0017;
        public static final int radioButton6=0x7f0a0018;
        public static final int radioButton7=0x7f0a0019;
        public static final int radioButton8=0x7f0a001a;
        public static final int radioButton9=0x7f0a001b;
        public static final int radioButtonGroup=0x7f0a0012;
        public static final int reihenfolge=0x7f0a0006;
        public static final int scrollView1=0x7f0a0045;
        public static final int showbtn=0x7f0a004e;
        public static final int stadt=0x7f0a0051;
        public static final int textView=0x7f0a000f;
        public static final int textView1=0x7f0a0000;
        public static final int textView15=0x7f0a004a;
        public static final int textView2=0x7f0a0007;
        public static final int textView3=0x7f0a0003;
        public static final int textView4=0x7f0a0048;
        public static final int textView5=0x7f0a0002;
        public static final int textView7=0x7f0a0043;
        public static final int update_btn=0x7f0a0037;
        public static final int update_view=0x7f0a0036;
        public static final int update_view_all=0x7f0a0038;
        public static final int user_email_txt=0x7f0a003c;
        public static final int user_mob_txt=0x7f0a003b;
        public static final int user_name_id=0x7f0a0039;
        public static final int user_name_txt=0x7f0a003a;
        public static final int webView1=0x7f0a0042;
        public static final int webview1=0x7f0a004f;
    }
    public static final class layout {
        public static final int activity_alarm_manager=0x7f030000;
        public static final int activity_bookings=0x7f030001;
        public static final int activity_copyrights=0x7f030002;
        public static final int activity_general_eula=0x7f030003;
        public static final int activity_info_screen=0x7f030004;
        public static final int activity_stadt=0x7f030005;
        public static final int activity_text_view=0x7f030006;
        public static final int add_update_screen=0x7f030007;
        public static final int dialog=0x7f030008;
        public static final int generaleula=0x7f030009;
        public static final int hilfe=0x7f03000a;
        public static final int listview_row=0x7f03000b;
        public static final int main=0x7f03000c;
        public static final int mainactivity=0x7f03000d;
        public static final int my_blog=0x7f03000e;
        public static final int parkkonto=0x7f03000f;
        public static final int stadt_activity=0x7f030010;
        public static final int webview=0x7f030011;
    }
    public static final class menu {
        public static final int activity_main_actions=0x7f090000;
        public static final int activity_widget_alarm_manager=0x7f090001;
        public static final int asset_dialog=0x7f090002;
        public static final int bookings=0x7f090003;
        public static final int dialog_box=0x7f090004;
        public static final int general_eula=0x7f090005;
        public static final int hilfe=0x7f090006;
        public static final int info_dialog_asset=0x7f090007;
        public static final int info_screen=0x7f090008;
        public static final int kennzeichen=0x7f090009;
        public static final int main=0x7f09000a;
        public static final int parkkonto=0x7f09000b;
        public static final int stadt=0x7f09000c;
        public static final int stadt_auswahl=0x7f09000d;
        public static final int text_view=0x7f09000e;
    }
    public static final class string {
        public static final int action_settings=0x7f060008;
        public static final int activity_hilfe=0x7f06001a;
        public static final int app_name=0x7f060000;
        public static final int btCancel=0x7f060003;
        public static final int btOneTime=0x7f060005;
        public static final int btStart=0x7f060004;
        public static final int hello_world=0x7f060009;
        public static final int menu_settings=0x7f060001;
        public static final int pref_default_display_name=0x7f060020;
        public static final int pref_description_social_recommendations=0x7f06001e;
        public static final int pref_header_data_sync=0x7f060022;
        public static final int pref_header_general=0x7f06001c;
        public static final int pref_header_notifications=0x7f060025;
        public static final int pref_ringtone_silent=0x7f060028;
        public static final int pref_title_add_friends_to_messages=0x7f060021;
        public static final int pref_title_display_name=0x7f06001f;
        public static final int pref_title_new_message_notifications=0x7f060026;
        public static final int pref_title_ringtone=0x7f060027;
        public static final int pref_title_social_recommendations=0x7f06001d;
        public static final int pref_title_sync_frequency=0x7f060023;
        public static final int pref_title_system_sync_settings=0x7f060024;
        public static final int pref_title_vibrate=0x7f060029;
        public static final int title_activity_alarm_manager=0x7f060002;
        public static final int title_activity_asset_dialog=0x7f060013;
        public static final int title_activity_bookings=0x7f060016;
        public static final int title_activity_custom_stadt=0x7f06000d;
        public static final int title_activity_dialog_box=0x7f060010;
        public static final int title_activity_general_eula=0x7f060018;
        public static final int title_activity_info_dialog_asset=0x7f060012;
        public static final int title_activity_info_screen=0x7f06000e;
        public static final int title_activity_kennzeichen=0x7f060014;
        public static final int title_activity_main=0x7f06000a;
        public static final int title_activity_parkkonto=0x7f06000b;
        public static final int title_activity_settings=0x7f06001b;
        public static final int title_activity_stadt=0x7f06000c;
        public static final int title_activity_stadt_auswahl=0x7f06000f;
        public static final int title_activity_text_view=0x7f060015;
        public static final int title_activity_timer_clock=0x7f060011;
        public static final int title_activity_wappen=0x7f060007;
        public static final int title_hilfe=0x7f060019;
        public static final int uhrzeit=0x7f060006;
        public static final int updates=0x7f060017;
    }
    public static final class style {
        /** Application theme.
            All customizations that are NOT specific to a particular API-level can go here.
         */
        public static final int AppTheme=0x7f080000;
    }
    public static final class xml {
        public static final int pref_data_sync=0x7f040000;
        public static final int pref_general=0x7f040001;
        public static final int pref_headers=0x7f040002;
        public static final int pref_notification=0x7f040003;
    }
}
