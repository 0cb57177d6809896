/*
 * Static logging front end over a java.util.logging Logger named "com.youdao", whose handler
 * forwards records to Android logcat under the tag "AdSdk". info, warning and error log at INFO,
 * WARNING and SEVERE. The logger is registered, given its handler and set to FINE once, in the
 * static initializer, before any call can log.
 */
package com.youdao.sdk.other;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class YouDaoLog {
    private static final Logger logger;
    private static final LogHandler logHandler = new LogHandler();

    static {
        logger = Logger.getLogger("com.youdao");
        LogManager.getLogManager().addLogger(logger);
        logger.addHandler(logHandler);
        // FINE lets FINE and above through, but since debug logs nothing, output in practice
        // starts at INFO.
        logger.setLevel(Level.FINE);
    }

	public static void debug(String message) {
		debug(message, null);
	}
    public static void debug(String message, Throwable t) {
        // Debug output is disabled.
    }

    public static void info(String message) {
        info(message, null);
    }
    public static void info(String message, Throwable t) {
        logger.log(Level.INFO, message, t);
    }

    public static void warning(String message) {
        warning(message, null);
    }
    public static void warning(String message, Throwable t) {
        logger.log(Level.WARNING, message, t);
    }

    public static void error(String message) {
        error(message, null);
    }
    public static void error(String message, Throwable t) {
        logger.log(Level.SEVERE, message, t);
    }

    static final class LogHandler extends Handler {
        /**
         * Translates java.util.logging levels into logcat priorities; a level not in the map is
         * printed as VERBOSE.
         */
        private static final Map<Level, Integer> levelPriorities = new HashMap<Level, Integer>(7);
        static {
            levelPriorities.put(Level.FINEST, Log.VERBOSE);
            levelPriorities.put(Level.FINER, Log.VERBOSE);
            levelPriorities.put(Level.FINE, Log.VERBOSE);
            levelPriorities.put(Level.CONFIG, Log.DEBUG);
            levelPriorities.put(Level.INFO, Log.INFO);
            levelPriorities.put(Level.WARNING, Log.WARN);
            levelPriorities.put(Level.SEVERE, Log.ERROR);
        }

        private LogHandler() {}

        @Override public void close() {}

        @Override public void flush() {}

        @Override
        public void publish(LogRecord logRecord) {
            // isLoggable applies the handler's own level and filter, which by default let every
            // record through.
            if (isLoggable(logRecord)) {
                int priority = levelPriorities.containsKey(logRecord.getLevel()) ?
                        levelPriorities.get(logRecord.getLevel()) : Log.VERBOSE;

                // Uses the raw message without parameter formatting, and appends the stack trace
                // after the newline when a throwable is present.
                String message = logRecord.getMessage() + "\n";
                Throwable t = logRecord.getThrown();
                Log.println(priority, "AdSdk", t != null ? message + Log.getStackTraceString(t) : message);
            }
        }
    }
}
