// A stand-in for the app's server, which can't be had: it keeps a few reading items with their
// tasks and a few red-envelope groups in memory and answers the app's five paths in the Response
// envelope. Tests start it in-process; the README's start command runs it alone on port 8080.
package stubs

import com.google.protobuf.MessageLite
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.HongBaoProto.QiangWenHaoRequest
import com.ralreza.prototype.data.proto.HongBaoProto.QueryRightReply
import com.ralreza.prototype.data.proto.ReadTaskProto.GetTaskRequest
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingTask
import com.ralreza.prototype.data.proto.ReadTaskProto.SubmitRequest
import com.ralreza.prototype.data.proto.ReadTaskProto.SubmitTaskResponse
import com.ralreza.prototype.data.proto.ResponseProto.Response
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class StubServer(port: Int) {

    private val tasks = listOf(
            ReadingTask.newBuilder().setId(1).setContent("<p>Morning news</p>").setCoins(10).build(),
            ReadingTask.newBuilder().setId(2).setContent("<p>City weather</p>").setCoins(20).build())
    private val items = tasks.map {
        ReadingItem.newBuilder().setItemId(it.id).setTitle("Article ${it.id}")
                .setBasicUrl("http://localhost:$port/articles/${it.id}/").build()
    }
    private val submitted = HashSet<Int>()

    private val now = (System.currentTimeMillis() / 1000).toInt()
    private val groups = listOf(group(1, "Live group", now + 3600), group(2, "Past group", now - 600))

    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        answer("reading/getItems") { reply(1, ReadingItem.ReadingItemList.newBuilder().addAllItems(items).build()) }
        answer("reading/getTask") { body ->
            val id = GetTaskRequest.parseFrom(body).id
            tasks.find { it.id == id }?.let { reply(1, it) } ?: reply(2, msg = "No task $id")
        }
        answer("reading/submit") { body ->
            val id = SubmitRequest.parseFrom(body).id
            val task = tasks.find { it.id == id }
            when {
                task == null -> reply(2, msg = "No task $id")
                !submitted.add(id) -> reply(3, msg = "Task $id is already submitted")
                else -> reply(1, SubmitTaskResponse.newBuilder().setCoins(task.coins).build())
            }
        }
        answer("hongBao/getGroupList") { reply(1, HongBaoGroup.HongBaoGroupList.newBuilder().addAllGroups(groups).build()) }
        answer("hongBao/qiangWenHao") { body ->
            val id = QiangWenHaoRequest.parseFrom(body).groupId
            val group = groups.find { it.id == id }
            when {
                group == null -> reply(2, msg = "No group $id")
                group.expireTime <= System.currentTimeMillis() / 1000 -> reply(1)
                else -> reply(0, QueryRightReply.newBuilder().setTips("${group.name}: you may grab").build())
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun group(id: Int, name: String, expireTime: Int) =
            HongBaoGroup.newBuilder().setId(id).setName(name).setExpireTime(expireTime).build()

    private fun reply(code: Int, data: MessageLite? = null, msg: String = "") = Response.newBuilder()
            .setCode(code).setMsg(msg).also { if (data != null) it.data = data.toByteString() }.build()

    private fun answer(path: String, handle: (ByteArray) -> Response) = server.createContext("/$path") { exchange ->
        val body = handle(exchange.requestBody.readBytes()).toByteArray()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}

fun main() {
    StubServer(8080)
}
