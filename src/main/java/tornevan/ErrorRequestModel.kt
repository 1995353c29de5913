/*
 * Serializable record of one error report: device, app, session, network and media details plus a
 * severity, all nullable and unset by default. TorneVanLogger passes it to AdUtils.buildErrorData
 * and checks its severity against ErrorFlags.
 */
package tornevan

import java.io.Serializable

class ErrorRequestModel : Serializable {
    var osVersion: String? = null
    var deviceId: String? = null
    var platform: String? = null
    var appName: String? = null
    var sessionId: String? = null
    var networkType: String? = null
    var carrier: String? = null
    var region: String? = null
    var severity: Severity? = null
    var mediaUrl: String? = null
    var requestId: String? = null
    var cdnUrl: String? = null
    private var errorMessage: String? = null

    fun getErrorMessage(): String? {
        return errorMessage
    }

    fun setErrorMessage(errorMessage: String?) {
        this.errorMessage = errorMessage
    }

    enum class Severity {
        HIGH,
        MED,
        LOW
    }
}
