package com.pelberen.sdk.services.chatService.events;

/**
 * A delivery or read receipt arrived for the message with this stanza id.
 */
public class ReceiptReceivedEvent {

    public final String receiptMessageStanzaId;

    public ReceiptReceivedEvent(String receiptMessageStanzaId) {
        this.receiptMessageStanzaId = receiptMessageStanzaId;
    }
}
