package com.vellerex.italk.gui.views.helpers;

import com.vellerex.italk.R;
import com.vellerex.italk.MainApplication;

import java.util.Arrays;
import java.util.regex.Pattern;

@SuppressWarnings("WeakerAccess")
public class StringHelper {
    final static Pattern patternNumericString = Pattern.compile("[^0-9]+([0-9]+)$");

    /**
     * This method returns a substring starting at start that consists of all
     * numeric digits (0-9) or all not digits (not 0-9), depending on the
     * character at position start.
     *
     * If the character at start is [0-9], this method returns a string that starts
     * at start and continues until it reaches maxChars, or a character that is not
     * [0-9].
     *
     * If the character at start is not [0-9], this method returns a string that
     * starts at start and continues until it reaches maxChars, or a character that
     * is [0-9].
     *
     * For example, for the string "a001b": if the char at start is '0', this method
     * returns "001"; if the char at start is 'a', this method returns "a", and if
     * the char at start is 'b', this method returns "b".
     *
     * @param string The string from which to extract the substring
     * @param maxChars The length of the string, the chunk never goes past it
     * @param inspoint The start position from which to extract the substring
     * @return The extracted substring
     */
    private static String getChunk(String string, int maxChars, int inspoint) {
        StringBuilder chunk = new StringBuilder();
        // The caller must pass inspoint below the string length. The first character is always
        // taken, so a chunk is never empty and the caller's index always moves forward.
        char c = string.charAt(inspoint);
        chunk.append(c);
        inspoint++;

        if (isDigit(c)) {

            for (; inspoint < maxChars; inspoint++) {
                c = string.charAt(inspoint);

                if (!isDigit(c)) {
                    break;
                }

                chunk.append(c);
            }
        } else {

            for (; inspoint < maxChars; inspoint++) {
                c = string.charAt(inspoint);

                if (isDigit(c)) {
                    break;
                }

                chunk.append(c);
            }
        }

        return chunk.toString();
    }

    /**
     * Runs a natural compare of two strings.
     *
     * Both strings are split into chunks of digits and non digits. Digit chunks are
     * compared by length first and then digit by digit, other chunks are compared
     * with compareStrings. The first chunk pair that differs decides the result.
     *
     * @param first
     *            The first string
     * @param second
     *            The second string
     * @return negative, zero or positive integer; 0 also when one of the strings is null
     */

    public static int NaturalStringCompare(String first, String second) {
        int indexA = 0;
        int indexB = 0;
        int strComp = 0;
        int sizeA;
        int sizeB;

        if (first == null || second == null)
            return 0;

        // Read on every call, so MainApplication must already hold a context. Each comma-separated entry
        // is matched as a whole against a single first character, so only one-character entries
        // can ever match.
        String[] alphabetExceptions = MainApplication.getContext().getString(R.string.alphabet_list).split(",");

        sizeA = first.length();
        sizeB = second.length();

        while (indexA < sizeA && indexB < sizeB) {
            String chunkA = getChunk(first, sizeA, indexA);

            indexA += chunkA.length();

            String chunkB = getChunk(second, sizeB, indexB);

            indexB += chunkB.length();

            // Digit runs are compared as text rather than parsed, so runs of any length cannot
            // overflow. The shorter run sorts first: "9" comes before "10". Leading zeros count
            // toward length, so "007" comes after "8".
            if (isDigit(chunkA.charAt(0)) && isDigit(chunkB.charAt(0))) {

                int size = chunkA.length();
                strComp = size - chunkB.length();

                if (strComp == 0) {

                    for (int index = 0; index < size; index++) {
                        strComp = chunkA.charAt(index) - chunkB.charAt(index);

                        if (strComp != 0) {
                            break;
                        }
                    }
                }
            } else {
                // A digit chunk paired with a non-digit chunk also lands here, and is ordered by
                // the alphabet list and then by compareTo.
                strComp = compareStrings(chunkA, chunkB, alphabetExceptions);
            }

            if (strComp != 0) {
                return strComp;
            }
        }

        // All compared chunks matched, so the longer string comes last
        return sizeA - sizeB;
    }

    /**
     * Case-insensitive match, but only where query starts a word. Only a space counts as a word
     * break. For "bob" in "Jimbob Bob", the hit at index 3 follows 'm' and is skipped; the hit at
     * 7 follows a space, so the result is true. An empty query matches at index 0 and returns
     * true.
     */
    public static boolean containsQuery(String query, String text){
        int index = -1;

        do {
            //try to find index of query in text
            index = text.toLowerCase().indexOf(query.toLowerCase(), index + 1);
            //not found -- done!
            if (index == -1) {
                return false;
            }
            //found, but not at the beginning  of a word -- continue
            if (index != 0 && text.charAt(index - 1) != ' ') {
                // Searching resumes one character past the rejected hit, so overlapping
                // occurrences are still found.
                continue;
            }
            //found and at the beginning of a word
            break;
        } while (true);

        return true;
    }

    /**
     * Convert seconds to time string with format "mm:ss"
     * @param seconds - seconds to format
     * @return formated string
     */

    public static String convertSecondsToString(int seconds){
        // Minutes are not wrapped into hours. 125 gives " 2:05" with a leading space, not a zero;
        // 6000 gives "100:00".
        int minutes = seconds/60;
        int restSeconds = seconds%60;

        return String.format("%2d:%02d", minutes, restSeconds);
    }

    /**
     * Compares two strings, preferring the string whose first character is in the given list.
     * @param firstString - first string to compare
     * @param secondString - second string to compare
     * @return negative if the first string comes first, positive if it comes last, 0 if equal
     */
    @SuppressWarnings("ConstantConditions")
    private static int compareStrings(String firstString, String secondString, String[] alphabetExceptions) {
        //empty string check to avoid compare errors
        if (firstString == null
                || secondString == null
                || firstString.isEmpty()
                || secondString.isEmpty()) {
            // Chunks from NaturalStringCompare are never empty, so this branch is only reached by
            // other input. Note that it returns -1 even when both strings are null or empty.
            return -1;
        }
        String firstStrChar = String.valueOf(firstString.charAt(0));
        String secondStrChar = String.valueOf(secondString.charAt(0));
        // A string whose first character is in the list sorts before one whose first character is
        // not, whatever follows.
        boolean firstStringIsLatin = ((Arrays.asList(alphabetExceptions).contains(firstStrChar)));
        // if both string are latin or both are non latin then we compare them using alphabetical compare
        if (firstStringIsLatin == ((Arrays.asList(alphabetExceptions).contains(secondStrChar)))) {
            // compareTo compares UTF-16 code units and is case-sensitive, so "Z" comes before "a".
            return firstString.compareTo(secondString);
        }
        // if only one string is non latin - the latin string comes first
        else if (!firstStringIsLatin) {
           return 1;
        }
        return -1;
    }

    /**
     * Only ASCII digits count. Other Unicode digits form non-digit chunks.
     */
    private static boolean isDigit(char c) {
        return (c >= '0' && c <= '9');
    }
}
