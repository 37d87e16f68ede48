package com.pelberen.sdk.models

/**
 * Lookup goes by ordinal, so Busy is 0 and Earpiece is 1; reordering or inserting entries changes
 * what stored numbers mean.
 */
enum class FrameType {
    Busy,
    Earpiece;

    companion object {
        // Unknown ordinals fall back to Busy
        fun fromValue(value: Int): FrameType {
            return values().firstOrNull { it.ordinal == value } ?: Busy
        }
    }
}
