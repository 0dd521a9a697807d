// Stand-in for Umeng share (com.umeng.socialize), not served by any registry: only the members this app calls.
package com.umeng.socialize.shareboard;

/** The board entry that was tapped. */
public class SnsPlatform {
    public final String mShowWord;

    public SnsPlatform(String showWord) {
        mShowWord = showWord;
    }
}
