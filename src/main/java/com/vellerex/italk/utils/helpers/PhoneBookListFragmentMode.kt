/*
 * Lists the fourteen modes a phone book list can take, one constant each.
 */
package com.vellerex.italk.utils.helpers

enum class PhoneBookListFragmentMode {
    Online,
    Users,
    Groups,
    Devices,
    PinContact,
    SelectDefaultContact,
    SelectExclusiveContact,
    FocusMode,
    GroupMembers,
    MapContacts,
    ForwardMessage,
    CreateGroup,
    EditGroupMembers,
    PoiExposure
}
