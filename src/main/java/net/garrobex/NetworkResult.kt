/*
 * Result of a network call: a success with its body, or a failure with a code and a message.
 */
package net.garrobex

sealed class NetworkResult {
    class Success(val response: String?) : NetworkResult()
    class Failure(val errorCode: Int?, val exception: String?):NetworkResult()
}
