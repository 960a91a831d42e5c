package com.fennonex.voicetotextnoteslong;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int border=0x7f020000;
        public static final int border_list=0x7f020001;
        public static final int button=0x7f020002;
        public static final int button_red=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int listview_divider=0x7f020006;
        public static final int listview_row_background_green=0x7f020007;
        public static final int walnut_dark=0x7f020008;
    }
    public static final class id {
        public static final int cancelButton=0x7f060008;
        public static final int closemenu=0x7f060011;
        public static final int createButton=0x7f06000c;
        public static final int delete=0x7f060010;
        public static final int editText1=0x7f060004;
        public static final int editText2=0x7f060005;
        public static final int email=0x7f06000e;
        public static final int exitButton=0x7f06000b;
        public static final int frameLayout1=0x7f060006;
        public static final int help=0x7f060012;
        public static final int linearLayout1=0x7f060000;
        public static final int linearLayout2=0x7f060002;
        public static final int recordButton=0x7f060007;
        public static final int reminder=0x7f06000f;
        public static final int saveButton=0x7f060009;
        public static final int stopButton=0x7f06000a;
        public static final int text=0x7f06000d;
        public static final int text1=0x7f060001;
        public static final int textView1=0x7f060003;
    }
    public static final class layout {
        public static final int custom_row_view_status_green=0x7f030000;
        public static final int editnote=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class menu {
        public static final int listmenu=0x7f050000;
        public static final int menu=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int closemenu=0x7f040005;
        public static final int delete=0x7f040004;
        public static final int email=0x7f040002;
        public static final int reminder=0x7f040003;
        public static final int text=0x7f040001;
    }
}
