/*
 * A generic envelope for an interaction. Gson fills the view, style, sound, TTS, language and
 * criticality fields, and the payload goes into data as type T. For Gson to build T as the
 * intended class, the concrete parameterized type must be supplied; otherwise data comes out as
 * generic maps and lists. The date, externalId, fromId and chatConversation fields come after an
 * inner marker and are meant to be set through setters after parsing.
 */
package com.pelberen.sdk.models.interactionData;

import com.google.gson.annotations.SerializedName;
import com.pelberen.sdk.models.chat.ChatConversation;

import java.util.Date;

public class InteractDataModel<T>
{
  @SerializedName("view")
  private String view;

  @SerializedName("style")
  private String style;

  @SerializedName("type")
  private String type;

  /**
   * False when the JSON omits the key, and likewise for tts.
   */
  @SerializedName("critical")
  private boolean critical;

  @SerializedName("sound")
  private String sound;

  @SerializedName("tts")
  private boolean tts;

  @SerializedName("tts_url")
  private String ttsUrl;

  @SerializedName("interaction_id")
  private String interactionId;

  /**
   * Its runtime class depends on the Type handed to the parser, not on T alone, because generics
   * are erased at runtime.
   */
  @SerializedName("data")
  private T data;

  /**
   * Read from the short key "lang" and stored as a raw String, with no check that it forms a valid
   * language tag.
   */
  @SerializedName("lang")
  private String languageTag;

  //inner
  private Date date;
  /**
   * Despite the inner marker, these fields are not transient, so Gson still reads and writes them
   * under their field names; for example, a "fromId" key in the JSON would fill fromId.
   */
  private String externalId;
  private String fromId;
  private ChatConversation chatConversation;

  public ChatConversation getChatConversation()
  {
    return chatConversation;
  }

  public T getData()
  {
    return data;
  }

  public Date getDate()
  {
    return date;
  }

  public String getExternalId()
  {
    return externalId;
  }

  public String getFromId()
  {
    return fromId;
  }

  public String getInteractionId()
  {
    return interactionId;
  }

  public String getLanguageTag()
  {
    return languageTag;
  }

  public String getSound()
  {
    return sound;
  }

  public String getStyle()
  {
    return style;
  }

  public String getTtsUrl()
  {
    return ttsUrl;
  }

  public String getType()
  {
    return type;
  }

  public String getView()
  {
    return view;
  }

  public boolean isCritical()
  {
    return critical;
  }

  public boolean isTts()
  {
    return tts;
  }

  public void setChatConversation(ChatConversation chatConversation)
  {
    this.chatConversation = chatConversation;
  }

  public void setCritical(boolean critical)
  {
    this.critical = critical;
  }

  public void setData(T data)
  {
    this.data = data;
  }

  public void setDate(Date date)
  {
    this.date = date;
  }

  public void setExternalId(String externalId)
  {
    this.externalId = externalId;
  }

  public void setFromId(String fromId)
  {
    this.fromId = fromId;
  }

  public void setInteractionId(String interactionId)
  {
    this.interactionId = interactionId;
  }

  public void setLanguageTag(String languageTag)
  {
    this.languageTag = languageTag;
  }

  public void setSound(String sound)
  {
    this.sound = sound;
  }

  public void setStyle(String style)
  {
    this.style = style;
  }

  public void setTts(boolean tts)
  {
    this.tts = tts;
  }

  public void setTtsUrl(String ttsUrl)
  {
    this.ttsUrl = ttsUrl;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setView(String view)
  {
    this.view = view;
  }
}
