package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String substringFrom(String org, int start) {
        // A start equal to the length gives an empty string; a longer start gives null, as does a
        // null org.
        if (org == null || org.length() < start) {
            return null;
        }

        char[] original = org.toCharArray();
        char[] copy = new char[original.length - start];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = original[start + i];
        }
        return String.copyValueOf(copy);
    }

    public static String trimLeadingChars(String source, String leadingChars) {
        if (source == null || source.length() == 0 || leadingChars == null || leadingChars.length() == 0) return source;
        // Possessive match of any run of the given chars at the start. It is case-insensitive, so
        // "a" also strips "A". The chars are quoted, so "^", "]" or a backslash stand for
        // themselves. A zero-length match leaves source unchanged.
        Pattern p = Pattern.compile("[" + Pattern.quote(leadingChars) + "]*+", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(source);
        if (m.lookingAt()) {
            return source.substring(m.end());
        }
        return source;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence txt) {
        if (txt != null) {
            int len = txt.length();
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    if (!Character.isWhitespace(txt.charAt(i))) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
