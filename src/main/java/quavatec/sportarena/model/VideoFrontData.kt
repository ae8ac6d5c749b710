/*
 * Holds one video entry for Gson parsing; SerializedName maps JSON keys such as datetime, cat_name
 * and img to these properties.
 */
package quavatec.sportarena.model

import com.google.gson.annotations.SerializedName

data class VideoFrontData(
    val id: Int, 
    val title: String, 
    @SerializedName(value = "datetime") val time: String,
    @SerializedName(value = "cat_name") val sports: String, 
    val link: String, 
    @SerializedName(value = "img") val image: String
)
