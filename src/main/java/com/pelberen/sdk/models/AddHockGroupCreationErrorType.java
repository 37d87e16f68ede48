package com.pelberen.sdk.models;

/**
 * Why creating an ad hoc group failed. Anything but groupAlreadyExist is shown as a general
 * failure.
 */
public enum AddHockGroupCreationErrorType {
    groupAlreadyExist,
    general
}
