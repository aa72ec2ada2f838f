/*
 * Formats java.util.logging records as one text line: a bracketed timestamp, the level padded to
 * seven characters, the message, and the source class and method in brackets. A line separator
 * follows, and then the stack trace when the record carries an exception. The method is
 * synchronized, so one formatter instance formats only one record at a time.
 */
package com.velbenex.mapstool.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import org.apache.commons.lang.StringUtils;

public final class LogFormatter extends Formatter {

    @Override
    public final synchronized String format(final LogRecord record) {

        String sourceMethod;

        // The source is the class plus the method, e.g. "com.x.Foo run". Without a class name, the
        // logger name stands in, even when a method name is set.
        if (record.getSourceClassName() != null) {
            sourceMethod = record.getSourceClassName();
            if (record.getSourceMethodName() != null) {
                sourceMethod += ' ' + record.getSourceMethodName();
            }

        } else {
            sourceMethod = record.getLoggerName();
        }

        final String message = formatMessage(record);

        String throwable = "";
        // The leading println plus the separator appended below leave an empty line between the
        // message and the stack trace.
        if (record.getThrown() != null) {
            final StringWriter sw = new StringWriter();
            try (final PrintWriter pw = new PrintWriter(sw)) {
                pw.println();
                record.getThrown().printStackTrace(pw);
            }
            throwable = sw.toString();
        }

        String level = record.getLevel().getName();
        // Shorter level names are padded to the width of WARNING so messages line up. For example,
        // INFO (4 characters) gets three spaces and becomes "INFO   ". SEVERE is padded by one
        // space, WARNING is unchanged, and longer names are never cut.
        if (!StringUtils.isEmpty(level) && level.length() < 7) { // "WARNING".length()==7
            level = StringUtils.rightPad(level, level.length() + (7 - level.length()), " ");
        }

        final StringBuilder sb = new StringBuilder();
        sb.append('[').append(new Date(record.getMillis())).append("] [").append(level).append("]: ")
                .append(message).append(' ').append('[').append(sourceMethod).append(']').append(' ')
                .append(AppConstants.lineSeparator).append(throwable);
        return sb.toString();
    }
}
