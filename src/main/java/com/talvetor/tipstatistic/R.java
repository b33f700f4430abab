package com.talvetor.tipstatistic;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020303;
    }
    public static final class id {
        public static final int activity_main_save1=0x7f0e00a7;
        public static final int activity_main_save2=0x7f0e00a8;
        public static final int activity_main_update=0x7f0e00a9;
    }
    public static final class layout {
        public static final int activity_main=0x7f030031;
    }
    public static final class string {
        public static final int app_name=0x7f070022;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0007;
    }
}
