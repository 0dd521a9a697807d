package com.ixvodor.crop_transparent_layout;

public final class R {

    private R() {

    }
}
