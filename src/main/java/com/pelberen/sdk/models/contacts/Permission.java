/*
 * Maps permissions both ways between an int code and a display string, falling back to none for
 * any input that matches no constant.
 */
package com.pelberen.sdk.models.contacts;

public enum Permission {
	none("none",-1),
	bot("Bot", 6);

	private String stringValue;
	private int intValue;

	private Permission(String toString, int value) {
		stringValue = toString;
		intValue = value;
	}

	/**
	 * A linear scan over values(); -1 gives none, and so does any unlisted code such as 3.
	 */
	public static Permission fromValue(int i) {
		for (Permission permission : Permission.values()) {
			if (permission.intValue == i) {
				return permission;
			}
		}
		return Permission.none;
	}

	public int get() {
		return intValue;
	}


	@Override
	public String toString() {
		return stringValue;
	}

	/**
	 * Compares against toString(), so "Bot" matches but "bot" or null yields none.
	 */
	public static Permission fromValue(String permission) {
		for (Permission p : Permission.values()) {
			if (p.toString().equals(permission))
				return p;
		}
		return Permission.none;
	}
}
