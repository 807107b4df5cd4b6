// Stands in for the shop's server, which cannot be had: a small HTTP server on this machine that
// answers every ShopApi and UserApi endpoint, the tabs' mpUrl lists, the hybrid config and the
// images, each computed from the request (city, category, page, token, location) over the data
// it ships (server/shop.json). Replies are {code, message, data}; code "1000" is success.
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class ShopServer(port: Int) {
    private val db = JsonParser.parseString(ShopServer::class.java.getResource("/server/shop.json")!!.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    val port: Int get() = server.address.port
    /** Push client ids reported by the app, with their signatures. */
    val devices = ConcurrentHashMap<String, String>()

    /** One request: its path, query and body fields, and the user its token names. */
    private inner class Call(val ex: HttpExchange) {
        val path: String = ex.requestURI.path
        val params = HashMap<String, String>()
        init {
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val form = if (ex.requestHeaders.getFirst("Content-Type").orEmpty().contains("json")) "" else body
            (ex.requestURI.rawQuery.orEmpty() + "&" + form).split("&").filter { "=" in it }
                .forEach { params[dec(it.substringBefore("="))] = dec(it.substringAfter("=")) }
            if (form.isEmpty() && body.isNotBlank()) JsonParser.parseString(body).asJsonObject.entrySet()
                .forEach { (k, v) -> if (!v.isJsonNull) params[k] = v.asString }
        }
        fun str(k: String) = params[k].orEmpty()
        fun int(k: String, def: Int) = params[k]?.toIntOrNull() ?: def
        val token = ex.requestHeaders.getFirst("xfk-token") ?: params["accessToken"].orEmpty()
        val user: JsonObject? = list("users").firstOrNull { s(it, "token") == token }
        val badToken = token.isNotEmpty() && user == null
    }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
    private fun list(key: String) = db.getAsJsonArray(key).map { it.asJsonObject }
    private fun s(o: JsonObject, k: String) = o.get(k)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
    private fun copy(o: JsonObject) = o.deepCopy()
    private fun arr(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    /** The city named by id or code; a blank name is the first (default) city. */
    private fun city(idOrCode: String) =
        if (idOrCode.isBlank()) list("cities")[0] else list("cities").firstOrNull { s(it, "id") == idOrCode || s(it, "code") == idOrCode }

    private fun shop(id: String) = list("shops").first { s(it, "shopId") == id }

    /** Metres between two points, or null when the request gave no usable location. */
    private fun metres(lat: String, lon: String, o: JsonObject): Double? {
        val a = lat.toDoubleOrNull() ?: return null
        val b = lon.toDoubleOrNull() ?: return null
        val r = Math.PI / 180
        val la = s(o, "latitude").toDouble() * r
        val h = sin((la - a * r) / 2).let { it * it } + cos(a * r) * cos(la) * sin((s(o, "longitude").toDouble() - b) * r / 2).let { it * it }
        return 2 * 6371000 * asin(sqrt(h))
    }

    private fun fmt(m: Double?) = m?.let { if (it < 1000) "${it.toInt()}m" else String.format("%.1fkm", it / 1000) }

    /** The city's goods, each with its shop's name and address and its distance from the request's location. */
    private fun goods(c: Call, city: JsonObject?, lat: String = c.str("latitude"), lon: String = c.str("longitude")) =
        list("goods").map { g ->
            val shop = shop(s(g, "shopId"))
            copy(g).apply {
                addProperty("shopName", s(shop, "shopName")); addProperty("address", s(shop, "address"))
                addProperty("cityId", s(shop, "cityId")); add("distanceM", metres(lat, lon, shop)?.let { com.google.gson.JsonPrimitive(it) } ?: JsonNull.INSTANCE)
                addProperty("fmtDistance", fmt(metres(lat, lon, shop)))
            }
        }.filter { city != null && s(it, "cityId") == s(city, "id") }

    /** One page (1-based) of the list, in the fields of GoodsResp / CategoryTabDetailsResp. */
    private fun page(items: List<JsonObject>, page: Int, size: Int) = JsonObject().apply {
        addProperty("currPage", page); addProperty("pageSize", size); addProperty("totalCount", items.size)
        addProperty("totalPage", (items.size + size - 1) / size)
        addProperty("sellOutCount", items.count { s(it, "isSaleOut") == "1" })
        add("list", arr(items.drop((page - 1).coerceAtLeast(0) * size).take(size)))
    }

    private fun handle(c: Call): JsonElement? {
        val tab = list("tabs").firstOrNull { s(it, "mpUrl") == c.path }
        if (tab != null) {
            val city = city(c.str("cityId"))
            val match = tab.getAsJsonObject("match")?.entrySet().orEmpty()
            val type = c.str("goodsType").takeIf { it != "0" && it.isNotEmpty() }
            val items = goods(c, city.takeIf { tabOpen(tab, it) }).filter { g ->
                (type == null || s(g, "goodsType") == type) && match.all { s(g, it.key) == it.value.asString } &&
                    (s(g, "isLimitNew") != "1" || c.int("isNewUser", 0) == 1)
            }
            val by = s(tab, "sortBy")
            val sorted = if (by == "distance") items.sortedBy { it.get("distanceM").takeIf { !it.isJsonNull }?.asDouble ?: Double.MAX_VALUE }
            else items.sortedByDescending { s(it, by).toLong() }
            return page(sorted, c.int("currPage", 1), c.int("pageSize", 20))
        }
        return when (c.path) {
            "/api/home/banners" -> {
                val city = city(c.str("cityId")) ?: return arr(emptyList())
                arr(list("banners").filter { b ->
                    s(b, "position") == c.str("position") && b.getAsJsonArray("cities").let { it.size() == 0 || it.any { x -> x.asString == s(city, "id") } }
                }.map { b ->
                    val shop = s(b, "shopId").takeIf { it.isNotEmpty() }?.let { shop(it) }
                    copy(b).apply {
                        addProperty("shopName", shop?.let { s(it, "shopName") }.orEmpty())
                        addProperty("distance", shop?.let { fmt(metres(c.str("latitude"), c.str("longitude"), it)) }.orEmpty())
                    }
                })
            }
            "/api/category/hot" -> city(c.str("cityId")).let { city ->
                val cats = goods(c, city).map { s(it, "catId") }.toSet()
                arr(list("categories").filter { it.get("categoryId").asInt == 0 || s(it, "categoryId") in cats }.sortedBy { it.get("sort").asInt })
            }
            "/api/goods/explosive" -> {
                val newUser = c.int("isNewUser", 0) == 1
                val items = goods(c, city(c.str("cityId"))).filter { s(it, if (newUser) "isLimitNew" else "isHotCakes") == "1" }
                page(items, c.int("page", 1), c.int("limit", 10)).apply { addProperty("type", if (newUser) 1 else 2) }
            }
            "/api/category/goods" -> {
                val cat = c.str("hotCatId")
                val items = goods(c, city(c.str("cityId"))).filter { if (cat == "0") s(it, "isRecommend") == "1" else s(it, "catId") == cat }
                page(items, c.int("currPage", 1), c.int("pageSize", 20)).apply { addProperty("type", 0) }
            }
            "/api/city/locate" -> {
                if (c.str("latitude").toDoubleOrNull() == null || c.str("longitude").toDoubleOrNull() == null) throw Fail("2000", "定位失败")
                list("cities").minByOrNull { metres(c.str("latitude"), c.str("longitude"), it)!! }
            }
            "/api/home/tabs" -> arr(list("tabs").filter { tabOpen(it, city(c.str("cityId"))) }.sortedBy { s(it, "tabOrder").toInt() })
            "/api/home/kingkong" -> city(c.str("cityCode")).let { city ->
                arr(list("kingkong").filter { k -> city != null && k.getAsJsonArray("cityCodes").let { it.size() == 0 || it.any { x -> x.asString == s(city, "code") } } })
            }
            "/api/user/device" -> {
                if (c.str("clientId").isBlank() || !c.str("sign").matches(Regex("[0-9a-f]{64}"))) throw Fail("2000", "参数错误")
                devices[c.str("clientId")] = c.str("sign"); null
            }
            "/api/user/wechat-subscribe" -> JsonObject().apply { addProperty("subscribe", login(c).get("subscribe").asInt) }
            "/api/user/hb-expire-popup" -> {
                val soon = login(c).getAsJsonArray("redPackets").map { it.asJsonObject }.filter { it.get("daysLeft").asInt <= 3 }
                JsonObject().apply {
                    addProperty("isPopup", soon.isNotEmpty())
                    addProperty("popupDes", if (soon.isEmpty()) "" else String.format(s(db, "hbExpireText"), soon.size,
                        soon.sumOf { it.get("amount").asBigDecimal }.toPlainString(), soon.minOf { it.get("daysLeft").asInt }))
                }
            }
            "/api/user/random-config-user" -> {
                if (c.badToken) throw Fail("1001", "登录已过期")
                val users = list("wechatUsers")
                var n = Math.floorMod((c.token + c.str("type")).hashCode(), users.sumOf { it.get("weight").asInt })
                val pick = users.first { n -= it.get("weight").asInt; n < 0 }
                JsonObject().apply { addProperty("configCommissionUser", s(pick, "wechatId")) }
            }
            "/api/config/common" -> db.get("commonConfig")
            "/api/message/unread-count" -> {
                if (c.badToken) throw Fail("1001", "登录已过期")
                val id = c.user?.let { s(it, "id") }
                JsonObject().apply { addProperty("count", list("messages").count { !it.get("read").asBoolean && (s(it, "userId") == "*" || s(it, "userId") == id) }) }
            }
            "/api/home/popups" -> {
                if (c.badToken) throw Fail("1001", "登录已过期")
                arr(c.user?.getAsJsonArray("popups")?.map { code ->
                    JsonObject().apply { addProperty("code", code.asInt); add("ext", db.getAsJsonObject("popups").get(code.asString)) }
                }.orEmpty())
            }
            else -> throw NotFound()
        }
    }

    private fun tabOpen(tab: JsonObject, city: JsonObject?) =
        city != null && (tab.getAsJsonArray("cities")?.any { it.asString == s(city, "id") } ?: true)

    private fun login(c: Call) = c.user ?: throw Fail("1001", if (c.badToken) "登录已过期" else "请先登录")

    private class Fail(val code: String, message: String) : Exception(message)
    private class NotFound : Exception()

    private fun reply(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        if (ex.requestMethod == "HEAD") ex.responseHeaders.add("Content-Length", bytes.size.toString())
        ex.sendResponseHeaders(status, if (bytes.isEmpty() || ex.requestMethod == "HEAD") -1 else bytes.size.toLong())
        ex.responseBody.use { if (ex.requestMethod != "HEAD") it.write(bytes) }
    }

    /** A square PNG in a colour taken from the image's name. */
    private fun image(name: String): ByteArray {
        val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics().apply { color = java.awt.Color(name.hashCode() and 0xFFFFFF); fillRect(0, 0, 96, 96) }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it, "shop-server").apply { isDaemon = true } }
        server.createContext("/") { ex ->
            try {
                val path = ex.requestURI.path
                val host = "http://localhost:$port/"
                when {
                    path.startsWith("/img/") -> reply(ex, 200, "image/png", image(path))
                    path == "/app/hybrid/config_v2.json" -> reply(ex, 200, "application/json", db.get("hybrid").toString().toByteArray())
                    else -> {
                        val body = try {
                            JsonObject().apply { addProperty("code", "1000"); addProperty("message", "成功"); add("data", handle(Call(ex))) }
                        } catch (e: Fail) {
                            JsonObject().apply { addProperty("code", e.code); addProperty("message", e.message); add("data", null) }
                        }
                        reply(ex, 200, "application/json; charset=utf-8", GsonBuilder().disableHtmlEscaping().create().toJson(body).replace("\"img/", "\"${host}img/").toByteArray())
                    }
                }
            } catch (e: NotFound) {
                reply(ex, 404, "text/plain", ByteArray(0))
            } catch (e: Exception) {
                e.printStackTrace()
                reply(ex, 500, "text/plain", e.toString().toByteArray())
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    companion object {
        /** Runs alone: `ShopServer [port]` (default 8780). */
        @JvmStatic
        fun main(args: Array<String>) {
            println("Shop server on http://localhost:" + ShopServer(args.firstOrNull()?.toInt() ?: 8780).port + "/")
        }
    }
}
