/*
 * A read-only close action filled from the Gson keys id, text, timer and type. With no setters,
 * only deserialization or reflection sets it, and timer is 0 when absent.
 */
package com.pelberen.sdk.models.interactionData;

import com.google.gson.annotations.SerializedName;

public class Close
{
	@SerializedName("id")
	private String id;
	@SerializedName("text")
	private String text;
	@SerializedName("timer")
	private int timer;
	@SerializedName("type")
	private String type;

	public String getId()
	{
		return id;
	}

	public String getText()
	{
		return text;
	}

	public int getTimer()
	{
		return timer;
	}

	public String getType()
	{
		return type;
	}

}
