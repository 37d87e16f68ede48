package com.pelberen.sdk.models.contacts;

/**
 * One role among the users, for searching the map by role: its name, its colour, and whether any
 * user with it is online, and online with a location.
 */
public class RoleModel {
    private final String roleName;
    private final String color;
    private boolean haveOnlineUsers;
    private boolean haveMapOnlineUsers;

    public RoleModel(String roleName, String color, boolean haveOnlineUsers, boolean haveMapOnlineUsers) {
        this.roleName = roleName;
        this.color = color;
        this.haveOnlineUsers = haveOnlineUsers;
        this.haveMapOnlineUsers = haveMapOnlineUsers;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getColor() {
        return color;
    }

    public boolean isHaveOnlineUsers() {
        return haveOnlineUsers;
    }

    public void setHaveOnlineUsers(boolean haveOnlineUsers) {
        this.haveOnlineUsers = haveOnlineUsers;
    }

    public boolean isHaveMapOnlineUsers() {
        return haveMapOnlineUsers;
    }

    public void setHaveMapOnlineUsers(boolean haveMapOnlineUsers) {
        this.haveMapOnlineUsers = haveMapOnlineUsers;
    }
}
