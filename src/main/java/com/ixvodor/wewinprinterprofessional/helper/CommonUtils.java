/*
 * Static text and thread helpers: clickable spans over matched substrings, a check for characters
 * outside printable ASCII, and delayed execution on a new background thread.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 通用工具
 */
public class CommonUtils {

    //可点击文字：匹配的文字、链接颜色、点击事件
    public static class SpannableMatcherClass {
        /**
         * Every occurrence of this text gets the colour and the click action below.
         */
        public String matcherText = "";
        public int linkTextColor;
        public Runnable runnable;
    }

    /**
     * 把文本中每处匹配的文字设为可点击链接；textView不为空时直接显示到该控件
     */
    public static SpannableString setClickableSpan(TextView textView, String text, List<SpannableMatcherClass> matcherList) {
        SpannableString spannableString = new SpannableString(text);
        for (SpannableMatcherClass matcher : matcherList) {
            // Empty text is skipped, because indexOf("") would return the same index forever.
            if (matcher.matcherText == null || matcher.matcherText.isEmpty()) {
                continue;
            }
            int start = text.indexOf(matcher.matcherText);
            while (start >= 0) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (matcher.runnable != null) {
                            matcher.runnable.run();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(matcher.linkTextColor);
                        // The link colour is applied with no underline.
                        ds.setUnderlineText(false);
                    }
                }, start, start + matcher.matcherText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the match, so matches do not overlap, e.g. "aaa" with
                // "aa" gives only one span, at 0.
                start = text.indexOf(matcher.matcherText, start + matcher.matcherText.length());
            }
        }
        if (textView != null) {
            textView.setText(spannableString);
            // LinkMovementMethod is what makes ClickableSpan receive taps on the TextView.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return spannableString;
    }

    //是否含有可打印ASCII（0x20～0x7E）以外的字符
    public static boolean isInvalidateASCIIPrintCode(String code) {
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            // Example: "A1-" passes, while a tab (0x09) or any non-ASCII letter returns true; an
            // empty string returns false.
            if (c < 0x20 || c > 0x7E) {
                return true;
            }
        }
        return false;
    }

    //延时后在后台线程中执行
    public static void runInAllThread(Runnable runnable, int delayMillis) {
        if (runnable == null) {
            return;
        }
        // Each call starts its own thread, so calls run concurrently and in no guaranteed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (delayMillis > 0) {
                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        // An interrupt during the delay drops the task without running it.
                        return;
                    }
                }
                runnable.run();
            }
        }).start();
    }
}
