package sk.evlenex.autobazar.customgui

/**
 * A screen with a bottom navigation bar whose tabs can be selected from its fragments.
 */
interface BottomNavigator {
    fun clickOnBottomItemWithId(resId: Int)
}
