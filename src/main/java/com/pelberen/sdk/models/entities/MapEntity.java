/*
 * Adds Gson-bound organization, color and severity fields to Entity, and GeofenceExtendedData and
 * PoiExtendedData both extend it. The color stays an unparsed String, and the severity is 0 when
 * absent.
 */
package com.pelberen.sdk.models.entities;

import com.google.gson.annotations.SerializedName;

public class MapEntity extends Entity
{
	@SerializedName("organizationId")
	private String organizationId;
	@SerializedName("color")
	private String color;
	@SerializedName("severity")
	private int severity;

	public String getColor()
	{
		return color;
	}

	public String getOrganizationId()
	{
		return organizationId;
	}

	public int getSeverity()
	{
		return severity;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public void setOrganizationId(String organizationId)
	{
		this.organizationId = organizationId;
	}

	public void setSeverity(int severity)
	{
		this.severity = severity;
	}

}
