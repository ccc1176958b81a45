package com.torrelia.hypulldownmenu;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int pull_in=0x7f040009;
        public static final int pull_out=0x7f04000a;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200fe;
        public static final int navigation_bg=0x7f020182;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int pulldown_in_out=0x7f070000;
        public static final int pulldown_out_in=0x7f070001;
    }
}
