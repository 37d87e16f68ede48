package com.pelberen.sdk.models.contacts;

/**
 * An automated user. Its permission is Permission.bot's string, and its pushToAction may name
 * what a PTT press does instead of talking.
 */
public class Bot extends User {
}
