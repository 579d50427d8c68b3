/*
 * Holds process-wide networking singletons: an OkHttpClient with DoH-fallback DNS and 15-second
 * timeouts, a single-thread executor that runs tasks one at a time in submission order, and a
 * main-thread Handler. settings must be assigned before it is read.
 */
package app.download

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import l3.Settings
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 共享网络资源：带 DoH 回退 DNS 的 HttpClient、单线程执行器和主线程 Handler。
 */
class SharedNetwork {

    lateinit var settings: Settings

    companion object {

        @JvmField
        val client: OkHttpClient = OkHttpClient.Builder().apply {
            dns(DohFallbackDns())
            connectTimeout(15L, TimeUnit.SECONDS)
            readTimeout(15L, TimeUnit.SECONDS)
        }.build()

        @JvmField
        val executor: ExecutorService = Executors.newSingleThreadExecutor()

        @JvmField
        val mainHandler: Handler = Handler(Looper.getMainLooper())
    }
}
