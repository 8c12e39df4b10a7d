package com.soltetra.countingdots.android;

public final class R {
    public static final class anim {
        public static final int parental_slide_down=0x7f040000;
        public static final int parental_slide_up=0x7f040001;
    }
    public static final class array {
        public static final int alc=0x7f070003;
        public static final int alc_values=0x7f070005;
        public static final int ale=0x7f070002;
        public static final int ale_values=0x7f070004;
        public static final int alw=0x7f070006;
        public static final int alw_values=0x7f070007;
        public static final int confArray=0x7f070000;
        public static final int confValues=0x7f070001;
        public static final int nlc=0x7f07000a;
        public static final int nlc_values=0x7f07000b;
        public static final int nle=0x7f070008;
        public static final int nle_values=0x7f070009;
        public static final int nlw=0x7f07000c;
        public static final int nlw_values=0x7f07000d;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int app_title_textsize=0x7f080000;
        public static final int play_button=0x7f080004;
        public static final int play_button_margin=0x7f080003;
        public static final int play_button_textsize=0x7f080002;
        public static final int small_button=0x7f080005;
        public static final int small_button_textsize=0x7f080001;
    }
    public static final class drawable {
        public static final int big_button=0x7f020000;
        public static final int bigbutton=0x7f020001;
        public static final int btn_menu=0x7f020002;
        public static final int close=0x7f020003;
        public static final int divider=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int logo=0x7f020006;
        public static final int more=0x7f020007;
        public static final int settings=0x7f020008;
        public static final int small_button=0x7f020009;
        public static final int smallbutton=0x7f02000a;
    }
    public static final class id {
        public static final int buttonAbout=0x7f0b0009;
        public static final int buttonPlay=0x7f0b0007;
        public static final int buttonSettings=0x7f0b0004;
        public static final int fragment_placeholder=0x7f0b0000;
        public static final int gameView1=0x7f0b0003;
        public static final int imageViewMore=0x7f0b000a;
        public static final int imageViewSettings=0x7f0b0005;
        public static final int linearLayoutParentalControls=0x7f0b000c;
        public static final int progressBar=0x7f0b0001;
        public static final int textViewDirection=0x7f0b000d;
        public static final int textViewMore=0x7f0b000b;
        public static final int textViewPlay=0x7f0b0008;
        public static final int textViewSettings=0x7f0b0006;
        public static final int webView=0x7f0b0002;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_web=0x7f030001;
        public static final int frag_menu=0x7f030002;
        public static final int frag_web=0x7f030003;
    }
    public static final class raw {
        public static final int menu=0x7f060000;
        public static final int pop2=0x7f060001;
        public static final int pop3=0x7f060002;
        public static final int pop4=0x7f060003;
        public static final int pop5=0x7f060004;
        public static final int voice_1=0x7f060005;
        public static final int voice_10=0x7f060006;
        public static final int voice_11=0x7f060007;
        public static final int voice_12=0x7f060008;
        public static final int voice_13=0x7f060009;
        public static final int voice_14=0x7f06000a;
        public static final int voice_15=0x7f06000b;
        public static final int voice_16=0x7f06000c;
        public static final int voice_17=0x7f06000d;
        public static final int voice_18=0x7f06000e;
        public static final int voice_19=0x7f06000f;
        public static final int voice_2=0x7f060010;
        public static final int voice_20=0x7f060011;
        public static final int voice_3=0x7f060012;
        public static final int voice_4=0x7f060013;
        public static final int voice_5=0x7f060014;
        public static final int voice_6=0x7f060015;
        public static final int voice_7=0x7f060016;
        public static final int voice_8=0x7f060017;
        public static final int voice_9=0x7f060018;
        public static final int wrongmatch3=0x7f060019;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int button_about=0x7f090002;
        public static final int button_play=0x7f090001;
        public static final int button_settings=0x7f090003;
        public static final int google_ua_string=0x7f090007;
        public static final int more_fun=0x7f09000d;
        public static final int parental_swipe_down=0x7f09000b;
        public static final int parental_swipe_left=0x7f090008;
        public static final int parental_swipe_right=0x7f090009;
        public static final int parental_swipe_up=0x7f09000a;
        public static final int settings=0x7f09000c;
        public static final int twitter=0x7f090004;
        public static final int url_cd_s3=0x7f09000e;
        public static final int url_soltetra=0x7f090005;
        public static final int url_twitter=0x7f090006;
    }
    public static final class style {
        public static final int egButton=0x7f0a0003;
        public static final int smallButton=0x7f0a0000;
        public static final int smallButtonWrapper=0x7f0a0002;
        public static final int titleText=0x7f0a0001;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
