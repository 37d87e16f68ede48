/*
 * Wraps a TextToSpeech engine and sets it to US English once the engine reports, asynchronously
 * through onInit, that it has initialized. afterInject must run after context is set and before
 * isTextCanTts or speak.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class TextToSpeechManager implements TextToSpeech.OnInitListener {
    private static final String LOG_TAG = TextToSpeechManager.class.getSimpleName();

    private TextToSpeech textToSpeech;

    Context context;

    public void afterInject() {
        textToSpeech = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e(LOG_TAG, "textToSpeech Language is not supported");
            }
        } else {
            Log.e(LOG_TAG, "textToSpeech initialize Failed");
        }
    }

    public boolean isTextCanTts(String text) {
        // text must not be null. Text containing a character in the Hebrew letter range counts as
        // speakable unless the engine reports Hebrew as unsupported; missing language data still
        // counts as speakable.
        boolean isTextLetter = text.matches(".*[א-ת]+.*");
        return !isTextLetter || textToSpeech.isLanguageAvailable(new Locale("he")) != TextToSpeech.LANG_NOT_SUPPORTED;
    }

    public void speak(String text) {
        // QUEUE_FLUSH drops anything still queued or being spoken, so only the latest text is
        // heard.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
}
