/*
 * Gson TypeToken that keeps the generic ArrayList<String?> type despite erasure.
 */
package app.adcontroller

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<ArrayList<String?>?>()
