package com.vellalio.android.reaktoid;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_play=0x7f020000;
        public static final int greenball=0x7f020001;
        public static final int greenball_light=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int orangeball=0x7f020004;
        public static final int orangeball_light=0x7f020005;
        public static final int redball=0x7f020006;
        public static final int redball_light=0x7f020007;
        public static final int speedtest=0x7f020008;
        public static final int sticon=0x7f020009;
        public static final int stsplashs=0x7f02000a;
        public static final int yellowball=0x7f02000b;
        public static final int yellowball_light=0x7f02000c;
    }
    public static final class id {
        public static final int button=0x7f060007;
        public static final int button1=0x7f060003;
        public static final int button2=0x7f060004;
        public static final int button3=0x7f060005;
        public static final int button4=0x7f060006;
        public static final int label=0x7f060002;
        public static final int score=0x7f060001;
        public static final int speedtestlogo=0x7f060000;
        public static final int splashscreen=0x7f060008;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int oldmain=0x7f030001;
    }
    public static final class raw {
        public static final int beep22=0x7f040000;
        public static final int beep29=0x7f040001;
        public static final int beep7=0x7f040002;
        public static final int beep8=0x7f040003;
        public static final int gameover=0x7f040004;
        public static final int music08=0x7f040005;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
