/*
 * Value holder for VAST text plus four accompanying fields, all nullable.
 */
package model

data class VastObject(val time: Any?, val ts: String?, val playTime: Any?, val pts: String?, val vast: String?)
