/*
 * Checks that the settings screen shows its container and asks for the microphone permission only
 * while it is not granted.
 */
package net.talteren.wekey

import android.Manifest
import android.widget.FrameLayout
import net.talteren.wekey.preferences.PreferencesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreferencesActivityTest {
    @Test
    fun theSettingsScreenAsksForTheMicrophoneUntilItIsGranted() {
        val screen = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        assertNotNull(screen.findViewById<FrameLayout>(R.id.preferences_container))
        // The first launch requests exactly one permission, RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).lastRequestedPermission.requestedPermissions.single())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val again = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        // Once the permission is granted, a new launch requests nothing.
        assertNull(shadowOf(again).lastRequestedPermission)
    }
}
