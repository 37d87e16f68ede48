package com.pelberen.sdk.models.contacts;

/**
 * A group contact. Its members are kept by the contacts service.
 */
public class Group extends Contact {
}
