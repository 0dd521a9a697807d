/*
 * Groups the editor's enums as nested types, each constant carrying an explicit int code read
 * through getValue. In every enum here the codes run 0, 1, 2 and so on in declaration order, so
 * getValue equals ordinal(). The explicit field still keeps a constant's code fixed if constants
 * are reordered. No int-to-constant lookup is defined, so code reading a stored int must map it
 * back itself.
 */
package com.ixvodor.views_editor_layout.enums;

/**
 * 编辑器所有需要枚举类型都放在此处
 */
public class EditorEnum {
    //自定义View类型（和数据库相同）
    public enum CustomViewType {
        //文本类
        Text(0),
        //扫描图形类
        Code(1),
        //图片类
        Image(2),
        //线条类
        Line(3),
        //RFID写入
        RFID(4),
        //表单类
        Form(5);

        /**
         * For example, Image.getValue() returns 2 and Form.getValue() returns 5.
         */
        private final int value;

        CustomViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //代码码制类型（0表示一维码，1表示QR二维码，2表示PDF二维码，3表示DM二维码）
    public enum CodeType {
        //一维码
        BarCode(0),
        //QR二维码
        QRCode(1),
        //PDF二维码
        PDFCode(2),
        //DM二维码
        DMCode(3);

        /**
         * BarCode at 0 is the only one-dimensional kind, while 1 to 3 select the three
         * two-dimensional symbologies.
         */
        private final int value;

        CodeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //线条类型
    public enum LineType {
        //线条
        Line(0),
        //空心矩形
        Rectangle(1);

        /**
         * Only two shapes exist, Line as 0 and Rectangle as 1, and no filled-rectangle code is
         * defined.
         */
        private final int value;

        LineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //时间日期显示格式
    public enum DateFormatType {
        //年月日时分
        YearMonthDayHourMinute(0),
        //年月日
        YearMonthDay(1),
        //年月
        YearMonth(2),
        //月日
        MonthDay(3),
        //时分
        HourMinute(4);

        /**
         * Codes go from the fullest format, YearMonthDayHourMinute at 0, down to the time-only
         * HourMinute at 4.
         */
        private final int value;

        DateFormatType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //时间日期分隔方式
    public enum DateSplitStyle {
        //汉字分隔 年月日(时分)
        ChineseSplit(0),
        //横线分隔
        HorizontalLineSplit(1),
        //斜线分隔
        ObliqueLineSplit(2),
        //点分隔
        DotSplit(3);

        /**
         * ChineseSplit at 0 uses characters as separators, while 1 to 3 pick a dash, slash or dot.
         */
        private final int value;

        DateSplitStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //数据源换行方式
    public enum DataSourceNewlineMode {
        //定长换行
        FixedLengthNewline(0),
        //定长隐藏
        FixedLengthHidden(1),
        //定长缩小字体
        FixedLengthReducedFontSize(2),
        //定长压缩文字
        FixedLengthCompressedText(3);

        /**
         * Each constant names one way to handle text that passes a fixed length, coded 0 to 3 from
         * FixedLengthNewline to FixedLengthCompressedText.
         */
        private final int value;

        DataSourceNewlineMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //线条显示类型
    public enum ShowLineType {
        //实线
        Solid(0),
        //虚线
        Dashed(1);

        /**
         * Solid is 0 and Dashed is 1, with no other line style coded.
         */
        private final int value;

        ShowLineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //水平对齐
    public enum HorizontalAlign {
        //左对齐
        Left(0),
        //居中
        Center(1),
        //右对齐
        Right(2);

        /**
         * Left is 0, Center 1 and Right 2, so centring shares the code 1 with
         * VerticalAlign.Middle.
         */
        private final int value;

        HorizontalAlign(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //垂直对齐
    public enum VerticalAlign {
        //顶端
        Top(0),
        //居中
        Middle(1),
        //底端
        Bottom(2);

        private final int value;

        VerticalAlign(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //RFID-数据存储区域
    public enum RFIDStorageLocation {
        //保留区
        RESERVED(0),
        //EPC区
        EPC(1),
        //TID区
        TID(2),
        //用户区
        USER(3);

        /**
         * RESERVED is 0, EPC 1, TID 2 and USER 3.
         */
        private final int value;

        RFIDStorageLocation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //RFID-内存字节格式
    public enum RFIDStorageByteType {
        //单字节
        Single_Byte(0),
        //双字节
        Double_Byte(1);

        /**
         * Single_Byte is 0 and Double_Byte is 1.
         */
        private final int value;

        RFIDStorageByteType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
