package com.ixvodor.MaterialSpinner;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int ixvodor_arrow_color = 2130970092;
        public static final int ixvodor_background_color = 2130970093;
        public static final int ixvodor_background_selector = 2130970094;
        public static final int ixvodor_dropdown_height = 2130970095;
        public static final int ixvodor_dropdown_max_height = 2130970096;
        public static final int ixvodor_hide_arrow = 2130970097;
        public static final int ixvodor_hint = 2130970098;
        public static final int ixvodor_hint_color = 2130970099;
        public static final int ixvodor_padding = 2130970100;
        public static final int ixvodor_padding_bottom = 2130970101;
        public static final int ixvodor_padding_left = 2130970102;
        public static final int ixvodor_padding_right = 2130970103;
        public static final int ixvodor_padding_top = 2130970104;
        public static final int ixvodor_popup_background_color = 2130970105;
        public static final int ixvodor_popup_background_selector = 2130970106;
        public static final int ixvodor_popup_divider_color = 2130970107;
        public static final int ixvodor_popup_divider_height = 2130970108;
        public static final int ixvodor_popup_item_background_color = 2130970109;
        public static final int ixvodor_popup_item_background_selector = 2130970110;
        public static final int ixvodor_popup_item_min_height = 2130970111;
        public static final int ixvodor_popup_item_text_size = 2130970112;
        public static final int ixvodor_popup_padding = 2130970113;
        public static final int ixvodor_popup_padding_bottom = 2130970114;
        public static final int ixvodor_popup_padding_left = 2130970115;
        public static final int ixvodor_popup_padding_right = 2130970116;
        public static final int ixvodor_popup_padding_top = 2130970117;
        public static final int ixvodor_text_color = 2130970118;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int ixvodor__padding = 2131166021;
        public static final int ixvodor__padding_left = 2131166022;
        public static final int ixvodor__padding_top = 2131166023;
        public static final int ixvodor__popup_divider_height = 2131166024;
        public static final int ixvodor__popup_item_min_height = 2131166025;
        public static final int ixvodor__popup_item_text_size = 2131166026;
        public static final int ixvodor__popup_padding = 2131166027;
        public static final int ixvodor__popup_padding_left = 2131166028;
        public static final int ixvodor__popup_padding_top = 2131166029;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ixvodor__arrow = 2131232031;
        public static final int ixvodor__drawable = 2131232033;
        public static final int ixvodor__drop_down_shadow = 2131232034;
        public static final int ixvodor__menu_down = 2131232037;
        public static final int ixvodor__selector = 2131232051;
        public static final int ixvodor__shadow_background = 2131232064;

        private drawable() {
        }
    }

    public static final class id {
        public static final int fill_parent = 2131296803;
        public static final int match_parent = 2131297098;
        public static final int tv_tinted_spinner = 2131297792;
        public static final int wrap_content = 2131297906;

        private id() {
        }
    }

    public static final class layout {
        public static final int ixvodor__list_item = 2131493217;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int MaterialSpinner_ms_arrow_tint = 0;
        public static final int MaterialSpinner_ms_background_color = 1;
        public static final int MaterialSpinner_ms_background_selector = 2;
        public static final int MaterialSpinner_ms_dropdown_height = 3;
        public static final int MaterialSpinner_ms_dropdown_max_height = 4;
        public static final int MaterialSpinner_ms_hide_arrow = 5;
        public static final int MaterialSpinner_ms_hint = 6;
        public static final int MaterialSpinner_ms_hint_color = 7;
        public static final int MaterialSpinner_ms_padding_bottom = 8;
        public static final int MaterialSpinner_ms_padding_left = 9;
        public static final int MaterialSpinner_ms_padding_right = 10;
        public static final int MaterialSpinner_ms_padding_top = 11;
        public static final int MaterialSpinner_ms_popup_padding_bottom = 12;
        public static final int MaterialSpinner_ms_popup_padding_left = 13;
        public static final int MaterialSpinner_ms_popup_padding_right = 14;
        public static final int MaterialSpinner_ms_popup_padding_top = 15;
        public static final int MaterialSpinner_ms_text_color = 16;
        public static final int MaterialSpinner_ixvodor_arrow_color = 17;
        public static final int MaterialSpinner_ixvodor_background_color = 18;
        public static final int MaterialSpinner_ixvodor_background_selector = 19;
        public static final int MaterialSpinner_ixvodor_dropdown_height = 20;
        public static final int MaterialSpinner_ixvodor_dropdown_max_height = 21;
        public static final int MaterialSpinner_ixvodor_hide_arrow = 22;
        public static final int MaterialSpinner_ixvodor_hint = 23;
        public static final int MaterialSpinner_ixvodor_hint_color = 24;
        public static final int MaterialSpinner_ixvodor_padding = 25;
        public static final int MaterialSpinner_ixvodor_padding_bottom = 26;
        public static final int MaterialSpinner_ixvodor_padding_left = 27;
        public static final int MaterialSpinner_ixvodor_padding_right = 28;
        public static final int MaterialSpinner_ixvodor_padding_top = 29;
        public static final int MaterialSpinner_ixvodor_popup_background_color = 30;
        public static final int MaterialSpinner_ixvodor_popup_background_selector = 31;
        public static final int MaterialSpinner_ixvodor_popup_divider_color = 32;
        public static final int MaterialSpinner_ixvodor_popup_divider_height = 33;
        public static final int MaterialSpinner_ixvodor_popup_item_background_color = 34;
        public static final int MaterialSpinner_ixvodor_popup_item_background_selector = 35;
        public static final int MaterialSpinner_ixvodor_popup_item_min_height = 36;
        public static final int MaterialSpinner_ixvodor_popup_item_text_size = 37;
        public static final int MaterialSpinner_ixvodor_popup_padding = 38;
        public static final int MaterialSpinner_ixvodor_popup_padding_bottom = 39;
        public static final int MaterialSpinner_ixvodor_popup_padding_left = 40;
        public static final int MaterialSpinner_ixvodor_popup_padding_right = 41;
        public static final int MaterialSpinner_ixvodor_popup_padding_top = 42;
        public static final int MaterialSpinner_ixvodor_text_color = 43;
        // The first 17 entries are the ms_* attributes, which have no constants in this class.
        public static final int[] MaterialSpinner = {2130969511, 2130969512, 2130969513,
                2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519,
                2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525,
                2130969526, 2130969527,
                R.attr.ixvodor_arrow_color, R.attr.ixvodor_background_color,
                R.attr.ixvodor_background_selector, R.attr.ixvodor_dropdown_height,
                R.attr.ixvodor_dropdown_max_height, R.attr.ixvodor_hide_arrow, R.attr.ixvodor_hint,
                R.attr.ixvodor_hint_color, R.attr.ixvodor_padding, R.attr.ixvodor_padding_bottom,
                R.attr.ixvodor_padding_left, R.attr.ixvodor_padding_right, R.attr.ixvodor_padding_top,
                R.attr.ixvodor_popup_background_color, R.attr.ixvodor_popup_background_selector,
                R.attr.ixvodor_popup_divider_color, R.attr.ixvodor_popup_divider_height,
                R.attr.ixvodor_popup_item_background_color,
                R.attr.ixvodor_popup_item_background_selector,
                R.attr.ixvodor_popup_item_min_height, R.attr.ixvodor_popup_item_text_size,
                R.attr.ixvodor_popup_padding, R.attr.ixvodor_popup_padding_bottom,
                R.attr.ixvodor_popup_padding_left, R.attr.ixvodor_popup_padding_right,
                R.attr.ixvodor_popup_padding_top, R.attr.ixvodor_text_color};

        private styleable() {
        }
    }
}
