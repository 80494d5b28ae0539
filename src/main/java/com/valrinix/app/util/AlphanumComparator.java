package com.valrinix.app.util;

import java.util.Comparator;

/**
 * Orders names the way people read them: runs of digits compare by their number, so "page2.jpg"
 * comes before "page10.jpg"; everything else compares character by character.
 */
public class AlphanumComparator implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        int i = 0;
        int j = 0;
        while (i < s1.length() && j < s2.length()) {
            char c1 = s1.charAt(i);
            char c2 = s2.charAt(j);
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                int end1 = digitsEnd(s1, i);
                int end2 = digitsEnd(s2, j);
                // Leading zeros are dropped, so "007" and "7" compare equal and the scan continues
                // after both runs.
                String n1 = stripZeros(s1.substring(i, end1));
                String n2 = stripZeros(s2.substring(j, end2));
                // A longer number without leading zeros is the larger one.
                int result = n1.length() != n2.length() ? n1.length() - n2.length() : n1.compareTo(n2);
                if (result != 0) {
                    return result;
                }
                i = end1;
                j = end2;
            } else {
                if (c1 != c2) {
                    // Characters compare by code, so case matters: "B" (66) sorts before "a" (97).
                    return c1 - c2;
                }
                i++;
                j++;
            }
        }
        // When either string runs out, the one with less left sorts first, e.g. "page" before
        // "page1".
        return (s1.length() - i) - (s2.length() - j);
    }

    private static int digitsEnd(String s, int start) {
        int end = start;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end;
    }

    private static String stripZeros(String digits) {
        int start = 0;
        // Keeps the last digit, so "000" becomes "0" rather than empty.
        while (start < digits.length() - 1 && digits.charAt(start) == '0') {
            start++;
        }
        return digits.substring(start);
    }
}
