/*
 * A point-of-interest map entity whose Gson-bound fields add placement, symbol and edit rules to
 * MapEntity. Two nested enums convert raw values but handle unknown input differently: PoiSymbol
 * returns null, while EditPermission falls back to all. The symbol field is a plain String, so
 * PoiSymbol is never applied to it automatically. The exposure field starts as an empty Exposure
 * and is only null if the JSON carries an explicit null or setExposure(null) is called.
 */
package com.pelberen.sdk.models.entities.poi;

import com.google.gson.annotations.SerializedName;
import com.pelberen.sdk.models.entities.MapEntity;

import java.util.List;

public class PoiExtendedData extends MapEntity
{
	@SerializedName("editPermission")
	private EditPermission editPermission;
	/**
	 * Starts as a new Exposure so that getExposure is non-null after plain construction.
	 */
	@SerializedName("exposure")
	private Exposure exposure = new Exposure();
	@SerializedName("geofenceId")
	private String geofenceId;
	@SerializedName("location")
	private List<Double> location;
	@SerializedName("perimeter")
	private int perimeter;
	@SerializedName("symbol")
	private String symbol;

	/**
	 * Has no annotation but is not transient, so Gson still maps it under the key "creatorId".
	 */
	private String creatorId;

	public String getCreatorId()
	{
		return creatorId;
	}

	public EditPermission getEditPermission()
	{
		return editPermission;
	}

	public Exposure getExposure()
	{
		return exposure;
	}

	public String getGeofenceId()
	{
		return geofenceId;
	}

	public List<Double> getLocation()
	{
		return location;
	}

	public int getPerimeter()
	{
		return perimeter;
	}

	public String getSymbol()
	{
		return symbol;
	}

	public void setCreatorId(String creatorId)
	{
		this.creatorId = creatorId;
	}

	public void setEditPermission(EditPermission editPermission)
	{
		this.editPermission = editPermission;
	}

	public void setExposure(Exposure exposure)
	{
		this.exposure = exposure;
	}

	public void setGeofenceId(String geofenceId)
	{
		this.geofenceId = geofenceId;
	}

	public void setLocation(List<Double> location)
	{
		this.location = location;
	}

	public void setPerimeter(int perimeter)
	{
		this.perimeter = perimeter;
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}

	public enum PoiSymbol
	{
		map(0),
		building(1),
		exclamation(2),
		stop(3),
		accident(4),
		fire(5),
		information(6),
		heart(7),
		man(8),
		truck(9),
		plane(10),
		car(11);
		private final int value;

		private PoiSymbol(int value)
		{
			this.value = value;
		}

		/**
		 * Returns null for an unlisted value such as 12, so callers must null-check the result.
		 */
		public static PoiSymbol fromValue(int i)
		{
			for (PoiSymbol poi : PoiSymbol.values())
			{
				if (poi.value == i)
				{
					return poi;
				}
			}
			return null;
		}

		public int get()
		{
			return value;
		}

		/**
		 * Returns the constant's own name, for example "fire" for fire.
		 */
		public String toString()
		{
			return name();
		}
	}

	public enum EditPermission
	{
		all,
		dispatchers;

		/**
		 * Case-sensitive: "dispatchers" matches, but "Dispatchers" or null falls back to all.
		 */
		public static EditPermission fromString(String text) {
			for (EditPermission editPermission : EditPermission.values()) {
				if (editPermission.toString().equals(text)) {
					return editPermission;
				}
			}
			return all;
		}

		public String toString()
		{
			return name();
		}
	}
}
