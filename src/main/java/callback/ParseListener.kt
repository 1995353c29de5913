/*
 * Callback interface that receives a parsed media file selector along with redirect identifiers.
 */
package callback

import vast3.MediaFileSelector

interface ParseListener {

    fun onVastParsed(vastModel: MediaFileSelector?, redirectID: String?, redirectUrl: String?)
}
