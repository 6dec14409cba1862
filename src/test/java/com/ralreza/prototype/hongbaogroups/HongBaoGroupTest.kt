/*
 * Tests the group screen end to end against the stub server, and the presenter directly through a
 * recording view. Each delivery adds its payload or its exception to results, so tests can check
 * how many deliveries came and what they held. waitUntil drives the main looper until results
 * appear.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.ralreza.library.base.YHandler
import com.ralreza.news.huoniaosz.R
import com.ralreza.prototype.StubServerRule
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.ResponseProto.Response
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.waitUntil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HongBaoGroupTest {

    @get:Rule
    val server = StubServerRule()

    private val results = ArrayList<Any?>()
    private val view = object : HongBaoGroupContact.View {
        override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) {
            results.add(groups ?: exception)
        }

        override fun onQueryRight(group: HongBaoGroup?, exception: Exception?) {
            results.add(group ?: exception)
        }
    }
    /**
     * Built for each test instance, so every test starts with a fresh presenter attached to the
     * recording view.
     */
    private val presenter = HongBaoGroupPresenter(NetModel(RuntimeEnvironment.getApplication()), YHandler()).apply { attach(view) }

    @Test
    fun listShowsLeftTimesAndTapQueriesTheRight() {
        val activity = Robolectric.buildActivity(HongBaoGroupActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        // The stub's groups expire one hour ahead and ten minutes back, so the first left time is
        // positive and the second negative.
        waitUntil { list.adapter?.count == 2 }
        assertTrue(Regex("Live group: [1-9]\\d* s left").matches(list.adapter.getItem(0) as String))
        assertTrue(Regex("Past group: -[1-9]\\d* s left").matches(list.adapter.getItem(1) as String))
        val message = activity.findViewById<TextView>(R.id.message)
        list.performItemClick(null, 0, 0)
        // The stub answers the live group with code 0 and tips, and the expired group with code 1
        // and no data, which the test expects to show as No right.
        waitUntil { message.text.toString() == "Live group: you may grab" }
        list.performItemClick(null, 1, 0)
        waitUntil { message.text.toString() == "No right" }
    }

    @Test
    fun repeatedGetGroupListDeliversOneList() {
        presenter.getGroupList()
        presenter.getGroupList()
        waitUntil { results.isNotEmpty() }
        // Leaves time for a second delivery to arrive, so single() fails if both calls were
        // delivered.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, (results.single() as List<*>).size)
    }

    @Test
    fun groupListLoadsAgainAfterADetachInFlight() {
        presenter.getGroupList()
        // Detaching while the first request is in flight must not stop the request made after
        // reattaching from reaching the view.
        presenter.detach()
        presenter.attach(view)
        presenter.getGroupList()
        waitUntil { results.isNotEmpty() }
    }

    @Test
    fun unreadableRightReplyReachesTheViewAsAFailure() {
        // Stops the stub to free port 8080 for a server that replies with code 0 and data the test
        // expects to fail parsing.
        server.after()
        val bad = Response.newBuilder().setCode(0).setData(ByteString.copyFrom(byteArrayOf(-1))).build().toByteArray()
        val fake = HttpServer.create(InetSocketAddress("localhost", 8080), 0)
        fake.createContext("/hongBao/qiangWenHao") { it.sendResponseHeaders(200, bad.size.toLong()); it.responseBody.use { out -> out.write(bad) } }
        fake.start()
        try {
            presenter.queryRight(HongBaoGroup.getDefaultInstance())
            waitUntil { results.isNotEmpty() }
            assertTrue(results.single() is InvalidProtocolBufferException)
        } finally {
            // Frees the port even when the assertion fails.
            fake.stop(0)
        }
    }
}
