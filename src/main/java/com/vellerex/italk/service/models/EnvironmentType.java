/*
 * Lists the selectable server environments, each with a fixed integer code used to convert to and
 * from int form.
 */
package com.vellerex.italk.service.models;

public enum EnvironmentType {
    AWS(0),
    TEST(1),
    DEV(2),
    PCL_PROD(3),
    PCL_STAGE(4),
    INTEL(5),
    STAGE(6),
    JOEY(7),
    BARASH(8),
	MICHAEL(9),
    VF_LAB(10),
	HCT(11),
	TEST_INTERNAL(12);

	private int value;

    private EnvironmentType(int value) {
        this.value = value;
    }

    /**
     * Returns the constant name, for example TEST, not its code.
     */
    public String toString() {
        return this.name();
    }

    public int get() {
        return this.value;
    }

    /**
     * Linear search by code; an unknown code, such as 13, returns null.
     */
    public static EnvironmentType fromValue(int i) {
        for (EnvironmentType v : EnvironmentType.values()) {
            if (v.value == i) {
                return v;
            }
        }
        return null;
    }

}
