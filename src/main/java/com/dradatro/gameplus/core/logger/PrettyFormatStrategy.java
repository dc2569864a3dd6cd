package com.dradatro.gameplus.core.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints each message as a framed block: the thread name, up to methodCount calling methods
 * (the code that called the logger, nearest last), then the message lines. Long messages are cut
 * into chunks that fit one logcat entry. Output goes to a LogcatLogStrategy.
 */
public class PrettyFormatStrategy implements FormatStrategy {

    /**
     * Logcat drops the rest of an entry beyond about 4 KB, so content is written in chunks of at
     * most this many bytes.
     */
    private static final int CHUNK_SIZE = 4000;

    private static final String TOP_BORDER = "┌────────────────────────────────────────────────────────";
    private static final String MIDDLE_BORDER = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String BOTTOM_BORDER = "└────────────────────────────────────────────────────────";
    private static final String LINE_PREFIX = "│ ";

    private static final String LOGGER_PACKAGE = "com.dradatro.gameplus.core.logger.";
    private static final String LOG_WRAPPER = "com.dradatro.gameplus.core.debug.GPLog";

    private final int methodCount;
    private final String tag;
    private final LogStrategy logStrategy;

    private PrettyFormatStrategy(Builder builder) {
        this.methodCount = builder.methodCount;
        this.tag = builder.tag;
        this.logStrategy = new LogcatLogStrategy();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The tag passed in wins over the one built in, when it is non-empty.
     */
    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        Utils.checkNotNull(message);
        String logTag = (onceOnlyTag != null && onceOnlyTag.length() > 0) ? onceOnlyTag : tag;

        logStrategy.log(priority, logTag, TOP_BORDER);
        logStrategy.log(priority, logTag, LINE_PREFIX + "Thread: " + Thread.currentThread().getName());
        logCallers(priority, logTag);
        logStrategy.log(priority, logTag, MIDDLE_BORDER);
        for (String line : message.split("\n", -1)) {
            for (String chunk : chunks(line)) {
                logStrategy.log(priority, logTag, LINE_PREFIX + chunk);
            }
        }
        logStrategy.log(priority, logTag, BOTTOM_BORDER);
    }

    /**
     * Prints the stack frames just above the logging machinery, outermost first and each one
     * indented a step further.
     */
    private void logCallers(int priority, String logTag) {
        if (methodCount <= 0) {
            return;
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int first = firstCallerIndex(trace);
        if (first < 0) {
            return;
        }
        int count = Math.min(methodCount, trace.length - first);
        StringBuilder indent = new StringBuilder();
        for (int i = first + count - 1; i >= first; i--) {
            StackTraceElement element = trace[i];
            logStrategy.log(priority, logTag, LINE_PREFIX + indent + simpleClassName(element.getClassName())
                    + "." + element.getMethodName()
                    + " (" + element.getFileName() + ":" + element.getLineNumber() + ")");
            indent.append("   ");
        }
    }

    /**
     * Index of the first frame outside this logger package and the GPLog wrapper, or -1.
     */
    private static int firstCallerIndex(StackTraceElement[] trace) {
        boolean inLogger = false;
        for (int i = 0; i < trace.length; i++) {
            String className = trace[i].getClassName();
            boolean loggerFrame = className.startsWith(LOGGER_PACKAGE) || className.startsWith(LOG_WRAPPER);
            if (loggerFrame) {
                inLogger = true;
            } else if (inLogger) {
                return i;
            }
        }
        return -1;
    }

    private static String simpleClassName(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : name;
    }

    /**
     * Splits text into pieces of at most CHUNK_SIZE UTF-8 bytes without cutting a character.
     */
    private static List<String> chunks(String text) {
        List<String> result = new ArrayList<>();
        int start = 0;
        int bytes = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            int size = codePoint < 0x80 ? 1 : codePoint < 0x800 ? 2 : codePoint < 0x10000 ? 3 : 4;
            if (bytes + size > CHUNK_SIZE) {
                result.add(text.substring(start, i));
                start = i;
                bytes = 0;
            }
            bytes += size;
            i += Character.charCount(codePoint);
        }
        result.add(text.substring(start));
        return result;
    }

    public static class Builder {
        private int methodCount = 2;
        private String tag = "PRETTY_LOGGER";

        private Builder() {
        }

        /**
         * How many calling methods to print above each message; 0 prints none.
         */
        public Builder methodCount(int val) {
            methodCount = Math.max(0, val);
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
