/*
 * Singleton that writes debug messages to Android's log under one fixed tag and forwards each
 * message to an optional delegate. d writes only while logging is enabled, while D always writes.
 */
package com.garmedex.mediationlayer.utils;

import android.util.Log;

public enum Logger {
    INSTANCE;

    private boolean logging = false;

    private final static String TAG = "GarmeDexMediation";
    private LoggerDelegate listener;

    public boolean isLogging() {
        return logging;
    }

    public void setLogging(boolean logging) {
        if (logging){
            // Each call that enables logging writes the version line, even if logging was already
            // on.
            Log.d(TAG, "GarmeDexMediation version 2.11.2/211002");
        }
        this.logging = logging;
    }

    public void d(Object... args) {
        if (logging) {
            String msg = makeString(args);
            Log.d(TAG, msg);
            // Reading the field once means the null check and the call use the same delegate.
            LoggerDelegate listener = this.listener;
            if (listener != null) {
                listener.d(msg);
            }
        }
    }

    public void D(Object... args) {
        String msg = makeString(args);
        Log.d(TAG, msg);

        LoggerDelegate listener = this.listener;
        if (listener != null) {
            listener.d(msg);
        }
    }


    private String makeString(Object[] args) {
        StringBuilder msg = new StringBuilder();
        for (Object arg : args) {
            msg.append(arg);
            // A space follows only non-blank arguments, so ("a", "", 3) gives "a 3", but ("x",
            // null, "y") gives "x nully".
            if (arg != null && !arg.toString().trim().isEmpty()) {
                msg.append(" ");
            }
        }
        return msg.toString().trim();
    }

    public interface LoggerDelegate {
        void d(String msg);
    }

    public void setListener(LoggerDelegate listener) {
        this.listener = listener;
    }


    public void clearListener() {
        this.listener = null;
    }

}
