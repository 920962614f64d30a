package com.pelnotec.xinstall;

public final class R {
    private R() {}

    public static final class style {
        public static final int OnePxActivityStyle = 2131755245;
        private style() {}
    }
}
