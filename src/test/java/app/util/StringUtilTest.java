/*
 * Pins the edge cases of three string helpers: out-of-range substring starts, which leading
 * characters get trimmed, and what counts as blank.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void substringFrom() {
        assertEquals("llo", StringUtil.substringFrom("hello", 2));
        // A start equal to the length gives an empty string, while a start one past it or a null
        // input gives null and does not throw.
        assertEquals("", StringUtil.substringFrom("hello", 5));
        assertNull(StringUtil.substringFrom("hello", 6));
        assertNull(StringUtil.substringFrom(null, 0));
    }

    @Test
    public void trimLeadingChars() {
        // The characters to trim act as a set matched without regard to case, so "a" strips a, A
        // and a.
        assertEquals("bc", StringUtil.trimLeadingChars("aAabc", "a"));
        assertEquals("xyz", StringUtil.trimLeadingChars("xyz", "a"));
        assertEquals("xyz", StringUtil.trimLeadingChars("xyz", ""));
        // Characters such as [, ^, \ and - are taken literally, not as pattern syntax.
        assertEquals("x]", StringUtil.trimLeadingChars("[^x]", "[^"));
        assertEquals("x", StringUtil.trimLeadingChars("\\-x", "\\-"));
    }

    @Test
    public void isBlank() {
        assertTrue(StringUtil.isBlank(null));
        assertTrue(StringUtil.isBlank(""));
        assertTrue(StringUtil.isBlank(" \t\n"));
        assertFalse(StringUtil.isBlank(" a "));
    }
}
