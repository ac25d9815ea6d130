package com.syrania.imageloader.core;

import java.util.Locale;

/**
 * Where an image uri points.
 */
public final class ImageDownloader {

    public enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CRYPTO("crypto"), VIDEOFILE("videofile"), UNKNOWN("");

        private final String prefix;

        Scheme(String scheme) {
            prefix = scheme + "://";
        }

        /**
         * The scheme of an uri, UNKNOWN when none matches.
         */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme scheme : values()) {
                    if (scheme != UNKNOWN && uri.toLowerCase(Locale.US).startsWith(scheme.prefix)) {
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }

        /**
         * "/sdcard/a.jpg" with FILE gives "file:///sdcard/a.jpg".
         */
        public String wrap(String path) {
            return prefix + path;
        }

        /**
         * The path behind the scheme.
         */
        public String crop(String uri) {
            return uri.substring(prefix.length());
        }
    }
}
