/*
 * Builds OkHttpClient variants: a plain client with 15-second timeouts, a proxy client with
 * 10-second timeouts and optional proxy authentication, and a client that does not follow
 * redirects and checks certificates against the platform trust store. Every call builds a fresh
 * client with its own connection pool, so callers should keep the instance they get. jsonMediaType
 * is the shared UTF-8 JSON content type for request bodies.
 */
package app.download

import okhttp3.Authenticator
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import timber.log.Timber
import java.net.Proxy
import okhttp3.internal.tls.OkHostnameVerifier
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * HttpClient 工厂，统一创建各种配置的 HttpClient 实例，
 * 集中超时、代理、SSL、不跟随重定向客户端等配置逻辑。
 */
object HttpClientFactory {

    val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    /** 创建默认 HttpClient */
    fun createDefaultClient(): OkHttpClient {
        val timeoutMs = 15000
        Timber.tag("OkHttpHelper").d("build http client connectTimeout=%dms readTimeout=%dms", timeoutMs, timeoutMs)
        return OkHttpClient.Builder().apply {
            connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
        }.build()
    }

    /** 创建代理 HttpClient，支持代理认证 */
    fun createProxyClient(proxy: Proxy?, proxyAuthenticator: Authenticator?): OkHttpClient {
        val timeoutMs = 10000
        Timber.tag("OkHttpHelper").d("build proxy client connectTimeout=%dms readTimeout=%dms proxy=%s auth=%b", timeoutMs, timeoutMs, proxy, proxyAuthenticator != null)
        return OkHttpClient.Builder().apply {
            connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            // A null proxy leaves OkHttp's normal proxy selection in effect.
            proxy(proxy)
            // The authenticator is set only when one is given, otherwise OkHttp's default stays in
            // place.
            if (proxyAuthenticator != null) {
                proxyAuthenticator(proxyAuthenticator)
            }
        }.build()
    }

    /** 创建按系统信任证书校验、不跟随重定向的 HttpClient */
    fun createNoRedirectClient(): OkHttpClient {
        try {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init(null as KeyStore?)
            val trustManagers = factory.trustManagers
            val sc = SSLContext.getInstance("SSL")
            sc.init(null, trustManagers, SecureRandom())
            val socketFactory = sc.socketFactory
            return OkHttpClient.Builder().apply {
                // OkHttp needs the trust manager that matches the socket factory, and the first
                // default trust manager is cast to X509TrustManager.
                sslSocketFactory(socketFactory, trustManagers[0] as X509TrustManager)
                hostnameVerifier(OkHostnameVerifier)
                Timber.tag("OkHttpHelper").w("build client followRedirects=false")
                // With redirects off, a 3xx response reaches the caller unchanged, so it can read
                // Location itself.
                followRedirects(false)
            }.build()
        } catch (e: Exception) {
            // Any TLS setup failure is rethrown unchecked, so callers need no checked handling.
            throw RuntimeException(e)
        }
    }
}
