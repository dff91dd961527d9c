/*
 * Static helpers that build an error text by appending an exception's message to a given prefix
 * builder, log it, or print a stack trace and return a new ErrorReporter, plus a blank-field check
 * for EditTexts. Each group has one working method (builder, format, log, reporter) and the other
 * names only call it.
 */
package shared.util.text.format;

import android.util.Log;
import android.widget.EditText;

import app.api.ErrorReporter;

/**
 * Builds the message that goes to ErrorReporter from an exception, and hands out reporters. Also
 * hosts the empty-field check of the forms. Other names for the same operations delegate.
 */
public final class ExceptionFormatter {

    private ExceptionFormatter() {
    }

    public static StringBuilder builder(String prefix) {
        return new StringBuilder(prefix);
    }

    public static StringBuilder label(String prefix) {
        return builder(prefix);
    }

    public static StringBuilder newBuilder(String prefix) {
        return builder(prefix);
    }

    public static StringBuilder prefix(String prefix) {
        return builder(prefix);
    }

    public static StringBuilder startMessage(String prefix) {
        return builder(prefix);
    }

    public static String format(Exception e, StringBuilder sb) {
        // Mutates the caller's builder, so reusing one builder piles up messages; a null message
        // is appended as "null".
        sb.append(e.getMessage());
        return sb.toString();
    }

    public static String appendMessage(Exception e, StringBuilder sb) {
        return format(e, sb);
    }

    public static String describe(Exception e, StringBuilder sb) {
        return format(e, sb);
    }

    public static String withMessage(Exception e, StringBuilder sb) {
        return format(e, sb);
    }

    public static void log(Exception e, StringBuilder sb, String tag) {
        // The stack trace goes to standard error first, then the built text is logged at error
        // level under the tag.
        e.printStackTrace();
        Log.e(tag, format(e, sb));
    }

    public static void appendMessage(Exception e, StringBuilder sb, String tag) {
        log(e, sb, tag);
    }

    public static void logMessage(Exception e, StringBuilder sb, String tag) {
        log(e, sb, tag);
    }

    public static void logWithMessage(Exception e, StringBuilder sb, String tag) {
        log(e, sb, tag);
    }

    public static ErrorReporter reporter(Exception e) {
        // A fresh reporter is returned on each call; the exception itself is not passed to it.
        e.printStackTrace();
        return new ErrorReporter();
    }

    public static ErrorReporter of(Exception e) {
        return reporter(e);
    }

    public static ErrorReporter printAndReport(Exception e) {
        return reporter(e);
    }

    public static ErrorReporter reporterFor(Exception e) {
        return reporter(e);
    }

    public static boolean isEmpty(EditText editText) {
        // Trimmed first, so a field holding only spaces counts as empty.
        return editText.getText().toString().trim().isEmpty();
    }
}
