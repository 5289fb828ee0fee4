package com.minelor.bigwhite.gplay.resources;

public final class R {
    private R() {}

    public final static class xml {
        private xml() {}
        public static final int file_provider = 2131820544;
    }
}
