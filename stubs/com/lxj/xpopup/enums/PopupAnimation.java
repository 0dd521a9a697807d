// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members this app calls.
package com.lxj.xpopup.enums;

/** Accepted by the builder; popups show without animation. */
public enum PopupAnimation {
    ScaleAlphaFromCenter
}
