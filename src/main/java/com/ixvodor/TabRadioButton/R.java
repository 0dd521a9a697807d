package com.ixvodor.TabRadioButton;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int ixvodor__trb_drawable_size = 2130970088;
        public static final int ixvodor__trb_duration = 2130970089;
        public static final int ixvodor__trb_enable_animation = 2130970090;
        public static final int ixvodor__trb_scale_rate = 2130970091;
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] TabRadioButton = {
                2130970088, 2130970089, 2130970090, 2130970091
        };
        public static final int TabRadioButton_ixvodor__trb_drawable_size = 0;
        public static final int TabRadioButton_ixvodor__trb_duration = 1;
        public static final int TabRadioButton_ixvodor__trb_enable_animation = 2;
        public static final int TabRadioButton_ixvodor__trb_scale_rate = 3;
    }
}
