/*
 * Checks null references, boolean conditions and whether the current thread is the main thread. On
 * failure a check either throws (fatal) or logs the message and returns false. The public
 * checkNotNull and checkMainThread are always fatal. DebugPreconditions throws only while
 * debugEnabled is true; otherwise it logs. Messages go through String.format, and the raw template
 * is used if formatting fails.
 */
package com.youdao.sdk.other;

import android.os.Looper;

import java.util.IllegalFormatException;

public final class Preconditions
{
    /**
     * A null template becomes the text "null". If String.format rejects the template, the error is
     * logged and the template is returned unformatted. Example: "Bad %d" with the argument ""
     * throws IllegalFormatConversionException, so the message is "Bad %d".
     */
    private static String formatMessage(String messageFormat, Object... args)
    {
        String template = String.valueOf(messageFormat);

        try {
            return String.format(template, args);
        } catch (IllegalFormatException e) {
            YouDaoLog.error("Youdao preconditions had a format exception: " + e.getMessage());
        }
        return template;
    }

    public static void checkNotNull(Object reference, String messageTemplate)
    {
        // Each caller passes a single empty-string argument, so a "%s" in the template formats to
        // nothing.
        requireNonNull(reference, true, messageTemplate, new Object[] { "" });
    }

    public static void checkMainThread(String messageTemplate)
    {
        ensureMainThread(true, messageTemplate, new Object[] { "" });
    }

    private static boolean ensureMainThread(boolean fatal, String messageTemplate, Object... messageArgs)
    {
        // Looper.myLooper() returns null on a thread without a looper, so such threads also fail
        // this check.
        boolean pass = Looper.getMainLooper().equals(Looper.myLooper());
        String message;
        if (pass) {
            return true;
        }

        message = formatMessage(messageTemplate, messageArgs);
        if (fatal) {
            throw new IllegalStateException(message);
        }

        YouDaoLog.error(message);
        return false;
    }

    /**
     * Throws NullPointerException when fatal; otherwise logs the message and returns false, so
     * callers can branch on the result.
     */
    private static boolean requireNonNull(Object reference, boolean fatal, String messageTemplate, Object... messageArgs)
    {
        String message;

        if (reference != null) {
            return true;
        }

        message = formatMessage(messageTemplate, messageArgs);

        if (fatal) {
            throw new NullPointerException(message);
        }

        YouDaoLog.error(message);
        return false;
    }

    /**
     * Same pattern as the null check, but throws IllegalArgumentException when fatal.
     */
    private static boolean requireArgument(boolean expression, boolean fatal, String messageTemplate, Object... messageArgs)
    {
        String message;
        if (expression) {
            return true;
        }

        message = formatMessage(messageTemplate, messageArgs);
        if (fatal) {
            throw new IllegalArgumentException(message);
        }

        YouDaoLog.error(message);
        return false;
    }

    public static final class DebugPreconditions
    {
        /**
         * When true, failed debug checks throw; when false, they only log and return false. It is
         * volatile so a change made on one thread is seen by checks on other threads.
         */
        private static volatile boolean debugEnabled;

        /**
         * 判断参数是否为空
         *
         * @param reference 参数
         * @return true，不为空，false，为空
         */
        public static boolean checkNotNull(Object reference) {
            return requireNonNull(reference, debugEnabled, "Object can not be null.",
                    new Object[]{""});
        }

        /**
         * 判断参数是否为空
         *
         * @param reference 参数
         * @param errorMsg 错误信息
         * @return true，不为空，false，为空
         */
        public static boolean checkNotNull(Object reference, String errorMsg) {
            return requireNonNull(reference, debugEnabled, errorMsg, new Object[]{""});
        }

        /**
         * 判断是否符合预期结果
         *
         * @param expression 预期结果
         * @return true，符合，false，不符合
         */
        public static boolean checkArgument(boolean expression) {
            return requireArgument(expression, debugEnabled, "Illegal argument",
                    new Object[]{""});
        }

        /**
         * 判断是否符合预期结果
         *
         * @param expression 预期结果
         * @param errorMsg 错误信息
         * @return true，符合，false，不符合
         */
        public static boolean checkArgument(boolean expression, String errorMsg) {
            return requireArgument(expression, debugEnabled, errorMsg, new Object[]{""});
        }
    }
}
