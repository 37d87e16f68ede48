/*
 * Holds one user record that Gson fills from the JSON keys named in the annotations; every field
 * except pttState defaults to null.
 */
package com.pelberen.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * pttState has no key annotation, is the only var, and starts as PttState.None.
 */
data class ServerUser(
    @SerializedName("role")
    val role : String? = null,
    @SerializedName("phoneNumber")
    val phoneNumber: String? = null,
    @SerializedName("displayName")
    val displayName: String? = null,
    @SerializedName("department")
    val department: String? = null,
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("shortCode")
    val shortCode: String? = null,
    @SerializedName("availability")
    val availability: Int? = null,

    // extra param
    var pttState: PttState? = PttState.None
)
