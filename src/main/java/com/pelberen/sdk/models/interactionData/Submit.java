/*
 * A read-only submit action filled by Gson from localized_text, text and type, with LocalizedText
 * parsed as a nested object. No setters exist, so only deserialization or reflection sets its
 * fields.
 */
package com.pelberen.sdk.models.interactionData;

import com.google.gson.annotations.SerializedName;

public class Submit
{
  @SerializedName("localized_text")
  private LocalizedText localizedText;

  @SerializedName("text")
  private String text;

  @SerializedName("type")
  private String type;

  public LocalizedText getLocalizedText()
  {
    return localizedText;
  }

  public String getText()
  {
    return text;
  }

  public String getType()
  {
    return type;
  }
}
