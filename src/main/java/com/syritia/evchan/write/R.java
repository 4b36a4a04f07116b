package com.syritia.evchan.write;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int paper = 0x7f030006;
        public static int primary_soft = 0x7f030007;
    }

    public static final class drawable {
        private drawable() {}
        public static int evchan_cheer = 0x7f050000;
        public static int evchan_cheer_blink = 0x7f050001;
        public static int evchan_encourage = 0x7f050002;
        public static int evchan_explain = 0x7f050003;
        public static int evchan_neutral = 0x7f050004;
        public static int evchan_neutral_blink = 0x7f050005;
        public static int evchan_proud = 0x7f050006;
        public static int evchan_sleepy = 0x7f050007;
        public static int ic_launcher_background = 0x7f05000e;
        public static int ic_launcher_foreground = 0x7f05000f;
        public static int splash = 0x7f05001d;
    }

    public static final class font {
        private font() {}
        public static int nunito = 0x7f060001;
        public static int marck_script = 0x7f060000;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0b0003;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0a0000;
    }

    public static final class style {
        private style() {}
        public static int Theme_EvchanPishe = 0x7f0c0009;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7f0e0000;
    }
}
