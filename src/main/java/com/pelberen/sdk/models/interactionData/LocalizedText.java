package com.pelberen.sdk.models.interactionData;

/**
 * The "localized_text" object of a Submit. Gson fills it; nothing reads its content yet, so it
 * declares no fields and Gson skips the payload's keys.
 */
public class LocalizedText
{
}
