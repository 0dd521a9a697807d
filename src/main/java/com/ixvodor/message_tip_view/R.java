package com.ixvodor.message_tip_view;

public final class R {
    private R() {}

    public static final class color{
        private color() {
        }
        public static final int ixvodor__low_dark_black = 2131100650;
        public static final int ixvodor__low_transparent_black = 2131100651;
        public static final int ixvodor__transparent = 2131100652;
        public static final int ixvodor__white = 2131100653;
    }

    public static final class drawable{
        private drawable() {
        }
        public static final int ixvodor__message_tip_bottom_background_selected = 2131232039;
        public static final int ixvodor__message_tip_bottom_background_selector = 2131232040;
        public static final int ixvodor__message_tip_content_background_selected = 2131232041;
        public static final int ixvodor__message_tip_content_background_selector = 2131232042;
        public static final int ixvodor__message_tip_middle_background_selector = 2131232043;
        public static final int ixvodor__message_tip_src_selected_icon = 2131232044;
        public static final int ixvodor__message_tip_top_background_selected = 2131232045;
        public static final int ixvodor__message_tip_top_background_selector = 2131232046;
        public static final int ixvodor__tip_icon_down_arrow = 2131232066;
        public static final int ixvodor__tip_icon_up_arrow = 2131232067;
    }

    public static final class id{
        private id() {
        }
        public static final int buttonBottom = 2131296508;
        public static final int buttonMiddle = 2131296510;
        public static final int buttonTop = 2131296515;
        public static final int tipArrowDown = 2131297707;
        public static final int tipArrowUp = 2131297708;
        public static final int tipContent = 2131297711;
    }

    public static final class layout{
        private layout() {
        }
        public static final int ixvodor__messsage_tip_layout = 2131493219;
    }

    public static final class string {
        private string() {
        }
        public static final int ixvodor__image_description = 2131887254;
    }
}
