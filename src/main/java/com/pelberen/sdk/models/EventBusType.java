package com.pelberen.sdk.models;

/**
 * Selects one of the SDK's internal event buses ({@code eventbus.EventBus.getInstance}).
 */
public enum EventBusType {
    GENERAL
}
