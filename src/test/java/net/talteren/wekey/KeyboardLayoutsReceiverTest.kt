/*
 * Checks that Android's query for keyboard layouts finds this app's receiver, and that its
 * metadata leads to a named layout and a key character map.
 */
package net.talteren.wekey

import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.input.InputManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class KeyboardLayoutsReceiverTest {
    @Test
    fun androidFindsTheLayoutAndItsKeyCharacterMap() {
        val app = RuntimeEnvironment.getApplication()
        val receiver = app.packageManager.queryBroadcastReceivers(
            Intent(InputManager.ACTION_QUERY_KEYBOARD_LAYOUTS), PackageManager.GET_META_DATA
        ).single().activityInfo
        assertEquals(KeyboardLayoutsReceiver::class.java.name, receiver.name)

        val layouts = app.resources.getXml(receiver.metaData.getInt(InputManager.META_DATA_KEYBOARD_LAYOUTS))
        // Skips parser events until the first keyboard-layout start tag.
        while (layouts.next() != XmlPullParser.START_TAG || layouts.name != "keyboard-layout") continue
        val android = "http://schemas.android.com/apk/res/android"
        assertEquals("wekey_en_us", layouts.getAttributeValue(android, "name"))
        // The keyboardLayout attribute holds the raw resource id of the key character map, with 0
        // as the default.
        val map = app.resources.openRawResource(layouts.getAttributeResourceValue(android, "keyboardLayout", 0))
        val text = map.bufferedReader().readText()
        // The map must be an overlay and must define the Q key.
        assertTrue(text.contains("type OVERLAY") && text.contains("key Q {"))
    }
}
