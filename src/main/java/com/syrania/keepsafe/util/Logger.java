/*
 * Wraps android.util.Log with an on/off switch and optional String.format arguments, with one
 * method per log level.
 */
package com.syrania.keepsafe.util;

import android.util.Log;

/**
 *
 * Helper class to print log info.
 */
public final class Logger {

    /**
     * Only info, debug and warn check this flag. It starts false and nothing in this class sets
     * it, so those three print nothing unless it is changed elsewhere.
     */
    private static boolean enabled = false;

    /**
     * Print log info.
     */
    public static void info(String tag, String msg, Object... args) {
        if (enabled) {
            // With arguments, msg is treated as a format string; a bad format falls back to
            // logging the raw msg and the exception at warn level.
            if (args.length > 0) {
                try {
                    Log.i(tag, String.format(msg, args));
                } catch (Exception e) {
                    Log.w(tag, msg, e);
                }
            } else {
                Log.i(tag, msg);
            }
        }
    }

    /**
     * Print log debug info.
     */
    public static void debug(String tag, String msg, Object... args) {
        if (enabled) {
            if (args.length > 0) {
                try {
                    Log.d(tag, String.format(msg, args));
                } catch (Exception e) {
                    Log.w(tag, msg, e);
                }
            } else {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * Print warn log.
     */
    public static void warn(String tag, String msg, Object... args) {
        if (enabled) {
            if (args.length > 0) {
                try {
                    Log.w(tag, String.format(msg, args));
                } catch (Exception e) {
                    Log.w(tag, msg, e);
                }
            } else {
                Log.w(tag, msg);
            }
        }
    }

    /**
     * Print error log.
     */
    public static void error(String tag, String msg, Object... args) {
        // error logs regardless of the flag, so error messages always reach the system log.
        if (args.length > 0) {
            try {
                Log.e(tag, String.format(msg, args));
            } catch (Exception e) {
                Log.w(tag, msg, e);
            }
        } else {
            Log.e(tag, msg);
        }
    }
}
