/*
 * Finds the first occurrence of a fixed byte pattern inside a byte array using Boyer-Moore. The
 * constructor copies the pattern into a 1-based array, then builds a bad-character table and a
 * good-suffix table. indexOfRange compares from the pattern's end backwards and, on a mismatch,
 * jumps ahead by the larger of the two tables' shifts. The tables depend only on the pattern, so
 * one instance can search many arrays.
 */
package unnamed;

public class BoyerMooreSearch {
    /**
     * Stored 1-based: index 0 is unused and pattern[1..patternLength] holds the bytes, which all
     * index arithmetic below relies on.
     */
    private byte[] pattern;
    private int patternLength;
    private int[] badCharShift;
    private int[] goodSuffixShift;

    public BoyerMooreSearch(byte[] pattern) {
        copyPattern(pattern, 0, pattern.length);
        computeBadChar();
        computeGoodSuffix();
    }

    private void computeGoodSuffix() {
        // temp links each position to the start of the next shorter suffix that also matches, so
        // the loops can chain from one candidate border to the next.
        int[] temp = new int[patternLength + 2];
        int len = patternLength;
        int shiftLen = 2 * len;
        goodSuffixShift = new int[len + 2];
        for (int i = 1; i <= patternLength; i++) {
            // Starts each entry at a worst-case shift; for length 4, index 1 gets 7 and index 4
            // gets 4, and the passes below only lower these values.
            goodSuffixShift[i] = shiftLen - i;
        }

        int i = patternLength;
        int q = patternLength + 1;

        while (i > 0) {
            temp[i] = q;
            while (q <= patternLength && pattern[i] != pattern[q]) {
                goodSuffixShift[q] = min(goodSuffixShift[q], patternLength - i);
                q = temp[q];
            }
            i--;
            q--;
        }

        // The q left after the first pass marks the widest border, so positions up to it may shift
        // just far enough to line that border up.
        for (int k = 1; k <= q; k++) {
            goodSuffixShift[k] = min(goodSuffixShift[k], patternLength + q - k);
        }

        int j = temp[q];
        while (q <= patternLength) {
            while (q <= j) {
                goodSuffixShift[q] = min(goodSuffixShift[q], j - q + patternLength);
                q++;
            }
            j = temp[j];
        }
    }

    private final void computeBadChar() {
        badCharShift = new int[256];
        for (int i = 0; i < 255; i++) {
            badCharShift[i] = patternLength;
        }
        for (int i = 1; i <= patternLength; i++) {
            // Bytes are signed, so adding 128 maps -128..127 onto 0..255. Later occurrences
            // overwrite earlier ones, so the rightmost wins; for pattern "ab", 'a' gets 1 and 'b'
            // gets 0.
            badCharShift[pattern[i] + 128] = patternLength - i;
        }
    }

    private final void copyPattern(byte[] p, int offset, int length) {
        patternLength = length;
        pattern = new byte[patternLength + 1];
        int j = offset;
        for (int i = 1; i <= patternLength; i++) {
            pattern[i] = p[j++];
        }
    }

    public int indexOf(byte[] value) {
        return indexOfRange(value, 0, value.length);
    }

    public int indexOfRange(byte[] value, int offset, int length) {
        int j = patternLength;
        // i stays one past the text position being compared, so value[i - 1] lines up with
        // pattern[j].
        int i = patternLength + offset;
        final int limit = min(value.length, offset + length);

        while (i <= limit && j > 0) {
            if (value[i - 1] == pattern[j]) {
                i--;
                j--;
            } else {
                // Skips by whichever table allows the longer jump, then restarts comparing from
                // the pattern's last byte.
                i += max(badCharShift[value[i - 1] + 128], goodSuffixShift[j]);
                j = patternLength;
            }
        }

        if (j == 0) {
            // A full match has stepped i back patternLength times, so i is now the match's start
            // index in value.
            return i;
        }
        return -1;
    }

    private static final int min(final int i1, final int i2) {
        return ((i1 >= i2) ? i2 : i1);
    }

    private static final int max(final int i1, final int i2) {
        return ((i1 > i2) ? i1 : i2);
    }
}
