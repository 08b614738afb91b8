/*
 * Orders strings naturally by splitting them into digit and non-digit runs and comparing runs from
 * the left: digit runs by numeric size, other runs by String.compareTo. Text order here follows
 * UTF-16 code values, and only ASCII 0 to 9 count as digits. When all runs tie, the shorter string
 * sorts first.
 */
package com.landetix.mpd.utils.data;

import java.util.Comparator;

public class AlphanumComparatorUtils implements Comparator<String> {
    /**
     * Only the ASCII range '0' to '9' counts, so other Unicode digits are treated as text.
     */
    private final boolean isDigit(char ch) {
        return ch >= 48 && ch <= 57;
    }

    /** Length of string is passed in by the caller **/
    private final String getChunk(String s, int slength, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (isDigit(c)) {
            while (marker < slength) {
                c = s.charAt(marker);
                if (!isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        } else {
            while (marker < slength) {
                c = s.charAt(marker);
                if (isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        }
        return chunk.toString();
    }

    @Override
    public int compare(String s1, String s2) {
        // A null on either side returns 0, treating it as equal to any string.
        if (s1 == null || s2 == null) {
            return 0;
        }

        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();

        while (thisMarker < s1Length && thatMarker < s2Length)
        {
            String thisChunk = getChunk(s1, s1Length, thisMarker);
            thisMarker += thisChunk.length();

            String thatChunk = getChunk(s2, s2Length, thatMarker);
            thatMarker += thatChunk.length();

            // If both chunks contain numeric characters, sort them numerically
            int result = 0;
            // Digit runs compare by length, then digit by digit; "a9" versus "a10": "a" ties, then
            // lengths give 1 - 2 = -1, so "a9" comes first.
            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0)))
            {
                // Simple chunk comparison by length.
                int thisChunkLength = thisChunk.length();
                result = thisChunkLength - thatChunk.length();
                // If equal, the first different number counts
                if (result == 0)
                {
                    for (int i = 0; i < thisChunkLength; i++)
                    {
                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                        if (result != 0)
                        {
                            return result;
                        }
                    }
                }
            } else {
                // compareTo uses UTF-16 code units, so uppercase sorts before lowercase: "B"
                // versus "a" gives 66 - 97 = -31. A digit run against a text run also lands here,
                // and since digits sit below letters, "1" sorts before "a".
                result = thisChunk.compareTo(thatChunk);
            }

            if (result != 0)
                return result;
        }

        // Reached once either string is exhausted with all runs tied; "ab" versus "ab1" gives 2 -
        // 3 = -1.
        return s1Length - s2Length;
    }
}
