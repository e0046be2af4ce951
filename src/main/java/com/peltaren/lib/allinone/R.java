package com.peltaren.lib.allinone;

public final class R {
    public static final class anim {
        public static final int anim_item_app_download_in = 2130771980;
        public static final int anim_item_app_download_out = 2130771981;
    }

    public static final class dimen {
        public static final int aio_app_download_height = 2131165261;
        public static final int aio_app_download_icon_height = 2131165262;
        public static final int aio_app_download_icon_width = 2131165263;
        public static final int aio_app_download_width = 2131165264;
    }

    public static final class drawable {
        public static final int bg_app_download = 2131230819;
    }

    public static final class id {
        public static final int iv_app_download_icon = 2131297191;
        public static final int ll_app_download = 2131297535;
        public static final int mask = 2131297814;
        public static final int rl_app = 2131298536;
        public static final int tv_app_desc = 2131298979;
        public static final int tv_app_download_size = 2131298980;
        public static final int tv_app_title = 2131298981;
    }

    public static final class layout {
        public static final int layout_item_aio = 2131492912;
    }

    public static final class mipmap {
        public static final int aio_drag_button_bg = 2131558400;
        public static final int aio_item_default_pic = 2131558401;
        public static final int aio_item_default_pic_b = 2131558402;
        public static final int aio_item_icon_download = 2131558403;
        public static final int aio_item_more_one = 2131558404;
        public static final int aio_item_more_two = 2131558405;
        public static final int top_shadow_black_bg = 2131558408;
        public static final int top_shadow_black_logo = 2131558409;
        public static final int top_shadow_white_bg = 2131558410;
        public static final int top_shadow_white_logo = 2131558411;
    }

    public static final class string {
        public static final int app_name = 2131690434;
    }
}
