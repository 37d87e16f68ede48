package com.pelberen.sdk.models.entities.poi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Who can see a POI. type holds the name of an ExposureType; contacts lists the user ids of a
 * custom exposure. Gson fills it; the POI form makes one.
 */
public class Exposure
{
    @SerializedName("type")
    private String type;
    @SerializedName("contacts")
    private List<String> contacts;

    public Exposure()
    {
    }

    public Exposure(String type, List<String> contacts)
    {
        this.type = type;
        this.contacts = contacts;
    }

    public String getType()
    {
        return type;
    }

    public List<String> getContacts()
    {
        return contacts;
    }

    /**
     * get() is the index into the exposures string array, so the values follow that array's order.
     */
    public enum ExposureType
    {
        all(0),
        me(1),
        custom(2),
        my_contacts(3);

        private final int value;

        ExposureType(int value)
        {
            this.value = value;
        }

        public int get()
        {
            return value;
        }
    }
}
