/*
 * Resolves hostnames for OkHttp by trying the platform resolver first and, only when that throws
 * UnknownHostException, querying each JSON DNS-over-HTTPS URL in dohUrls in order. lookup drives
 * this sequence, and queryDoh makes one GET per URL through the class's own client. A failing URL
 * is logged and the next one is tried, and lookup throws only when every URL has failed.
 */
package app.download

import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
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
class DohFallbackDns : Dns {

    /**
     * The 5-second connect and read timeouts bound each DoH attempt. This client has no custom Dns
     * set, so DoH requests never call back into lookup.
     */
    val client = OkHttpClient.Builder().apply {
        connectTimeout(5L, TimeUnit.SECONDS)
        readTimeout(5L, TimeUnit.SECONDS)
    }.build()

    override fun lookup(hostname: String): List<InetAddress> {
        // Try native DNS first
        try {
            return try {
                InetAddress.getAllByName(hostname).toList()
            } catch (e: NullPointerException) {
                // A NullPointerException from the platform lookup is rewrapped as
                // UnknownHostException with its cause kept, so the catch below takes the DoH path
                // instead of letting it escape.
                throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
            }
        } catch (nativeEx: UnknownHostException) {
            Timber.tag("FallbackDns").w("System DNS failed for %s, trying DoH fallback", hostname)
        }

        // Fallback: DoH with well-known IPs
        for (dohUrl in dohUrls) {
            try {
                val addresses = queryDoh(dohUrl, hostname)
                Timber.tag("FallbackDns").d("DoH resolved %s via %s → %d addresses", hostname, dohUrl, addresses.size)
                // The first URL that yields at least one address wins, and later URLs are not
                // queried.
                return addresses
            } catch (e: Exception) {
                Timber.tag("FallbackDns").w("DoH failed for %s via %s: %s", hostname, dohUrl, e.message)
            }
        }
        // Reached only after every URL failed, and it fails in the way the Dns contract expects.
        throw UnknownHostException("All DNS resolvers failed for $hostname")
    }

    @Throws(Exception::class)
    fun queryDoh(baseUrl: String, hostname: String): ArrayList<InetAddress> {
        val url = "$baseUrl?name=$hostname&type=A"
        val builder = Request.Builder()
        builder.url(url)
        builder.header("Accept", "application/dns-json")
        val request = builder.build()

        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw Exception("DoH request failed: ${response.code}")
            }
            val body = response.body!!.string()
            // A missing or empty Answer array means the resolver returned no records for the name.
            val answer = JSONObject(body).optJSONArray("Answer")
            if (answer == null || answer.length() == 0) {
                throw UnknownHostException("No DNS answers for $hostname")
            }
            val addrs = ArrayList<InetAddress>()
            for (i in 0 until answer.length()) {
                val rec = answer.getJSONObject(i)
                val type = rec.getInt("type")
                // Only types 1 (A) and 28 (AAAA) are kept, and other record types in the same
                // array are skipped; the data field is address text, which getByName parses
                // without a lookup.
                if (type == 1 || type == 28) {
                    addrs.add(InetAddress.getByName(rec.getString("data")))
                }
            }
            // This is reached when Answer held only non-address records, so lookup moves on to the
            // next URL.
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
