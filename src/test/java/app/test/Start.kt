/*
 * Runs the app from its launcher, or from start.url when that property is non-empty. It follows up
 * to five chained screens, saves the shown windows as a PNG at the start.png path, and prints the
 * top activity and its visible texts. NATIVE graphics mode makes the snapshot hold real pixels.
 */
package app.test

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the app in its host. Robolectric creates App from the manifest and
 * launches the launcher activity, or delivers the URL given as -Dstart.url to the entry that handles
 * it, follows the screens it opens, prints the screen shown and saves it as target/start.png.
 */
@RunWith(PhoneRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val activity = Screens.follow(Screens.launch(System.getProperty("start.url")?.takeIf { it.isNotEmpty() }))
        // The start.png property must be set; a null path makes the File constructor throw.
        val file = File(System.getProperty("start.png")).absoluteFile
        Screens.snapshot(file)
        println("Screen: ${activity.javaClass.name}")
        Screens.texts().forEach { println("  $it") }
        println("Picture: $file")
    }
}
