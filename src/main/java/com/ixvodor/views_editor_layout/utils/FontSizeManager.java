/*
 * Builds a table of font sizes for an editor and answers lookups on it: snapping any size or pixel
 * value to the nearest table entry, finding an entry by size or name, and stepping to the next
 * larger or smaller entry. The constructor picks the table once. It uses a Chinese table of named
 * sizes followed by numeric sizes when the default locale is zh-CN, zh-TW or zh-HK and the
 * international flag is off, and otherwise plain sizes 5 to 100. It then sorts a copy of the table
 * by size and records the smallest and largest entries. The near lookups binary-search values
 * taken from the sorted copy and map the hit back through getFontSizeParam(float).
 */
package com.ixvodor.views_editor_layout.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FontSizeManager {

    /**
     * Kept in declaration order; the default indices, the fallback at index 10 and first-match
     * lookups all depend on this order.
     */
    private FontSizeParam[] mFontSizeParams;

    private float minFontSize = 0f;
    private float minFontPixel = 0f;
    private float maxFontSize = 0f;
    private float maxFontPixel = 0f;
    /**
     * Filled lazily; 0 means not yet computed, a value no table entry has.
     */
    private float defaultFontSize = 0f;
    private float defaultFontPixel = 0f;
    /**
     * The same entries sorted ascending by size; the sort is stable, so in the Chinese table a
     * named entry stays ahead of its numeric twin of equal size.
     */
    private List<FontSizeParam> fontSizeSortList = new ArrayList<>();
    private boolean mIsInternationalEdition = false;

    public FontSizeManager() {
        this(false);
    }

    public FontSizeManager(boolean isInternationalEdition) {
        mIsInternationalEdition = isInternationalEdition;
        initialize();
    }

    private FontSizeParam[] fontSizeList() {
        FontSizeParam[] fontSizeParams;
        // In the Chinese table pixels equal size times 2.8216, e.g. 12 gives 33.8592. Sizes repeat
        // across the named and numeric parts, so size alone does not identify an entry.
        if (isChineseLanguage() && !mIsInternationalEdition) {
            //中文字号名称，后接数字字号
            fontSizeParams = new FontSizeParam[]{
                    new FontSizeParam(54f, 152.3664f, "特号"),
                    new FontSizeParam(42f, 118.5072f, "初号"),
                    new FontSizeParam(36f, 101.5776f, "小初"),
                    new FontSizeParam(26f, 73.3616f, "一号"),
                    new FontSizeParam(24f, 67.7184f, "小一"),
                    new FontSizeParam(22f, 62.0752f, "二号"),
                    new FontSizeParam(18f, 50.7888f, "小二"),
                    new FontSizeParam(16f, 45.1456f, "三号"),
                    new FontSizeParam(15f, 42.324f, "小三"),
                    new FontSizeParam(14f, 39.5024f, "四号"),
                    new FontSizeParam(12f, 33.8592f, "小四"),
                    new FontSizeParam(10.5f, 29.6268f, "五号"),
                    new FontSizeParam(9f, 25.3944f, "小五"),
                    new FontSizeParam(7.5f, 21.162f, "六号"),
                    new FontSizeParam(6.5f, 18.3404f, "小六"),
                    new FontSizeParam(5.5f, 15.5188f, "七号"),
                    new FontSizeParam(5f, 14.108f, "八号"),

                    new FontSizeParam(5f, 14.108f, "5"),
                    new FontSizeParam(6f, 16.9296f, "6"),
                    new FontSizeParam(7f, 19.7512f, "7"),
                    new FontSizeParam(7.5f, 21.162f, "7.5"),
                    new FontSizeParam(8f, 22.5728f, "8"),
                    new FontSizeParam(9f, 25.3944f, "9"),
                    new FontSizeParam(10f, 28.216f, "10"),
                    new FontSizeParam(10.5f, 29.6268f, "10.5"),
                    new FontSizeParam(11f, 31.0376f, "11"),
                    new FontSizeParam(12f, 33.8592f, "12"),
                    new FontSizeParam(14f, 39.5024f, "14"),
                    new FontSizeParam(15f, 42.324f, "15"),
                    new FontSizeParam(16f, 45.1456f, "16"),
                    new FontSizeParam(18f, 50.7888f, "18"),
                    new FontSizeParam(20f, 56.432f, "20"),
                    new FontSizeParam(22f, 62.0752f, "22"),
                    new FontSizeParam(24f, 67.7184f, "24"),
                    new FontSizeParam(26f, 73.3616f, "26"),
                    new FontSizeParam(28f, 79.0048f, "28"),
                    new FontSizeParam(30f, 84.648f, "30"),
                    new FontSizeParam(32f, 90.2912f, "32"),
                    new FontSizeParam(36f, 101.5776f, "36"),
                    new FontSizeParam(40f, 112.864f, "40"),
                    new FontSizeParam(48f, 135.4368f, "48"),
                    new FontSizeParam(60f, 169.296f, "60"),
                    new FontSizeParam(72f, 203.1552f, "72"),
                    new FontSizeParam(80f, 225.728f, "80"),
                    new FontSizeParam(96f, 270.8736f, "96"),
            };
        } else {
            // 96 entries from 5 to 100, each with pixels equal to size and the number as its name.
            fontSizeParams = new FontSizeParam[96];
            for (int i = 0; i < 96; i++) {
                float value = i + 5;
                fontSizeParams[i] = new FontSizeParam(value, value, String.valueOf(i + 5));
            }

        }
        return fontSizeParams;
    }

    /**
     * Assumes dataList is ascending and returns the element closest to x; a null or empty list
     * returns x itself. It narrows [low, high] until they are adjacent, then picks the closer end,
     * with ties going to low. For [13,16,20,60,70] and x = 35: n = 2 sets low = 2, then n = 3 sets
     * high = 3; 60-35 = 25 is not below 35-20 = 15, so 20 is returned.
     */
    private float getNearValueInArray(List<Float> dataList, float x) {
        if (dataList == null || dataList.size() == 0) {
            return x;
        }
        if (dataList.size() == 1) {
            return dataList.get(0);
        }
        int low = 0;
        //在data有序的情况下 假设data = [13, 16, 20, 60, 70], x = 12, 返回 13
        //在data有序的情况下 假设data = [13, 16, 20, 60, 70], x = 29 返回 20
        //在data有序的情况下 假设data = [13, 16, 20, 60, 70], x = 35 返回 20
        int high = dataList.size() - 1;
        int n = high / 2;
        // An x below the first element or above the last one ends with low = 0 or high = last, so
        // the first or last element is returned.
        while (high - low > 1) {
            if (x == dataList.get(n)) {
                return dataList.get(n);
            }
            //如果大于data中间值则选择后面的一半，减小遍历范围
            if (x < dataList.get(n)) {
                high = n;
            }
            if (x > dataList.get(n)) {
                low = n;
            }
            n = (low + high) / 2;
        }
        //如果计算剩余元素，list仍然有两个元素，则判断x距离哪一个更近
        return (dataList.get(high) - x < x - dataList.get(low)) ? dataList.get(high) : dataList.get(low);
    }


    /**
     * Runs from the constructor before any getter is used. The table always has entries, so the
     * first and last sorted elements exist: 5 and 96 in the Chinese table, 5 and 100 in the
     * international one.
     */
    private void initialize() {
        mFontSizeParams = fontSizeList();
        fontSizeSortList.addAll(Arrays.asList(mFontSizeParams));
        Collections.sort(fontSizeSortList, new Comparator<FontSizeParam>() {
            @Override
            public int compare(FontSizeParam lhs, FontSizeParam rhs) {
                return Float.compare(lhs.getSize(), rhs.getSize());
            }
        });

        minFontPixel = fontSizeSortList.get(0).getPixels();
        minFontSize = fontSizeSortList.get(0).getSize();
        maxFontPixel = fontSizeSortList.get(fontSizeSortList.size() - 1).getPixels();
        maxFontSize = fontSizeSortList.get(fontSizeSortList.size() - 1).getSize();
    }

    private boolean isChineseLanguage() {
        String language = getLanguageEnv();
        return (language != null &&
                (language.trim().equals("zh-CN")
                        || language.trim().equals("zh-TW")
                        || language.trim().equals("zh-HK")
                )
        );
    }

    /**
     * Builds a tag such as zh-CN from the default locale. The country is lowercased with Locale.US
     * so the result does not depend on the default locale's case rules. Chinese with any other
     * country, and every other language, return just the language code; pt-BR and pt-PT are built
     * but never match isChineseLanguage.
     */
    private String getLanguageEnv() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry().toLowerCase(Locale.US);
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            } else if ("hk".equals(country)) {
                language = "zh-HK";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }

    /**
     * Returns the internal array itself, so changes a caller makes to it reach this manager.
     */
    public FontSizeParam[] getFontSizeList() {
        return mFontSizeParams;
    }

    public List<FontSizeParam> getFontSizeSortList() {
        return fontSizeSortList;
    }

    public float getMaxFontPixel() {
        return maxFontPixel;
    }

    public float getMaxFontSize() {
        return maxFontSize;
    }

    public float getMinFontPixel() {
        return minFontPixel;
    }

    public float getMinFontSize() {
        return minFontSize;
    }

    /**
     * Computed on the first call and kept afterwards, so a later change of locale does not alter
     * the cached value.
     */
    public float getDefaultFontSize() {
        if (defaultFontSize == 0f) {
            defaultFontSize = getDefaultFontSizeParam().getSize();
        }
        return defaultFontSize;
    }

    public float getDefaultFontPixel() {
        if (defaultFontPixel == 0f) {
            defaultFontPixel = getDefaultFontSizeParam().getPixels();
        }
        return defaultFontPixel;
    }

    /**
     * Indices point into the declaration-order table: Chinese index 26 is the numeric 12 entry,
     * and international index 29 is 34. The locale is read again on each call, while the table
     * itself was chosen at construction.
     */
    public FontSizeParam getDefaultFontSizeParam() {
        return ((isChineseLanguage() && !mIsInternationalEdition) ? mFontSizeParams[26] : mFontSizeParams[29]);
    }

    /**
     * 根据字号获得最接近的整理后的字号值的对象
     *
     * @param size 通过api获得的或是自定义的矫正前的字号
     */
    public FontSizeParam getFontSizeParamNearBySize(float size) {
        // Collects sizes from the sorted list so the search sees them in ascending order;
        // duplicate sizes such as 12 in the Chinese table stay in. Once an element equal to size
        // has been added, later entries are skipped, so the list ends at the exact match and the
        // search returns it.
        List<Float> dataList = new ArrayList<>();
        for (FontSizeParam param : fontSizeSortList) {
            float paramSize = param.getSize();
            if (dataList.contains(size)) {
                continue;
            }
            dataList.add(paramSize);
        }
        float nearValueInArray = getNearValueInArray(dataList, size);
        return getFontSizeParam(nearValueInArray);
    }

    /**
     * 根据像素点字号获得最接近的整理后的字号值的对象
     */
    public FontSizeParam getFontSizeParamNearByPixel(float pixel) {
        // Works like the size lookup but over pixel values. In the Chinese table the pixel hit is
        // mapped back through the pixel branch of getFontSizeParam; in the international table
        // pixels equal sizes.
        List<Float> dataList = new ArrayList<>();
        for (FontSizeParam param : fontSizeSortList) {
            float paramPixel = param.getPixels();
            if (dataList.contains(pixel)) {
                continue;
            }
            dataList.add(paramPixel);
        }
        float nearValueInArray = getNearValueInArray(dataList, pixel);
        return getFontSizeParam(nearValueInArray);
    }

    /**
     * Linear search in declaration order, so in the Chinese table a size of 12 returns the named
     * entry before the numeric one. A Chinese pixel value also matches. With no match it falls
     * back to index 10, which is the entry of size 12 in the Chinese table and 15 in the
     * international one.
     */
    public FontSizeParam getFontSizeParam(float size) {
        FontSizeParam result = mFontSizeParams[10];
        for (FontSizeParam param : mFontSizeParams) {
            if (param.getSize() == size || (isChineseLanguage() && !mIsInternationalEdition && param.getPixels() == size)) {
                result = param;
                break;
            }
        }
        return result;
    }

    /**
     * Exact, case-sensitive name match; an unknown name gets the same index-10 fallback.
     */
    public FontSizeParam getFontSizeParam(String name) {
        FontSizeParam result = mFontSizeParams[10];
        for (FontSizeParam param : mFontSizeParams) {
            if (param.getName().equals(name)) {
                result = param;
                break;
            }
        }
        return result;
    }

    /**
     * Walks the sorted list upward. The entry whose name equals the argument's sets equalIndex,
     * and the first later entry at least as large is returned. A twin of equal size therefore
     * counts as next: from the Chinese named 12 entry the result is the numeric 12, and from that
     * one it is 14. An argument at or above the maximum is returned unchanged.
     */
    public FontSizeParam getNextFontSizeParam(FontSizeParam fontSizeParam) {
        FontSizeParam nextFontSizeParam = null;
        if (fontSizeParam.getSize() >= getMaxFontSize()) {
            return fontSizeParam;
        }
        int equalIndex = -1;
        for (int i = 0; i < fontSizeSortList.size(); i++) {
            if (fontSizeParam.getName().equals(fontSizeSortList.get(i).getName())) {
                equalIndex = i;
                continue;
            }
            if (fontSizeParam.getSize() <= fontSizeSortList.get(i).getSize()) {
                if (i > equalIndex && equalIndex != -1) {
                    nextFontSizeParam = fontSizeSortList.get(i);
                    break;
                }
            }
        }
        // Reached when the name is not in the list or nothing follows it; returns the first table
        // entry of maximum size.
        if (nextFontSizeParam == null) {
            nextFontSizeParam = getFontSizeParam(maxFontSize);
        }
        return nextFontSizeParam;
    }

    /**
     * Mirror of getNextFontSizeParam walking downward. Since i < equalIndex fails while equalIndex
     * is -1, nothing is picked before the argument's name is seen. From the numeric 12 entry the
     * result is the named 12 entry.
     */
    public FontSizeParam getLastFontSizeParam(FontSizeParam fontSizeParam) {
        FontSizeParam lastFontSizeParam = null;

        if (fontSizeParam.getSize() <= getMinFontSize()) {
            return fontSizeParam;
        }
        int equalIndex = -1;

        for (int i = fontSizeSortList.size() - 1; i >= 0; i--) {
            if (fontSizeParam.getName().equals(fontSizeSortList.get(i).getName())) {
                equalIndex = i;
                continue;
            }
            if (fontSizeParam.getSize() >= fontSizeSortList.get(i).getSize()) {
                if (i < equalIndex) {
                    lastFontSizeParam = fontSizeSortList.get(i);
                    break;
                }
            }
        }

        // Falls back to the first table entry of minimum size, which is 5 in both tables.
        if (lastFontSizeParam == null) {
            lastFontSizeParam = getFontSizeParam(minFontSize);
        }
        return lastFontSizeParam;
    }

    /**
     * Only FontSizeManager can create or change entries, because the constructor and setters are
     * private. The name identifies an entry when stepping to the next or previous size, while size
     * and pixels are what the lookups match on.
     */
    public static class FontSizeParam {
        private float pixels;
        private float size;
        private String name;

        private FontSizeParam(float size, float pixels, String name) {
            this.pixels = pixels;
            this.size = size;
            this.name = name;
        }

        private void setName(String name) {
            this.name = name;
        }

        private void setPixels(float pixels) {
            this.pixels = pixels;
        }

        private void setSize(float size) {
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public float getPixels() {
            return pixels;
        }

        public float getSize() {
            return size;
        }

    }
}
