package app.config

import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import app.test.PhoneRunner

@RunWith(PhoneRunner::class)
class PreferencesTest {
    @Test
    fun valuesOutliveARestartOfTheStore() {
        Preferences.putBoolean("show_guide", false)
        Preferences.putString("login_mobile", "13800000000")

        Preferences.kv = MMKV.defaultMMKV()

        assertEquals(false, Preferences.getBoolean("show_guide", true))
        assertEquals("13800000000", Preferences.getString("login_mobile", ""))
        assertTrue(Preferences.getBoolean("missing", true))
        assertEquals("def", Preferences.getString("missing", "def"))
    }
}
