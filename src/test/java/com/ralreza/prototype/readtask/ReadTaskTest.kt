/*
 * Tests the reading list and the reading page against the stub server, whose items 1 and 2 pay 10
 * and 20 coins. Screens are built with Robolectric. Where a tap or ReadDetailActivity.start should
 * open a screen, the test checks the started intent left on the shadow.
 */
package com.ralreza.prototype.readtask

import android.support.v4.app.DialogFragment
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.google.protobuf.ByteString
import com.ralreza.news.huoniaosz.R
import com.ralreza.prototype.StubServerRule
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadTaskTest {

    @get:Rule
    val server = StubServerRule()

    private val app = RuntimeEnvironment.getApplication()

    private fun openItem(id: Int): ReadDetailActivity {
        // This basic URL differs from the stub's, which shows that the page uses the URL carried
        // in the route.
        val item = ReadingItem.newBuilder().setItemId(id).setTitle("Item").setBasicUrl("http://localhost/a/").build()
        ReadDetailActivity.start(app, Route.newBuilder().setPayload(item.toByteString()).build())
        // start only records the intent on the shadow application. Building the activity from that
        // intent runs it through create to resume.
        return Robolectric.buildActivity(ReadDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun listShowsItemsAndTapOpensTheItem() {
        val activity = Robolectric.buildActivity(ReadTaskActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        waitUntil { list.adapter?.count == 2 }
        assertEquals("Article 2", list.adapter.getItem(1))
        list.performItemClick(null, 1, 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ReadDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("arg_reading_item_id", 0))
        assertEquals("Article 2", intent.getStringExtra("arg_reading_title"))
        // The stub builds this URL from its port and the item id.
        assertEquals("http://localhost:8080/articles/2/", intent.getStringExtra("arg_basic_url"))
    }

    @Test
    fun listShowsANetworkFailure() {
        // Stopping the stub makes the connection fail, so the screen shows an error over an empty
        // list.
        server.after()
        val activity = Robolectric.buildActivity(ReadTaskActivity::class.java).setup().get()
        val message = activity.findViewById<TextView>(R.id.message)
        waitUntil { message.text.isNotEmpty() }
        assertEquals(0, activity.findViewById<ListView>(R.id.list).adapter.count)
    }

    @Test
    fun readingPageShowsTaskAndPaysOnce() {
        val activity = openItem(1)
        val status = activity.findViewById<TextView>(R.id.status)
        waitUntil { status.text.toString() == "Pays 10 coins" }
        val page = shadowOf(activity.findViewById<WebView>(R.id.content)).lastLoadDataWithBaseURL
        assertEquals("http://localhost/a/", page.baseUrl)
        assertEquals("<p>Morning news</p>", page.data)
        val submit = activity.findViewById<View>(R.id.submit)
        submit.performClick()
        // The second submit gets the stub's already-submitted reply, which is shown as the status.
        // submitted stays true, so back then finishes the activity.
        waitUntil { status.text.toString() == "Earned 10 coins" }
        submit.performClick()
        waitUntil { status.text.toString() == "Task 1 is already submitted" }
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backBeforeSubmitShowsTheTipAndBtn2Leaves() {
        val activity = openItem(2)
        activity.onBackPressed()
        // Runs the pending transaction that adds the tip dialog, so the test can find it by tag.
        shadowOf(activity.mainLooper).idle()
        assertFalse(activity.isFinishing)
        val tips = activity.supportFragmentManager.findFragmentByTag("ReadTaskTipsDialog") as DialogFragment
        tips.view!!.findViewById<View>(R.id.btn2).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startWithoutAReadableRouteOpensNothing() {
        ReadDetailActivity.start(app, null)
        // Neither a null route nor a payload the test expects not to parse starts an activity.
        ReadDetailActivity.start(app, Route.newBuilder().setPayload(ByteString.copyFrom(byteArrayOf(-1))).build())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
