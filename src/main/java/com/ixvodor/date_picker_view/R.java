package com.ixvodor.date_picker_view;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int ixvodor__centerTextColor = 0x7f0405d6;
        public static final int ixvodor__dividerTextColor = 0x7f0405d7;
        public static final int ixvodor__initialPosition = 0x7f0405dc;
        public static final int ixvodor__initialTotalYears = 0x7f0405dd;
        public static final int ixvodor__isLoop = 0x7f0405de;
        public static final int ixvodor__isShowDivider = 0x7f0405e0;
        public static final int ixvodor__itemsVisibleCount = 0x7f0405e1;
        public static final int ixvodor__lineSpace = 0x7f0405e2;
        public static final int ixvodor__outerTextColor = 0x7f0405e5;
        public static final int ixvodor__scaleX = 0x7f0405e6;
        public static final int ixvodor__textSize = 0x7f0405e7;

        private attr() {
        }
    }

    public static final class color {
        public static final int ixvodor__dark_grey = 0x7f0603e9;
        public static final int ixvodor__white = 0x7f0603ed;

        private color() {
        }
    }

    public static final class id {
        public static final int timePickerLayout = 0x7f0905a6;
        public static final int timePickerParentLayout = 0x7f0905a7;
        public static final int dayPicker = 0x7f0901a2;
        public static final int dayTextView = 0x7f0901a3;
        public static final int hourPicker = 0x7f0902ac;
        public static final int hourTextView = 0x7f0902ad;
        public static final int minutePicker = 0x7f09036a;
        public static final int minuteTextView = 0x7f09036b;
        public static final int monthPicker = 0x7f090371;
        public static final int monthTextView = 0x7f090372;
        public static final int yearPicker = 0x7f090689;
        public static final int yearTextView = 0x7f09068a;

        private id() {
        }
    }

    public static final class layout {
        public static final int ixvodor__date_picker_layout = 0x7f0c0155;

        private layout() {
        }
    }

    public static final class string {
        public static final int ixvodor__tool_time_params_day = 0x7f12049b;
        public static final int ixvodor__tool_time_params_hour = 0x7f12049c;
        public static final int ixvodor__tool_time_params_minute = 0x7f12049d;
        public static final int ixvodor__tool_time_params_month = 0x7f12049e;
        public static final int ixvodor__tool_time_params_year = 0x7f12049f;

        private string() {
        }
    }

    public static final class styleable {
        public static final int DatePickerView_ixvodor__initialTotalYears = 0x00000000;
        public static final int[] DatePickerView = {0x7f0405dd};
        public static final int PickerView_ixvodor__centerTextColor = 0x00000000;
        public static final int PickerView_ixvodor__dividerTextColor = 0x00000001;
        public static final int PickerView_ixvodor__initialPosition = 0x00000002;
        public static final int PickerView_ixvodor__isLoop = 0x00000003;
        public static final int PickerView_ixvodor__isShowDivider = 0x00000004;
        public static final int PickerView_ixvodor__itemsVisibleCount = 0x00000005;
        public static final int PickerView_ixvodor__lineSpace = 0x00000006;
        public static final int PickerView_ixvodor__outerTextColor = 0x00000007;
        public static final int PickerView_ixvodor__scaleX = 0x00000008;
        public static final int PickerView_ixvodor__textSize = 0x00000009;
        public static final int[] PickerView = {0x7f0405d6, 0x7f0405d7, 0x7f0405dc, 0x7f0405de, 0x7f0405e0, 0x7f0405e1, 0x7f0405e2, 0x7f0405e5, 0x7f0405e6, 0x7f0405e7};

        private styleable() {
        }
    }
}
