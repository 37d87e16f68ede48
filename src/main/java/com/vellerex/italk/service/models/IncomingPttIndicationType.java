/*
 * Maps incoming PTT indication choices to fixed integer codes and back.
 */
package com.vellerex.italk.service.models;

public enum IncomingPttIndicationType {
    light_up_screen(0),
    open_app(1),
    none(2);

    private int value;

    IncomingPttIndicationType(int _value) {
        value = _value;
    }

    public String toString(){
        return this.name();
    }

    public int get(){ return value; }

    /**
     * Returns null for any code outside 0 to 2.
     */
    public static IncomingPttIndicationType fromValue(int i){
        for (IncomingPttIndicationType ptt: IncomingPttIndicationType.values()) {
            if (ptt.value == i)
                return ptt;
        }
        return null;
    }
}
