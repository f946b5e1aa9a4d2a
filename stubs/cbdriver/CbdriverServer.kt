// Stands in for the app's server (the `cbdriver` HTTP API, not available here): an in-memory
// server loaded from a JSON data file, answering the endpoints of hzy.app.networklibrary.base.API
// under /cbdriver/ and keeping files uploaded by PUT to /oss/<path> (the OSS upload). The data file's
// stored files are served from beside it.
package cbdriver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.roundToLong

/** A driver: session, listening state (listenDuration seconds as stored at listenUpdateTime), base info. */
class Driver(
    var id: Int = 0, var token: String = "", var phone: String = "", var hasBaseInfo: Int = 0,
    var status: Int = 0, var receivingType: Int = 0,
    var listenDuration: Long = 0, var lastListenTime: Long = 0, var listenUpdateTime: Long = 0,
    var nickname: String? = null, var address: String? = null, var tel: String? = null,
    var headIcon: String? = null, var cardFront: String? = null, var cardBack: String? = null,
    var driveCertificateMain: String? = null, var driveCertificateVice: String? = null,
    var carNo: String? = null, var carColor: String? = null, var carModel: String? = null)

class Passenger(var nickname: String = "", var name: String = "", var phone: String = "", var account: String = "")

class Detail(
    var startAddr: String = "", var startLocationAddr: String = "", var startLat: Double = 0.0, var startLon: Double = 0.0,
    var endAddr: String = "", var endLocationAddr: String = "", var endLat: Double = 0.0, var endLon: Double = 0.0,
    var timeOfAppointment: String = "", var name: String = "", var tel: String = "")

class Comment(var content: String = "", var score: Double = 0.0, var createTime: Long = 0)

/**
 * An order. Times are ms (0: not yet). distance km; duration minutes (the estimate, or the trip's
 * once the price is fixed); the driver's wait: waitTime ms when the running wait began (0: none),
 * waitDuration seconds before it.
 */
class Order(
    var id: String = "", var type: Int = 0, var status: Int = 0, var driverId: Int = 0,
    var payStatus: Int = 0, var payType: Int = 0, var orderSum: Double = 0.0, var verifyStatus: Int = 1,
    var insuranceNo: String = "", var deleted: Boolean = false, var trackId: Long = 0, var trackIdDriver: Long = 0,
    var createTime: Long = 0, var receiveTime: Long = 0, var startTime: Long = 0, var arriveTime: Long = 0,
    var finishTime: Long = 0, var distance: Double = 0.0, var duration: Int = 0,
    var waitTime: Long = 0, var waitDuration: Long = 0, var isWait: Int = 0,
    var user: Passenger = Passenger(), var detail: Detail = Detail(), var comment: Comment? = null)

/** An order dispatched to a driver: status 0 pending, 1 accepted, 2 refused or closed. */
class Push(var id: Int = 0, var orderId: String = "", var driverId: Int = 0, var status: Int = 0,
           var isShow: Int = 0, var createTime: Long = 0)

/** Price rules of one fee type (0 trip fee, 1 custom fee of designated driving). */
class PriceRule(
    var type: Int = 0, var startingPrice: Double = 0.0, var includedKm: Double = 0.0, var perKm: Double = 0.0,
    var includedMinutes: Int = 0, var perMinute: Double = 0.0, var freeWaitMinutes: Int = 0, var perWaitMinute: Double = 0.0)

class Upload(val path: String, val bytes: ByteArray)

class Data(
    var drivers: MutableList<Driver> = ArrayList(), var orders: MutableList<Order> = ArrayList(),
    var pushes: MutableList<Push> = ArrayList(), var priceRules: MutableList<PriceRule> = ArrayList(),
    var files: Map<String, String> = HashMap())

/** A refused request, answered with [code] and the message. */
class Refused(msg: String, val code: Int = 500) : Exception(msg)

const val TOKEN_HEADER = "token_cbdriver_driver"
private const val DATA_OSS = "http://127.0.0.1/oss/"
private val FMT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
private val ZONE: ZoneId = ZoneId.systemDefault()
private val TYPE_NAMES = listOf("出行单", "实时代驾", "预约代驾", "代叫代驾")

fun formatTime(ms: Long): String = if (ms == 0L) "" else FMT.format(Instant.ofEpochMilli(ms).atZone(ZONE))
private fun midnight(ms: Long) = Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate().atStartOfDay(ZONE).toInstant().toEpochMilli()
private fun round2(x: Double) = (x * 100).roundToLong() / 100.0

class CbdriverServer(dataFile: File, private val port: Int = 0) {
    private val gson = GsonBuilder().serializeNulls().create()
    private val loadedAt = System.currentTimeMillis()
    private val data: Data = gson.fromJson(resolveTimes(JsonParser.parseString(dataFile.readText()), null), Data::class.java)
    private val dataDir = dataFile.absoluteFile.parentFile
    private val uploadList = ArrayList<Upload>()
    private var server: HttpServer? = null

    val drivers: List<Driver> get() = data.drivers
    val orders: List<Order> get() = data.orders
    val pushes: List<Push> get() = data.pushes
    /** Files uploaded to /oss/, in arrival order. */
    val uploads: List<Upload> get() = uploadList
    /** "http://127.0.0.1:<port>/cbdriver/" once started. */
    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/cbdriver/"

    init {
        // Orders without a price get the one their distance, minutes and waiting give.
        data.orders.filter { it.orderSum == 0.0 && it.status != 11 }.forEach { it.orderSum = orderPrice(it)["orderSum"]!! }
    }

    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        // The data file names this server's stored files without its port: they get the one it runs on.
        val oss = "http://127.0.0.1:${s.address.port}/oss/"
        for (d in data.drivers) {
            d.headIcon = d.headIcon?.replace(DATA_OSS, oss)
            d.cardFront = d.cardFront?.replace(DATA_OSS, oss)
            d.cardBack = d.cardBack?.replace(DATA_OSS, oss)
            d.driveCertificateMain = d.driveCertificateMain?.replace(DATA_OSS, oss)
            d.driveCertificateVice = d.driveCertificateVice?.replace(DATA_OSS, oss)
        }
        s.createContext("/cbdriver/") { ex -> synchronized(this) { handleApi(ex) } }
        s.createContext("/oss/") { ex -> synchronized(this) { handleOss(ex) } }
        s.start()
        server = s
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun order(id: String): Order? = data.orders.find { it.id == id }

    // ---- data file: "-25m", "today 40%", "-1d 21:40" or "yyyy-MM-dd HH:mm:ss" under keys ending in Time
    // (and timeOfAppointment, which stays a "yyyy-MM-dd HH:mm:ss" text)

    private fun resolveTimes(e: JsonElement, key: String?): JsonElement {
        when {
            e.isJsonObject -> e.asJsonObject.entrySet().forEach { it.setValue(resolveTimes(it.value, it.key)) }
            e.isJsonArray -> e.asJsonArray.let { a -> for (i in 0 until a.size()) a.set(i, resolveTimes(a[i], key)) }
            key != null && (key.endsWith("Time") || key == "timeOfAppointment") && e.isJsonPrimitive && e.asJsonPrimitive.isString && e.asString.isNotEmpty() -> {
                val ms = parseTime(e.asString)
                return if (key == "timeOfAppointment") JsonPrimitive(formatTime(ms)) else JsonPrimitive(ms)
            }
        }
        return e
    }

    private fun parseTime(s: String): Long {
        val today = Instant.ofEpochMilli(loadedAt).atZone(ZONE).toLocalDate()
        Regex("-(\\d+)m").matchEntire(s)?.let { return loadedAt - it.groupValues[1].toLong() * 60_000 }
        Regex("today (\\d+)%").matchEntire(s)?.let {
            val mid = midnight(loadedAt)
            return mid + (loadedAt - mid) * it.groupValues[1].toLong() / 100
        }
        Regex("([+-]\\d+)d (\\d+):(\\d+)").matchEntire(s)?.let {
            val (d, h, m) = it.destructured
            return today.plusDays(d.toLong()).atTime(h.toInt(), m.toInt()).atZone(ZONE).toInstant().toEpochMilli()
        }
        return dayOrTime(s, false)
    }

    /** "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd": its start, or with [end] the next day's start. */
    private fun dayOrTime(s: String, end: Boolean): Long =
        if (s.length == 10) LocalDate.parse(s).plusDays(if (end) 1 else 0).atStartOfDay(ZONE).toInstant().toEpochMilli()
        else LocalDateTime.parse(s, FMT).atZone(ZONE).toInstant().toEpochMilli()

    // ---- HTTP

    private fun handleApi(ex: HttpExchange) {
        val form = ex.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=').let { i -> if (i < 0) it.length else i }
            URLDecoder.decode(it.substring(0, i), Charsets.UTF_8) to URLDecoder.decode(it.substring(minOf(i + 1, it.length)), Charsets.UTF_8)
        }
        val answer: Map<String, Any?> = try {
            val token = ex.requestHeaders.getFirst(TOKEN_HEADER)
            val driver = data.drivers.find { it.token.isNotEmpty() && it.token == token }
                ?: throw Refused("登录已过期，请重新登录", 401)
            if (form.opt("userId") != null && form.req("userId").toInt() != driver.id) throw Refused("用户信息不符")
            val (msg, result) = route(ex.requestURI.path.removePrefix("/cbdriver/"), form, driver)
            mapOf("code" to 200, "msg" to msg, "data" to result)
        } catch (e: Refused) {
            mapOf("code" to e.code, "msg" to e.message)
        } catch (e: RuntimeException) {
            mapOf("code" to 500, "msg" to "参数错误：${e.message}")
        }
        send(ex, 200, gson.toJson(answer).toByteArray(Charsets.UTF_8), "application/json;charset=utf-8")
    }

    private fun handleOss(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/oss/")
        when (ex.requestMethod) {
            "PUT" -> {
                uploadList.add(Upload(path, ex.requestBody.readBytes()))
                send(ex, 200, ByteArray(0))
            }
            "GET" -> (uploadList.lastOrNull { it.path == path }?.bytes ?: data.files[path]?.let { File(dataDir, it).readBytes() })
                ?.let { send(ex, 200, it) } ?: send(ex, 404, ByteArray(0))
            else -> send(ex, 405, ByteArray(0))
        }
    }

    private fun send(ex: HttpExchange, code: Int, body: ByteArray, type: String = "application/octet-stream") {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
        ex.close()
    }

    private fun Map<String, String>.opt(k: String) = this[k]?.takeIf { it.isNotEmpty() }
    private fun Map<String, String>.req(k: String) = opt(k) ?: throw Refused("缺少参数$k")

    // ---- endpoints: (message, data)

    private fun route(path: String, f: Map<String, String>, d: Driver): Pair<String, Any?> {
        val now = System.currentTimeMillis()
        return when (path) {
            "driver/user/info" -> "获取成功" to userInfo(d, now)
            "driver/user/updateStatus" -> {
                val status = f.req("status").toInt()
                if (status !in 0..1) throw Refused("听单状态错误")
                d.status = status
                d.listenDuration = f.req("listenDuration").toLong()
                d.lastListenTime = f.req("lastListenTime").toLong()
                d.listenUpdateTime = now
                (if (status == 1) "开始听单" else "停止听单") to null
            }
            "driver/user/updateReceivingType" -> {
                val type = f.req("receivingType").toInt()
                if (type !in 0..2) throw Refused("接单类型错误")
                d.receivingType = type
                "设置成功" to null
            }
            "driver/user/updateBaseInfo" -> {
                if (f.opt("nickname") == null) throw Refused("请输入姓名")
                if (f.opt("tel") == null) throw Refused("请输入联系电话")
                if (f.opt("carNo") == null) throw Refused("请输入车牌号")
                d.headIcon = f["headIcon"]; d.nickname = f["nickname"]; d.address = f["address"]; d.tel = f["tel"]
                d.cardFront = f["cardFront"]; d.cardBack = f["cardBack"]
                d.driveCertificateMain = f["driveCertificateMain"]; d.driveCertificateVice = f["driveCertificateVice"]
                d.carNo = f["carNo"]; d.carColor = f["carColor"]; d.carModel = f["carModel"]
                if (f.opt("isBaseInfo") == "1") d.hasBaseInfo = 1
                "提交成功" to null
            }
            "driver/order/list" -> "获取成功" to page(orderList(f, d), f) { orderJson(it, now) }
            "driver/order/pushList" -> {
                val status = f.req("status").toInt()
                val list = data.pushes.filter { it.driverId == d.id && it.status == status }
                    .mapNotNull { p -> order(p.orderId)?.let { p to it } }
                    .filter { (_, o) -> d.receivingType == 0 || (d.receivingType == 1) == (o.type == 0) }
                    .sortedByDescending { it.first.createTime }
                "获取成功" to page(list, f) { (p, o) ->
                    linkedMapOf("id" to p.id, "isShow" to p.isShow, "createTime" to p.createTime,
                        "content" to pushContent(o), "orderInfo" to orderJson(o, now)).also { p.isShow = 1 }
                }
            }
            "driver/order/info" -> "获取成功" to orderJson(visibleOrder(d, f.req("orderId")), now)
            "driver/order/updateStatus" -> updateOrderStatus(ownOrder(d, f.req("orderId")), f, now)
            "driver/order/wait" -> {
                val o = ownOrder(d, f.req("orderId"))
                if (o.status != 2 && o.status != 3) throw Refused("只有等待乘客或行程中可以计时等待")
                val isWait = f.req("isWait").toInt()
                if (isWait !in 0..1) throw Refused("等待状态错误")
                o.isWait = isWait
                o.waitTime = if (isWait == 1) now else 0
                o.waitDuration = f.req("waitDuration").toLong()
                (if (isWait == 1) "开始等待" else "结束等待") to null
            }
            "driver/order/updatePushStatus" -> {
                val id = f.req("orderPushId").toInt()
                val p = data.pushes.find { it.id == id && it.driverId == d.id } ?: throw Refused("派单不存在")
                val o = order(p.orderId) ?: throw Refused("订单不存在")
                if (p.status != 0) throw Refused(if (o.driverId != 0 && o.driverId != d.id) "订单已被抢" else "派单已处理")
                when (f.req("status").toInt()) {
                    1 -> {
                        if (o.status == 11) throw Refused("订单已取消")
                        if (o.status != 0 || o.driverId != 0) throw Refused("订单已被抢")
                        o.driverId = d.id; o.status = 1; o.receiveTime = now
                        if (o.insuranceNo.isEmpty()) o.insuranceNo = "BX2000" + o.id
                        data.pushes.filter { it.orderId == o.id && it.status == 0 }.forEach { it.status = 2 }
                        p.status = 1
                        "接单成功" to null
                    }
                    2 -> { p.status = 2; "已拒绝接单" to null }
                    else -> throw Refused("派单处理类型错误")
                }
            }
            "driver/order/predictPrice" -> {
                val rule = rule(f.req("type").toInt())
                val id = f.opt("orderId")
                if (id == null) {
                    "获取成功" to price(rule, f.opt("distance")?.toDouble() ?: 0.0, f.opt("duration")?.toInt() ?: 0, 0)
                } else {
                    val o = visibleOrder(d, id)
                    val mine = o.driverId == d.id
                    if (mine && o.status <= 3) f.opt("distance")?.let { o.distance = it.toDouble() }
                    val p = price(rule, o.distance, f.opt("duration")?.toInt() ?: tripMinutes(o, now), waitMinutes(o, now))
                    if (mine && o.status in 1..3) o.orderSum = p["orderSum"]!!
                    "获取成功" to p
                }
            }
            "driver/order/delete" -> {
                val o = ownOrder(d, f.req("orderId"))
                if (o.status != 10 && o.status != 11) throw Refused("只能删除已完成或已取消的订单")
                o.deleted = true
                "删除成功" to null
            }
            "driver/order/cancel" -> {
                val o = ownOrder(d, f.req("orderId"))
                if (o.status !in 0..2) throw Refused("行程已开始，不能取消订单")
                o.status = 11
                "取消成功" to null
            }
            "driver/comment/tongji" -> {
                val scores = data.orders.filter { it.driverId == d.id }.mapNotNull { it.comment?.score }
                "获取成功" to linkedMapOf(
                    "score" to if (scores.isEmpty()) 0.0 else (scores.average() * 10).roundToLong() / 10.0,
                    "totalOrderNum" to scores.size,
                    "levelList" to scores.groupBy { it.roundToLong().toDouble() }.toSortedMap(reverseOrder())
                        .map { (level, list) -> linkedMapOf("scorel" to level, "orderNum" to list.size) })
            }
            "driver/comment/list" -> {
                val comments = data.orders.filter { it.driverId == d.id }.mapNotNull { it.comment }.sortedByDescending { it.createTime }
                "获取成功" to page(comments, f) { commentJson(it) }
            }
            else -> throw Refused("接口不存在", 404)
        }
    }

    private fun userInfo(d: Driver, now: Long): Map<String, Any?> {
        val today = midnight(now)
        val received = data.orders.filter { it.driverId == d.id }
        return linkedMapOf(
            "id" to d.id,
            "totalReceiveOrderNum" to received.size,
            "currentReceiveOrderNum" to received.count { it.receiveTime < today },
            "todayListenDuration" to if (d.listenUpdateTime >= today) d.listenDuration else 0L,
            "todayLastListenTime" to d.lastListenTime,
            "status" to d.status,
            "todayIncome" to round2(received.filter { it.status == 10 && it.finishTime >= today }.sumOf { it.orderSum }),
            "receivingType" to d.receivingType,
            "headIcon" to d.headIcon, "nickname" to d.nickname, "address" to d.address, "tel" to d.tel,
            "cardFront" to d.cardFront, "cardBack" to d.cardBack,
            "driveCertificateMain" to d.driveCertificateMain, "driveCertificateVice" to d.driveCertificateVice,
            "carNo" to d.carNo, "carColor" to d.carColor, "carModel" to d.carModel)
    }

    private fun orderList(f: Map<String, String>, d: Driver): List<Order> {
        var list: List<Order> = data.orders.filter { it.driverId == d.id && !it.deleted }
        if (f.opt("isDaijia") == "1") list = list.filter { it.type in 1..3 }
        f.opt("type")?.toInt()?.let { t -> list = list.filter { it.type == t } }
        f.opt("status")?.toInt()?.takeIf { it != -1 }?.let { s -> list = list.filter { it.status == s } }
        if (f.opt("isJinxingzhong") == "1") list = list.filter { it.status in 1..4 }
        if (f.opt("isJinxingzhong") == "0") list = list.filter { it.status >= 10 }
        f.opt("keyword")?.let { k -> list = list.filter { k in it.id || k in it.detail.startAddr || k in it.detail.endAddr } }
        f.opt("payStatus")?.toInt()?.let { s -> list = list.filter { it.payStatus == s } }
        f.opt("startTime")?.let { dayOrTime(it, false) }?.let { t -> list = list.filter { it.createTime >= t } }
        f.opt("endTime")?.let { dayOrTime(it, it.length == 10) }?.let { t -> list = list.filter { it.createTime <= t } }
        return list.sortedByDescending { it.createTime }
    }

    private fun updateOrderStatus(o: Order, f: Map<String, String>, now: Long): Pair<String, Any?> {
        val status = f.opt("status")?.toInt()
        if (status != null && status != o.status) {
            when (o.status to status) {
                1 to 2 -> Unit
                2 to 3 -> {
                    if (o.isWait == 1 && o.waitTime > 0) o.waitDuration += (now - o.waitTime) / 1000
                    o.isWait = 0; o.waitTime = 0; o.startTime = now
                }
                3 to 4 -> {
                    o.duration = tripMinutes(o, now)
                    o.arriveTime = now
                    o.status = 4
                    o.orderSum = orderPrice(o)["orderSum"]!!
                }
                4 to 10 -> { o.finishTime = now; o.payStatus = 1 }
                else -> throw Refused("订单状态已变化")
            }
            o.status = status
        }
        f.opt("trackIdDriver")?.let { o.trackIdDriver = it.toLong() }
        f.opt("trackId")?.let { o.trackId = it.toLong() }
        return "操作成功" to null
    }

    private fun ownOrder(d: Driver, id: String) = order(id)?.takeIf { it.driverId == d.id } ?: throw Refused("订单不存在")

    /** The driver's order, or one still pending that was dispatched to him. */
    private fun visibleOrder(d: Driver, id: String) = order(id)?.takeIf { o ->
        o.driverId == d.id || data.pushes.any { it.orderId == id && it.driverId == d.id && it.status == 0 }
    } ?: throw Refused("订单不存在")

    // ---- prices

    private fun rule(type: Int) = data.priceRules.find { it.type == type } ?: throw Refused("没有该计价规则")

    /** Minutes of the trip: so far while it runs, else the stored (estimated or fixed) minutes. */
    private fun tripMinutes(o: Order, now: Long) =
        if (o.status == 3 && o.startTime > 0) ((now - o.startTime) / 60_000).toInt() else o.duration

    private fun waitMinutes(o: Order, now: Long) =
        ((o.waitDuration + if (o.isWait == 1 && o.waitTime > 0) (now - o.waitTime) / 1000 else 0) / 60).toInt()

    private fun orderPrice(o: Order): Map<String, Double> {
        val now = System.currentTimeMillis()
        return price(rule(if (o.type == 0) 0 else 1), o.distance, tripMinutes(o, now), waitMinutes(o, now))
    }

    private fun price(r: PriceRule, km: Double, minutes: Int, waitMinutes: Int): Map<String, Double> {
        val distanceSurcharge = round2(maxOf(0.0, km - r.includedKm) * r.perKm)
        val timeSurcharge = round2(maxOf(0, minutes - r.includedMinutes) * r.perMinute)
        val waitTimeMoney = round2(maxOf(0, waitMinutes - r.freeWaitMinutes) * r.perWaitMinute)
        return linkedMapOf("startingPrice" to r.startingPrice, "duration" to minutes.toDouble(), "timeSurcharge" to timeSurcharge,
            "waitTime" to waitMinutes.toDouble(), "waitTimeMoney" to waitTimeMoney, "distance" to round2(km),
            "distanceSurcharge" to distanceSurcharge,
            "orderSum" to round2(r.startingPrice + distanceSurcharge + timeSurcharge + waitTimeMoney))
    }

    // ---- JSON shapes the app reads

    private fun <T> page(all: List<T>, f: Map<String, String>, json: (T) -> Any?): Map<String, Any?> {
        val num = maxOf(1, f.opt("pageNum")?.toInt() ?: 1)
        val size = maxOf(1, f.opt("pageSize")?.toInt() ?: 10)
        val from = minOf(all.size, (num - 1) * size)
        val to = minOf(all.size, from + size)
        return linkedMapOf("pageNum" to num, "pageSize" to size, "total" to all.size,
            "isLastPage" to (to >= all.size), "list" to all.subList(from, to).map(json))
    }

    private fun orderJson(o: Order, now: Long): Map<String, Any?> {
        val detail = gson.toJsonTree(o.detail).asJsonObject.apply {
            addProperty("distance", o.distance)
            addProperty("duration", tripMinutes(o, now))
            addProperty("waitTime", waitMinutes(o, now))
        }
        val driverList = if (o.driverId == 0) emptyList() else
            listOf(linkedMapOf("waitTime" to o.waitTime, "waitDuration" to o.waitDuration, "isWait" to o.isWait))
        return linkedMapOf("id" to o.id, "status" to o.status, "type" to o.type, "payType" to o.payType,
            "payStatus" to o.payStatus, "orderSum" to o.orderSum, "trackId" to o.trackId, "trackIdDriver" to o.trackIdDriver,
            "isComment" to (if (o.comment != null) 1 else 0), "verifyStatus" to o.verifyStatus,
            "insuranceNo" to o.insuranceNo, "createTime" to formatTime(o.createTime), "userInfo" to o.user,
            "orderDetail" to detail, "orderDriverList" to driverList, "commentInfo" to o.comment?.let { commentJson(it) })
    }

    private fun commentJson(c: Comment) =
        linkedMapOf("content" to c.content, "score" to c.score, "createTime" to formatTime(c.createTime))

    private fun pushContent(o: Order): String {
        val time = if (o.type == 2) "，预约${o.detail.timeOfAppointment}" else ""
        return "${TYPE_NAMES.getOrElse(o.type) { "订单" }}：${o.detail.startAddr} → ${o.detail.endAddr}，约${o.distance}公里$time"
    }
}

/** Args: data file (default stubs/cbdriver/sample-data.json), port (default 9100). Prints the base URL. */
fun main(args: Array<String>) {
    val server = CbdriverServer(File(args.getOrElse(0) { "stubs/cbdriver/sample-data.json" }), args.getOrNull(1)?.toInt() ?: 9100)
    println(server.start())
}
