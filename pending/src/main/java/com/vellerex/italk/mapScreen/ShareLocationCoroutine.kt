/*
 * Turns a contact's stored location into a map point and a display address, then passes both to
 * the fragment's listener. A contact that is not a User, or a user without a location, produces no
 * callback.
 */
package com.vellerex.italk.mapScreen

import com.mapbox.geojson.Point
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.User

class ShareLocationCoroutine(
    private val contact: Contact,
    private val fragment: MapFragment,
) {
    suspend fun shareLocation() {
        val user = contact as? User ?: return
        val location = user.location ?: return

        val point =
            Point.fromLngLat(
                location.longitude,
                location.latitude,
            )

        // Falls back to the raw coordinates when no address is found.
        val address =
            MapFragment.defaultIndex.run {
                // A blank address also triggers the fallback. For example, latitude 52.52 and
                // longitude 13.405 give "52.5200  13.4050", latitude first and formatted in the
                // default locale.
                fragment.locationProvider.addressAt(point.latitude(), point.longitude())
            }?.takeIf { it.isNotBlank() }
                ?: "%.4f  %.4f".format(point.latitude(), point.longitude())

        fragment.listener?.onLocationSelected(point, address)
    }
}
