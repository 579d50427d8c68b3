package app.download

import e7.w_2
import e7.x_2
import e7.y_2
import e7.z_2
import io.sentry.c6_2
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

    val jsonMediaType: x_2 = w_2.b("application/json; charset=utf-8")

    /** 创建默认 HttpClient */
    fun createDefaultClient(): z_2 {
        val timeoutMs = 15000
        Timber.b("OkHttpHelper").a("build http client connectTimeout=%dms readTimeout=%dms", timeoutMs, timeoutMs)
        return z_2(y_2().apply {
            a(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            b(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
        })
    }

    /** 创建代理 HttpClient，支持代理认证 */
    fun createProxyClient(proxy: Proxy?, proxyAuthenticator: c6_2?): z_2 {
        val timeoutMs = 10000
        Timber.b("OkHttpHelper").a("build proxy client connectTimeout=%dms readTimeout=%dms proxy=%s auth=%b", timeoutMs, timeoutMs, proxy, proxyAuthenticator != null)
        return z_2(y_2().apply {
            a(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            b(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            m = proxy
            if (proxyAuthenticator != null) {
                n = proxyAuthenticator
            }
        })
    }

    /** 创建不校验证书和主机名、不跟随重定向的 HttpClient */
    fun createUnsafeClient(): z_2 {
        try {
            val trustAll = arrayOf<TrustManager>(object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<out X509Certificate?>?, authType: String?) {}
                override fun checkServerTrusted(chain: Array<out X509Certificate?>?, authType: String?) {}
                override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
            })
            val sc = SSLContext.getInstance("SSL")
            sc.init(null, trustAll, SecureRandom())
            val socketFactory = sc.socketFactory
            return z_2(y_2().apply {
                c(socketFactory, trustAll[0] as X509TrustManager)
                t = HostnameVerifier { _, _ -> true }
                Timber.b("OkHttpHelper").k("build UNSAFE client followRedirects=false")
                i = false
            })
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
