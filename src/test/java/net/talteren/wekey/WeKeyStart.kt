package net.talteren.wekey

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the keyboard on a text given as -Dwekey.text and prints the suggestion bar as it is typed.
 * Not part of the test run: `mvn -q test -Dtest=WeKeyStart -Dwekey.text="Hello world. Hello there"`.
 */
@RunWith(RobolectricTestRunner::class)
class WeKeyStart {
    @Test
    fun start() {
        val host = ImeHost()
        host.start()
        println("bar: ${host.barWords()}")
        for (word in System.getProperty("wekey.text", "Hello world. Hello there").split(" ")) {
            host.type("$word ")
            println("typed '${host.text()}'  bar: ${host.barWords()}")
        }
        host.start()
        println("second field  bar: ${host.barWords()}")
    }
}
