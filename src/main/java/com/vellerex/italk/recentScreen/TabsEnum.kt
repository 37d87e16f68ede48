package com.vellerex.italk.recentScreen

/** The recents' tabs and their places in the pager. */
enum class TabsEnum(val position: Int) {
    FIRST_PLACE(0),
    SECOND_PLACE(1)
}
