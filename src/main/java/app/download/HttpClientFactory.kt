package app.download

import okhttp3.Authenticator
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import timber.log.Timber
import java.net.Proxy
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * HttpClient 工厂，统一创建各种配置的 HttpClient 实例，
 * 集中超时、代理、SSL、不安全客户端等配置逻辑。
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
            proxy(proxy)
            if (proxyAuthenticator != null) {
                proxyAuthenticator(proxyAuthenticator)
            }
        }.build()
    }

    /** 创建不校验证书和主机名、不跟随重定向的 HttpClient */
    fun createUnsafeClient(): OkHttpClient {
        try {
            val trustAll = arrayOf<TrustManager>(object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<out X509Certificate?>?, authType: String?) {}
                override fun checkServerTrusted(chain: Array<out X509Certificate?>?, authType: String?) {}
                override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
            })
            val sc = SSLContext.getInstance("SSL")
            sc.init(null, trustAll, SecureRandom())
            val socketFactory = sc.socketFactory
            return OkHttpClient.Builder().apply {
                sslSocketFactory(socketFactory, trustAll[0] as X509TrustManager)
                hostnameVerifier(HostnameVerifier { _, _ -> true })
                Timber.tag("OkHttpHelper").w("build UNSAFE client followRedirects=false")
                followRedirects(false)
            }.build()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
