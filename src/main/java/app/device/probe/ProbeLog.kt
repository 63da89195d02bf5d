package app.device.probe

import app.config.loader.Logger

/** Log calls of the device probes. */
object ProbeLog {
    fun log(msg: String) {
        Logger.logDebug(ProbeLog::class.java.simpleName, msg)
    }
}
