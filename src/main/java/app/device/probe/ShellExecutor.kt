/*
 * Runs an external process and returns its standard output. Standard error is read in full first,
 * logged, and turned into a ShellException if it is non-empty. Only then is standard output read,
 * logged and returned.
 */
package app.device.probe

import app.config.loader.Logger
import app.crypto.StringDecoder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Runs a process and returns its standard output.
 * Anything written to standard error is raised as a [ShellException].
 */
object ShellExecutor {
    @Throws(IOException::class, ShellException::class)
    fun run(command: String): String {
        return runCommand(arrayOf())
    }

    /**
     * Carries the whole stderr text as its message.
     */
    class ShellException(message: String) : Exception(message)

    @Throws(IOException::class, ShellException::class)
    fun runCommand(command: Array<String>): String {
        val process = Runtime.getRuntime().exec(command)
        val errString = BufferedReader(InputStreamReader(process.errorStream, Charsets.UTF_8)).readText()
        Logger.logInfo(StringDecoder.decrypt(byteArrayOf(), 223), StringDecoder.decrypt(byteArrayOf(), 20) + errString)
        /**
         * Any stderr text, even a harmless warning, aborts the call, and stdout is then never
         * read.
         */
        if (errString.isNotEmpty()) {
            throw ShellException(errString)
        }
        val outputString = BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8)).readText()
        Logger.logDebug(StringDecoder.decrypt(byteArrayOf(), 11), StringDecoder.decrypt(byteArrayOf(), 161) + outputString)
        return outputString
    }
}
