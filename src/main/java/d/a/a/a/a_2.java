package d.a.a.a;

import app.api.ErrorReporter;
import shared.util.text.format.ExceptionFormatter;

/**
 * The shrinker's outline helper, written from its callers: the same operations as
 * ExceptionFormatter.
 */
public final class a_2 {

    private a_2() {
    }

    public static StringBuilder a(String prefix) {
        return ExceptionFormatter.builder(prefix);
    }

    public static String a(Exception e, StringBuilder sb) {
        return ExceptionFormatter.format(e, sb);
    }

    public static void a(Exception e, StringBuilder sb, String tag) {
        ExceptionFormatter.log(e, sb, tag);
    }

    public static ErrorReporter a(Exception e) {
        return ExceptionFormatter.reporter(e);
    }
}
