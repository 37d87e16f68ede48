package com.pelberen.sdk.models

import com.google.gson.annotations.SerializedName

// {"GroupId":"00000000-0000-0000-0000-000000000000"}
data class CreateGroupResponse(
    @SerializedName("GroupId")
    val groupId: String? = null
)
