/*
 * JUnit rule that starts an in-process StubServer on port 8080 before each test and stops it
 * afterwards. The file also holds a polling helper for asynchronous results.
 */
package com.ralreza.prototype

import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** Runs the stub server on the base URL's port for each test. */
class StubServerRule : ExternalResource() {
    private lateinit var server: StubServer

    override fun before() {
        server = StubServer(8080)
    }

    /**
     * Public so that a test can stop the server early, either to free the port or to make requests
     * fail.
     */
    public override fun after() {
        server.stop()
    }
}

/** Runs the main looper until done() holds, as results come in from the network threads. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        // check throws IllegalStateException once 10 s have passed.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
