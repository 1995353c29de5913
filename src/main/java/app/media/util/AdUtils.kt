package app.media.util

import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Callable

// Checks connectivity by opening a TCP connection to a public DNS server.
internal class ConnectivityChecker : Callable<Boolean?> {
    /**
     * Performs blocking network I/O, which Android forbids on the main thread. Any connect failure
     * yields false.
     */
    override fun call(): Boolean {
        return try {
            val sock = Socket()
            val socketAddress = InetSocketAddress("8.8.8.8", 53)
            sock.connect(socketAddress)
            sock.close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        val instance = ConnectivityChecker()
    }
}

/**
 * The SDK's shared helpers.
 */
object AdUtils {

    /** Keeps the JIO_DATA header and the headers of the last ad server answer. */
    val headerStore = HeaderStore()

    class HeaderStore {
        var jioData: String? = null
            private set
        var headers: Map<String, String>? = null
            private set

        fun store(jioData: String?, headers: Map<String, String>?) {
            this.jioData = jioData
            this.headers = headers
        }
    }

    /** The throwable's stack trace as text. */
    fun getStackTraceString(e: Throwable?): String {
        return android.util.Log.getStackTraceString(e)
    }
}
