/*
 * Carries the stanza id string of a receipt message, set once in the constructor and read via the
 * getter.
 */
package com.vellerex.italk.gui.events;

public class UIReceiptReceivedEvent {


    private String receiptMessageStanzaId;

    public UIReceiptReceivedEvent(String receiptMessageStanzaId) {
        this.receiptMessageStanzaId = receiptMessageStanzaId;
    }

    public String getReceiptMessageStanzaId() {
        return receiptMessageStanzaId;
    }
}
