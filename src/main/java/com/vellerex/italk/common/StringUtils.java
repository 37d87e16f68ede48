/*
 * Static string helpers for the app's UI. One joins a country code and a local number into an
 * international form. Two build case-insensitive regex searches from user text after escaping a
 * listed set of regex metacharacters. Two pick out words made only of digits. isMatch and
 * createSpannableText share the escaping constants, so a search term such as "a.b" is matched
 * literally. createSpannableText also uses MAX_VISIBILITY_CHARS to cut the text so the first hit
 * stays near its start. No state is held between calls.
 */
package com.vellerex.italk.common;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utils for working with strings
 */
public class StringUtils {

    /**
     * Width, in characters, of the window that createSpannableText tries to keep the first
     * exact-case hit inside.
     */
    public static final int MAX_VISIBILITY_CHARS = 30;

    // Regex special characters, escaped before building a search pattern
    public static final String SPECIAL_CHARACTERS_REGEX = "[\\,\\.\\[\\]\\(\\)\\{\\}\\?\\|\\$\\^\\+\\*\\/\\\\]";
    /**
     * Replacement that puts a backslash before the whole matched character ($0), so "." becomes
     * "\." in the final pattern.
     */
    public static final String SPECIAL_CHARACTERS_REPLACEMENT_REGEX = "\\\\$0";

    /**
     * Builds an international phone number from the country code and the local number
     */
    public static String validatePhoneNumber(String countryCode, String phoneNumber){

        // If either part is null the result is the empty string rather than a partial number.
        if(countryCode != null && phoneNumber != null){
            // Israeli numbers: drop the leading '0' of the local number
            if(countryCode.equals("972") && phoneNumber.startsWith("0")){
                // Example: ("972", "0541") gives "+972541"; any other country code keeps the zero,
                // so ("1", "0541") gives "+10541".
                phoneNumber = phoneNumber.substring(1);
            }

            return "+".concat(countryCode).concat(phoneNumber);
        }

        return "";
    }

    /**
     * Simple case-insensitive matcher using regex
     */
    public static boolean isMatch(String s, String pattern) {
        // Escaping first makes the user's text literal: "a.b" becomes "a\.b", so "XA.B" matches
        // but "axb" does not. A null pattern or s throws NullPointerException.
        pattern = pattern.replaceAll(StringUtils.SPECIAL_CHARACTERS_REGEX, StringUtils.SPECIAL_CHARACTERS_REPLACEMENT_REGEX);
        Pattern patt = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = patt.matcher(s);
        // find() accepts a hit anywhere in s; the whole string need not match.
        return matcher.find();
    }

    /**
     * Simple Matcher:
     * Highlighted the letters to search in their own color and bold
     * available for TextView component
     */

    public static Spannable createSpannableText(String originalText, String lettersToHighlight, int color) {

        Spannable spannableString = new SpannableString(originalText);

        // When any check fails, the span built above over the untouched text is returned without
        // highlighting.
        if ((originalText != null) && (lettersToHighlight != null) && (lettersToHighlight.length() <= originalText.length())) {
            int tobeSearchIndex = originalText.indexOf(lettersToHighlight);
            // Trimming only happens when the first exact-case occurrence starts after index 0; at
            // 0, or when indexOf returns -1, the text is kept whole.
            if(tobeSearchIndex > 0) {
                if(lettersToHighlight.length() > MAX_VISIBILITY_CHARS){
                    originalText = originalText.substring(tobeSearchIndex);
                } else if (tobeSearchIndex + lettersToHighlight.length() > MAX_VISIBILITY_CHARS) {
                    // Cuts so the first hit ends exactly at MAX_VISIBILITY_CHARS: a 50-char text
                    // with a 3-char hit at 40 gives 43 > 30, so the text starts at 13 and the hit
                    // spans 27 to 30.
                    originalText = originalText.substring(tobeSearchIndex + lettersToHighlight.length() - MAX_VISIBILITY_CHARS);
                }
            }
            // Rebuilt because originalText may have been shortened, and the spans must index into
            // the text actually shown.
            spannableString = new SpannableString(originalText);
            String escapedLetters = lettersToHighlight.replaceAll(SPECIAL_CHARACTERS_REGEX, SPECIAL_CHARACTERS_REPLACEMENT_REGEX);
            Pattern highlightedTextMatcher = Pattern.compile(escapedLetters, Pattern.CASE_INSENSITIVE);
            Matcher matchOriginalText = highlightedTextMatcher.matcher(originalText);
            while (matchOriginalText.find()) {
                //set Color
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                // Each occurrence gets a color span and a bold span over the same range,
                // lettersToHighlight.length() characters from the match start.
                spannableString.setSpan(span, matchOriginalText.start(), matchOriginalText.start() + lettersToHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // set bold
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(boldSpan, matchOriginalText.start(), matchOriginalText.start() + lettersToHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;

    }

    /**
     * @return true if given sequence matched only by digits
     */
    public static boolean onlyDigits(String s) {
        // Needs at least one ASCII digit and nothing else, so "" and "12a" both return false.
        Pattern pattern = Pattern.compile("[0-9]+");
        if (s == null) {
            return false;
        }
        return pattern.matcher(s).matches();
    }

    /**
     * @return first number in the sentence
     */
    public static String getFirstNumberInSentenceIfExist(String textSentence) {
        // Splits on runs of whitespace; leading whitespace yields an empty first token, which
        // onlyDigits rejects. A null sentence throws NullPointerException.
        String[] textWords = textSentence.split("\\s+");
        for (String word : textWords) {
            if(StringUtils.onlyDigits(word)) {
                // Example: "call 555 now 42" returns "555"; a word like "42." is skipped because
                // of the attached dot.
                return word;
            }
        }
        return null;
    }

}
