/*
 * Two map style choices, Vector and Satellite, with no others.
 */
package com.vellerex.italk.utils.helpers

enum class MapStyleType {
    Vector,
    Satellite
}
