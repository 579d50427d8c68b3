package app.download

import b4.c_2
import e7.b0_2
import e7.o_2
import e7.y_2
import e7.z_2
import org.json.JSONObject
import timber.log.Timber
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * DoH (DNS over HTTPS) fallback resolver.
 *
 * First attempts system DNS. On UnknownHostException, falls back to DNS over
 * HTTPS via public resolvers (Cloudflare, then Google), addressed by IP so
 * that no local DNS lookup is needed.
 */
class DohFallbackDns : o_2 {

    val client = z_2(y_2().apply {
        a(5L, TimeUnit.SECONDS)
        b(5L, TimeUnit.SECONDS)
    })

    override fun b(hostname: String): List<InetAddress> {
        // Try native DNS first
        try {
            return try {
                InetAddress.getAllByName(hostname).toList()
            } catch (e: NullPointerException) {
                throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
            }
        } catch (nativeEx: UnknownHostException) {
            Timber.b("FallbackDns").k("System DNS failed for %s, trying DoH fallback", hostname)
        }

        // Fallback: DoH with well-known IPs
        for (dohUrl in dohUrls) {
            try {
                val addresses = queryDoh(dohUrl, hostname)
                Timber.b("FallbackDns").a("DoH resolved %s via %s → %d addresses", hostname, dohUrl, addresses.size)
                return addresses
            } catch (e: Exception) {
                Timber.b("FallbackDns").k("DoH failed for %s via %s: %s", hostname, dohUrl, e.message)
            }
        }
        throw UnknownHostException("All DNS resolvers failed for $hostname")
    }

    @Throws(Exception::class)
    fun queryDoh(baseUrl: String, hostname: String): ArrayList<InetAddress> {
        val url = "$baseUrl?name=$hostname&type=A"
        val builder = c_2()
        builder.n(url)
        builder.g("Accept", "application/dns-json")
        val request = b0_2(builder)

        client.a(request).d().use { response ->
            if (!response.B) {
                throw Exception("DoH request failed: ${response.p}")
            }
            val body = response.s.q()
            val answer = JSONObject(body).optJSONArray("Answer")
            if (answer == null || answer.length() == 0) {
                throw UnknownHostException("No DNS answers for $hostname")
            }
            val addrs = ArrayList<InetAddress>()
            for (i in 0 until answer.length()) {
                val rec = answer.getJSONObject(i)
                val type = rec.getInt("type")
                if (type == 1 || type == 28) {
                    addrs.add(InetAddress.getByName(rec.getString("data")))
                }
            }
            if (addrs.isEmpty()) {
                throw UnknownHostException("No A/AAAA records for $hostname")
            }
            return addrs
        }
    }

    companion object {
        @JvmField
        val dohUrls = arrayOf(
            "https://1.1.1.1/dns-query",
            "https://[2606:4700:4700::1111]/dns-query",
            "https://8.8.8.8/resolve",
            "https://[2001:4860:4860::8888]/resolve",
        )
    }
}
