package com.ixvodor.gif_view;

/**
 * 自定义属性
 */

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        /**
         * 持续时间
         */
        public static final int ixvodor__durationMillionSeconds = 0x7f0405d9;
        /**
         * GIF 资源图片的资源ID
         */
        public static final int ixvodor__gifImage = 0x7f0405da;
        /**
         * 自定义主题中的 style
         */
        public static final int ixvodor__gifViewStyle = 0x7f0405db;
        /**
         * 是否循环播放
         */
        public static final int ixvodor__isLoop = 0x7f0405de;
        /**
         * 是否暂停
         */
        public static final int ixvodor__isPaused = 0x7f0405df;
    }

    public static final class style {
        private style() {
        }

        /**
         * GifView 的默认 style
         */
        public static final int ixvodor__Widget_GifView = 0x7f130490;
    }

    public static final class styleable {
        private styleable() {
        }

        /**
         * 自定义主题中的 styleable
         */
        public static final int[] ixvodor__CustomTheme = { 0x7f0405db };
        public static final int ixvodor__CustomTheme_ixvodor__gifViewStyle = 0;
        /**
         * 自定义属性
         */
        public static final int[] GifView = { 0x7f0405d9, 0x7f0405da, 0x7f0405de, 0x7f0405df };
        /**
         * 持续时间
         */
        public static final int GifView_ixvodor__durationMillionSeconds = 0;
        /**
         * GIF 资源图片的资源ID
         */
        public static final int GifView_ixvodor__gifImage = 1;
        /**
         * 是否循环播放
         */
        public static final int GifView_ixvodor__isLoop = 2;
        /**
         * 是否暂停
         */
        public static final int GifView_ixvodor__isPaused = 3;
    }
}
