package com.vellerex.italk.gui.views.helpers;

/**
 * Builds the initials shown in place of a contact's picture.
 */
public class ContactAcronymsHelper {

    /**
     * Up to two initials, upper case: the first letters of the first and last words of the name
     * ("John Ronald Smith" gives "JS", "madonna" gives "M"). Empty for an empty or null name.
     */
    public static String getContactAcronyms(String displayName) {
        if (displayName == null) {
            return "";
        }
        String[] words = displayName.trim().split("\\s+");
        if (words.length == 0 || words[0].isEmpty()) {
            return "";
        }
        StringBuilder acronyms = new StringBuilder();
        acronyms.appendCodePoint(words[0].codePointAt(0));
        if (words.length > 1) {
            acronyms.appendCodePoint(words[words.length - 1].codePointAt(0));
        }
        return acronyms.toString().toUpperCase();
    }
}
