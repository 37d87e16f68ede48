/*
 * Describes one event kept in a Room table named after the class, with one column per field. Every
 * field is a boxed type, so any column can hold null and an unset number reads back as null rather
 * than 0. Because of the unique index on timestamp and eventCollectorType, a second insert with
 * the same pair collides with the stored row, and the DAO's conflict strategy decides what happens
 * then.
 */
package com.pelberen.sdk.models.eventCollecting;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One collected event, a row of the EventCollectorData table of EventCollectorDbHelper. Every
 * column is nullable; id is assigned by the database. The pair (timestamp, eventCollectorType) is
 * unique.
 */
@Entity(indices = {@Index(value = {"timestamp", "eventCollectorType"}, unique = true)})
public class EventCollectorData {
    // Leaving it null on insert lets SQLite pick the next row id; setting it stores that exact
    // key, which must not already exist.
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String eventCollectorReason;
    // Half of the unique key: two events of type "A" at timestamp 1000 collide, while types "A"
    // and "B" at the same timestamp are both kept.
    private String eventCollectorType;
    private String userId;
    private String orgId;
    private String userName;
    private String appVersion;
    private String networkType;
    private String deviceInfo;
    private String osVersion;
    // Other half of the unique key. SQLite treats nulls in a unique index as distinct, so rows
    // with a null timestamp never collide with each other.
    private Long timestamp;
    private String destinationId;
    private String destinationName;
    private String stackTrace;
    private String freeText;
    // lon and lat are separate nullable columns, so a row can hold one without the other; nothing
    // here checks that both are set.
    private Double lon;
    private Double lat;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventCollectorReason() {
        return eventCollectorReason;
    }

    public void setEventCollectorReason(String eventCollectorReason) {
        this.eventCollectorReason = eventCollectorReason;
    }

    public String getEventCollectorType() {
        return eventCollectorType;
    }

    public void setEventCollectorType(String eventCollectorType) {
        this.eventCollectorType = eventCollectorType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getFreeText() {
        return freeText;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }
}
