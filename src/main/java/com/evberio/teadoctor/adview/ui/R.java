package com.evberio.teadoctor.adview.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int black_alpha50=0x7f04000e;
        public static final int blue=0x7f040001;
        public static final int gray=0x7f04000d;
        public static final int green=0x7f040002;
        public static final int main_widget_delete_color_filter=0x7f040011;
        public static final int pink=0x7f040010;
        public static final int red=0x7f040000;
        public static final int screen_background_black=0x7f040004;
        public static final int solid_blue=0x7f040007;
        public static final int solid_green=0x7f040008;
        public static final int solid_red=0x7f040006;
        public static final int solid_white=0x7f04000a;
        public static final int solid_yellow=0x7f040009;
        public static final int transparent_background=0x7f040005;
        public static final int trans_50_white=0x7f04000b;
        public static final int white=0x7f04000c;
        public static final int white_alpha50=0x7f04000f;
        public static final int yellow=0x7f040003;
    }

    public static final class dimen {
        public static final int font_size=0x7f050001;
        public static final int title_font_size=0x7f050000;
    }

    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int chaliao=0x7f020002;
        public static final int chaliao_click=0x7f020003;
        public static final int chaliao_down=0x7f020004;
        public static final int exit=0x7f020005;
        public static final int help=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int jianfei=0x7f020008;
        public static final int jianfei_click=0x7f020009;
        public static final int jianfei_down=0x7f02000a;
        public static final int list_bg=0x7f02000b;
        public static final int list_click=0x7f02000c;
        public static final int list_ico=0x7f02000d;
        public static final int meirong=0x7f02000e;
        public static final int meirong_click=0x7f02000f;
        public static final int meirong_down=0x7f020010;
        public static final int sign=0x7f020011;
        public static final int title_bg=0x7f020012;
        public static final int welcome=0x7f020013;
        public static final int yangsheng=0x7f020014;
        public static final int yangsheng_click=0x7f020015;
        public static final int yangsheng_down=0x7f020016;
    }

    public static final class id {
        public static final int about_content=0x7f070002;
        public static final int about_text=0x7f070003;
        public static final int adLayout=0x7f070006;
        public static final int chaliao_button=0x7f070008;
        public static final int chaliao_list=0x7f070009;
        public static final int item_img=0x7f070005;
        public static final int jianfei_button=0x7f07000c;
        public static final int jianfei_list=0x7f07000d;
        public static final int list_text=0x7f070004;
        public static final int meirong_button=0x7f07000e;
        public static final int meirong_list=0x7f07000f;
        public static final int teaCon_list=0x7f070007;
        public static final int title=0x7f070001;
        public static final int top=0x7f070000;
        public static final int yangsheng_button=0x7f07000a;
        public static final int yangsheng_list=0x7f07000b;
    }

    public static final class layout {
        public static final int about=0x7f030000;
        public static final int content_item=0x7f030001;
        public static final int tea_item=0x7f030002;
        public static final int teadoc_content=0x7f030003;
        public static final int teadoc_list=0x7f030004;
        public static final int teadoctor_main=0x7f030005;
        public static final int welcome=0x7f030006;
    }

    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
}
