/*
 * Builds InputFilter arrays that cap the length and drop unwanted characters, plus an http URL
 * check. Each character filter hands its CharKind to keepOnly, which asks accepts about every
 * character typed or pasted.
 */
package com.renvovan.startup.common.util;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Input filters for EditText.setFilters, and string checks.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * No filters: clears whatever filters the field had.
     */
    public static InputFilter[] noopFilters() {
        // An empty array rather than null, because setFilters does not accept null.
        return new InputFilter[0];
    }

    /**
     * At most maxLength characters.
     */
    public static InputFilter[] lengthFilters(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }

    /**
     * At most maxLength characters, and no emoji or other characters outside the Basic
     * Multilingual Plane (surrogate pairs), which the server cannot store.
     */
    public static InputFilter[] strictLengthFilters(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // source[start, end) is the new text; dest and the positions in it are not needed,
                // since each character is judged on its own.
                return keepOnly(source, start, end, CharKind.NO_SURROGATE);
            }
        }};
    }

    /**
     * At most maxLength letters and digits, such as an ID card number ending in X or a student
     * code.
     */
    public static InputFilter[] lengthDigitFilters(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return keepOnly(source, start, end, CharKind.LETTER_OR_DIGIT);
            }
        }};
    }

    /**
     * At most maxLength digits 0-9, such as a phone number.
     */
    public static InputFilter[] digitOnlyFilters(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return keepOnly(source, start, end, CharKind.DIGIT);
            }
        }};
    }

    /**
     * True for "http://..." and "https://..." in any letter case.
     */
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Selects the test that accepts applies; NO_SURROGATE is handled by the default branch.
     */
    private enum CharKind {DIGIT, LETTER_OR_DIGIT, NO_SURROGATE}

    private static boolean accepts(CharKind kind, char c) {
        switch (kind) {
            case DIGIT:
                return c >= '0' && c <= '9';
            case LETTER_OR_DIGIT:
                // ASCII only: é or a Chinese character counts as neither a letter nor a digit
                // here.
                return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            default:
                // Each half of a surrogate pair is rejected on its own, so a whole emoji
                // disappears rather than leaving half of it behind.
                return !Character.isHighSurrogate(c) && !Character.isLowSurrogate(c);
        }
    }

    /**
     * Returns null (accept the input unchanged) when every character passes, otherwise the input
     * without the rejected characters.
     */
    private static CharSequence keepOnly(CharSequence source, int start, int end, CharKind kind) {
        // The first pass only detects whether anything is rejected, so ordinary typing allocates
        // nothing.
        boolean allAccepted = true;
        for (int i = start; i < end; i++) {
            if (!accepts(kind, source.charAt(i))) {
                allAccepted = false;
                break;
            }
        }
        if (allAccepted) {
            // null tells the framework to keep the source as typed, spans included.
            return null;
        }
        // Example for DIGIT: pasting a-12 b3 gives 123. Characters are appended one at a time, so
        // spans of the source are not carried over.
        SpannableStringBuilder kept = new SpannableStringBuilder();
        for (int i = start; i < end; i++) {
            if (accepts(kind, source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        return kept;
    }
}
