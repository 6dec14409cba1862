/*
 * Runs each request on its own new thread and calls the callback on that same thread, so callers
 * must move results to the main thread themselves. Cancel only sets a flag that is checked before
 * each callback, and the connection still runs to its end.
 */
package com.ralreza.prototype.network

import android.content.Context
import com.ralreza.news.huoniaosz.R
import com.ralreza.prototype.data.proto.ResponseProto.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * The client of the app's server: each request POSTs its bytes to the base URL + path on a
 * background thread and hands the Response envelope to the callback on that thread.
 */
class NetModel(context: Context) {

    private val baseUrl = context.getString(R.string.base_url)

    fun request(path: String, data: ByteArray?, callback: NetCallback): Cancelable {
        val canceled = AtomicBoolean()
        thread {
            val response = try {
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { if (data != null) it.write(data) }
                // An HTTP error status makes inputStream throw IOException. A body that is not a
                // Response makes parseFrom throw InvalidProtocolBufferException, which is also an
                // IOException. Both reach onFailure.
                connection.inputStream.use { Response.parseFrom(it) }
            } catch (e: IOException) {
                if (!canceled.get()) callback.onFailure(e)
                return@thread
            }
            // cacheKey is always null here.
            if (!canceled.get()) callback.onSuccess(response.code, response.msg, response.data.toByteArray(), null)
        }
        return Cancelable { canceled.set(true) }
    }
}
