/*
 * Gives the four corner positions fixed integer codes and converts codes back to constants.
 */
package com.vellerex.italk.service.models;

public enum RemotePtvPositionOptions {
    TopStart(0),
    BottomStart(1),
    TopEnd(2),
    BottomEnd(3);

    private int value;

    RemotePtvPositionOptions(int _value) {
        value = _value;
    }

    public String toString(){
        return this.name();
    }

    public int get(){ return value; }

    /**
     * Returns null for a code with no matching corner, such as 4.
     */
    public static RemotePtvPositionOptions fromValue(int i){
        for (RemotePtvPositionOptions remoteOption: RemotePtvPositionOptions.values()) {
            if (remoteOption.value == i)
                return remoteOption;
        }
        return null;
    }
}
