package com.pelberen.sdk.models

import com.google.gson.annotations.SerializedName

/*{"organizationId":"00000000-0000-0000-0000-000000000000","mapData":null,"autoDisplayName":null,
"mapId":"00000000-0000-0000-0000-000000000000","id":"00000000-0000-0000-0000-000000000000",
"title":"office test 3","floor":0,"type":"United States of America","building":2133}*/

data class MapJson(
    @SerializedName("organizationId")
    val organizationId: String? = null,
    @SerializedName("mapData")
    val mapData: String? = null,
    @SerializedName("autoDisplayName")
    val autoDisplayName: String? = null,
    @SerializedName("mapId")
    val mapId: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("floor")
    val floor: Int? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("building")
    val building: Int? = null
)
