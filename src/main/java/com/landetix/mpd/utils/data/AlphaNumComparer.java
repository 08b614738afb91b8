/*
 * Orders strings the way people read them: each string is split into alternating runs of digits
 * and non-digits, and runs are compared pairwise from the left, digit runs by numeric size and
 * other runs with a Chinese-locale Collator. The first unequal pair decides; when all compared
 * runs tie, the string with fewer characters sorts first. For example "file2" sorts before
 * "file10".
 */
package com.landetix.mpd.utils.data;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class AlphaNumComparer implements Comparator<String> {
    /**
     * The constructor is private, so INSTANCE is the only instance and is used wherever this
     * comparator is needed.
     */
    public static final AlphaNumComparer INSTANCE = new AlphaNumComparer();
    private Collator collator = Collator.getInstance(Locale.CHINA);

    private AlphaNumComparer() {
    }

    @Override
    public int compare(String s1, String s2) {
        // Each marker is the start index of the next run in its own string; they advance
        // separately because paired runs can differ in length.
        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();

        while (thisMarker < s1Length && thatMarker < s2Length) {
            String thisChunk = getChunk(s1, thisMarker);
            thisMarker += thisChunk.length();

            String thatChunk = getChunk(s2, thatMarker);
            thatMarker += thatChunk.length();

            // If both chunks contain numeric characters, sort them numerically
            int result = 0;
            // Digit runs compare without parsing, so runs of any length cannot overflow: the
            // longer run is larger, e.g. "10" versus "9" gives 2 - 1 = 1.
            if (Character.isDigit(thisChunk.charAt(0)) && Character.isDigit(thatChunk.charAt(0))) {
                // Simple chunk comparison by length.
                int thisChunkLength = thisChunk.length();
                // Leading zeros count toward length, so "007" sorts after "7".
                result = thisChunkLength - thatChunk.length();
                // If equal, the first different number counts
                if (result == 0) {
                    // Equal lengths compare digit by digit; "123" versus "129" returns '3' - '9' =
                    // -6 at once.
                    for (int i = 0; i < thisChunkLength; i++) {
                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                    }
                }
            } else {
                // A digit run paired with a text run, such as "1" against "a", also goes to the
                // Collator.
                result = collator.compare(thisChunk, thatChunk);
            }

            if (result != 0)
                return result;
        }

        // Also covers empty input, so "" sorts before any non-empty string; a null argument throws
        // from length().
        return s1Length - s2Length;
    }

    /**
     * Requires marker < s.length(); the run returned is never empty, which keeps both markers in
     * compare advancing.
     */
    private String getChunk(String s, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (Character.isDigit(c)) {
            while (marker < s.length()) {
                c = s.charAt(marker);
                if (!Character.isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        } else {
            while (marker < s.length()) {
                c = s.charAt(marker);
                if (Character.isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        }
        return chunk.toString();
    }
}
