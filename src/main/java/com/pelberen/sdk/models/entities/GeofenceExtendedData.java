/*
 * A geofence map entity that adds Gson-bound fields to the organization, color and severity fields
 * inherited from MapEntity. Its accessors only read and write the fields and do no validation or
 * copying. Several JSON keys differ from their field names: dynamicGroups fills dynamicGroup,
 * coordinates fills area and effected_users fills affectedContacts. A field can therefore be
 * renamed freely, but changing an annotation string breaks the mapping to the server's JSON.
 */
package com.pelberen.sdk.models.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeofenceExtendedData extends MapEntity
{
	/**
	 * A key missing from the JSON leaves its field at its Java default: false for the booleans, 0
	 * for proximity and null for the lists and styles.
	 */
	@SerializedName("active")
	private boolean active;
	@SerializedName("dynamicGroups")
	private boolean dynamicGroup;
	@SerializedName("editable")
	private boolean editable;
	/**
	 * Three nested lists read from the "coordinates" key; getArea returns this same list, so a
	 * caller that edits it changes the entity.
	 */
	@SerializedName("coordinates")
	private List<List<List<Double>>> area;
	/**
	 * Read from the key "effected_users"; this string must match the server's key exactly, so it
	 * cannot be renamed along with the field.
	 */
	@SerializedName("effected_users")
	private List<String> affectedContacts;
	@SerializedName("alarm")
	private boolean alarm;
	@SerializedName("alert_on_enter")
	private boolean alertOnEnter;
	@SerializedName("alert_on_enter_style")
	private AlertStyle alertOnEnterStyle;
	@SerializedName("alert_on_leave")
	private boolean alertOnLeave;
	@SerializedName("alert_on_leave_style")
	private AlertStyle alertOnLeaveStyle;
	@SerializedName("alerted_contacts")
	private List<String> alertedContacts;
	/**
	 * A plain int with no unit or range enforced here; it is 0 when the key is absent.
	 */
	@SerializedName("proximity")
	private int proximity;
	@SerializedName("receivers")
	private List<String> receivers;

	public List<String> getAffectedContacts()
	{
		return affectedContacts;
	}

	public AlertStyle getAlertOnEnterStyle()
	{
		return alertOnEnterStyle;
	}

	public AlertStyle getAlertOnLeaveStyle()
	{
		return alertOnLeaveStyle;
	}

	public List<String> getAlertedContacts()
	{
		return alertedContacts;
	}

	public List<List<List<Double>>> getArea()
	{
		return area;
	}

	public int getProximity()
	{
		return proximity;
	}

	public List<String> getReceivers()
	{
		return receivers;
	}

	public boolean isActive()
	{
		return active;
	}

	public boolean isAlarm()
	{
		return alarm;
	}

	public boolean isAlertOnEnter()
	{
		return alertOnEnter;
	}

	public boolean isAlertOnLeave()
	{
		return alertOnLeave;
	}

	public boolean isDynamicGroup() { return dynamicGroup; }

	public boolean isEditable() { return editable; }

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setAffectedContacts(List<String> affectedContacts)
	{
		this.affectedContacts = affectedContacts;
	}

	public void setAlarm(boolean alarm)
	{
		this.alarm = alarm;
	}

	public void setAlertOnEnter(boolean alertOnEnter)
	{
		this.alertOnEnter = alertOnEnter;
	}

	public void setAlertOnEnterStyle(AlertStyle alertOnEnterStyle)
	{
		this.alertOnEnterStyle = alertOnEnterStyle;
	}

	public void setAlertOnLeave(boolean alertOnLeave)
	{
		this.alertOnLeave = alertOnLeave;
	}

	public void setAlertOnLeaveStyle(AlertStyle alertOnLeaveStyle)
	{
		this.alertOnLeaveStyle = alertOnLeaveStyle;
	}

	public void setAlertedContacts(List<String> alertedContacts)
	{
		this.alertedContacts = alertedContacts;
	}

	public void setArea(List<List<List<Double>>> area)
	{
		this.area = area;
	}

	public void setDynamicGroup(boolean dynamicGroup) { this.dynamicGroup = dynamicGroup; }

	public void setEditable(boolean editable) { this.editable = editable; }

	public void setProximity(int proximity)
	{
		this.proximity = proximity;
	}

	public void setReceivers(List<String> receivers)
	{
		this.receivers = receivers;
	}

}
