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
