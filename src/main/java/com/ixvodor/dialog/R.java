package com.ixvodor.dialog;

public final class R {
    private R() {}

    public static final class attr {
        /**  持续时间 毫秒 
         */
        public static final int ixvodor__durationMillionSeconds=0x7f0405d9;
        /**  资源Id 来自gif或者drawable 
         */
        public static final int ixvodor__gifImage=0x7f0405da;
        public static final int ixvodor__gifViewStyle=0x7f0405db;
        public static final int ixvodor__isLoop=0x7f0405de;
        public static final int ixvodor__isPaused=0x7f0405df;
        private attr() {}
    }

    public static final class color {
        public static final int ixvodor__color_007aff=0x7f0603d8;
        public static final int ixvodor__color_0a9773=0x7f0603d9;
        public static final int ixvodor__color_202020=0x7f0603da;
        public static final int ixvodor__color_333333=0x7f0603db;
        public static final int ixvodor__color_999999=0x7f0603dd;
        public static final int ixvodor__color_button_color_f49c00_text=0x7f0603e0;
        public static final int ixvodor__color_button_color_ffffff_text=0x7f0603e1;
        public static final int ixvodor__color_cbced2=0x7f0603e2;
        public static final int ixvodor__color_d1333333=0x7f0603e3;
        public static final int ixvodor__color_dddddc=0x7f0603e4;
        public static final int ixvodor__color_f49c00=0x7f0603e5;
        public static final int ixvodor__color_ff0000=0x7f0603e6;
        public static final int ixvodor__color_ffffff=0x7f0603e7;
        public static final int ixvodor__color_gray=0x7f0603e8;
        private color() {}
    }

    public static final class drawable {
        public static final int ixvodor__animated_progress_ring=0x7f08051e;
        public static final int ixvodor__dialog_alert_warning=0x7f080520;
        public static final int ixvodor__increase_button_icon=0x7f080523;
        public static final int ixvodor__increase_button_icon_selected=0x7f080524;
        public static final int ixvodor__radio_button_icon=0x7f08052f;
        public static final int ixvodor__radio_button_icon_selected=0x7f080530;
        public static final int ixvodor__reduce_button_icon=0x7f080531;
        public static final int ixvodor__reduce_button_icon_selected=0x7f080532;
        public static final int ixvodor__selector_color_f49c00_button_background=0x7f080534;
        public static final int ixvodor__selector_color_ffffff_button_background=0x7f080535;
        public static final int ixvodor__selector_color_ffffff_dialog_background=0x7f080536;
        public static final int ixvodor__selector_increase_button_background=0x7f080537;
        public static final int ixvodor__selector_input_view_background=0x7f080538;
        public static final int ixvodor__selector_linear_layout_background=0x7f080539;
        public static final int ixvodor__selector_linear_layout_bottom_background=0x7f08053a;
        public static final int ixvodor__selector_linear_layout_title_background=0x7f08053b;
        public static final int ixvodor__selector_main_effect_button=0x7f08053c;
        public static final int ixvodor__selector_main_progress_bar=0x7f08053d;
        public static final int ixvodor__selector_radio_button_background=0x7f08053e;
        public static final int ixvodor__selector_reduce_button_background=0x7f08053f;
        private drawable() {}
    }

    public static final class id {
        public static final int abort_btn=0x7f09001c;
        public static final int abort_divid_line=0x7f09001d;
        public static final int alertBody=0x7f090083;
        public static final int alertBodyList=0x7f090084;
        public static final int alertIntro=0x7f090085;
        public static final int alertTitle=0x7f090086;
        public static final int alertTitleIntro=0x7f090087;
        public static final int bottomPanel=0x7f0900dc;
        public static final int btnCancel=0x7f0900e4;
        public static final int btn_num1=0x7f0900f6;
        public static final int btn_num2=0x7f0900f7;
        public static final int btn_num3=0x7f0900f8;
        public static final int cancel_btn=0x7f090108;
        public static final int comfirm_divid_line=0x7f090156;
        public static final int confirm_btn=0x7f090161;
        public static final int confirm_divid_line=0x7f090163;
        public static final int contentPanel=0x7f09016f;
        public static final int contentPanelChildren=0x7f090170;
        public static final int explain=0x7f090216;
        public static final int gifView=0x7f090275;
        public static final int icon=0x7f0902b2;
        public static final int imageView=0x7f0902b9;
        public static final int layoutCancel=0x7f0902ff;
        public static final int progressBody=0x7f090429;
        public static final int progressDownload=0x7f09042a;
        public static final int progressNumber=0x7f09042b;
        public static final int progressTitle=0x7f09042c;
        public static final int scanTitle=0x7f090483;
        public static final int selectRadio=0x7f0904c6;
        public static final int stringTitle=0x7f090523;
        public static final int textView1=0x7f09056c;
        public static final int textView2=0x7f090574;
        public static final int titlePanel=0x7f0905b4;
        public static final int title_bar=0x7f0905b6;
        public static final int title_template=0x7f0905bb;
        public static final int tvLoad=0x7f0905db;
        public static final int tv_title=0x7f090601;
        public static final int tv_url=0x7f090603;
        private id() {}
    }

    public static final class layout {
        public static final int ixvodor__dialog_alert=0x7f0c0156;
        public static final int ixvodor__dialog_gifview=0x7f0c0157;
        public static final int ixvodor__dialog_image=0x7f0c0158;
        public static final int ixvodor__dialog_input=0x7f0c0159;
        public static final int ixvodor__dialog_progress_bar=0x7f0c015a;
        public static final int ixvodor__dialog_progress_ring=0x7f0c015b;
        public static final int ixvodor__dialog_scan=0x7f0c015c;
        public static final int ixvodor__dialog_string_array=0x7f0c015d;
        public static final int ixvodor__dialog_string_array_item=0x7f0c015e;
        private layout() {}
    }

    public static final class string {
        public static final int ixvodor__abort_button_title=0x7f12048f;
        public static final int ixvodor__alert_message=0x7f120490;
        public static final int ixvodor__alert_title=0x7f120491;
        public static final int ixvodor__cancel_button_title=0x7f120492;
        public static final int ixvodor__canceling_title=0x7f120493;
        public static final int ixvodor__confirm_button_title=0x7f120494;
        public static final int ixvodor__downloading_waiting_title=0x7f120495;
        /** 等待界面显示字符串提示
         */
        public static final int ixvodor__loading_title=0x7f120499;
        private string() {}
    }

    public static final class style {
        public static final int ixvodor__Widget_GifView=0x7f130490;
        public static final int ixvodor__dialog_alert=0x7f130491;
        public static final int ixvodor__dialog_progress=0x7f130492;
        public static final int ixvodor__dialog_radio_button=0x7f130493;
        public static final int ixvodor__dialog_scan=0x7f130494;
        private style() {}
    }

    public static final class styleable {
        public static final int[] GifView = { 0x7f0405d9, 0x7f0405da, 0x7f0405de, 0x7f0405df };
        public static final int GifView_ixvodor__durationMillionSeconds = 0;
        public static final int GifView_ixvodor__gifImage = 1;
        public static final int GifView_ixvodor__isLoop = 2;
        public static final int GifView_ixvodor__isPaused = 3;
        public static final int[] ixvodor__CustomTheme = { 0x7f0405db };
        public static final int ixvodor__CustomTheme_ixvodor__gifViewStyle = 0;
        private styleable() {}
    }
}
