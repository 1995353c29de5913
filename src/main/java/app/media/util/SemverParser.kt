/*
 * Extracts major, minor and patch numbers from the first dotted triple of digits found in a
 * version string; parse must run before the getters, which otherwise return 0.
 */
package app.media.util

import java.util.regex.Pattern

class SemverParser {
    private var originalVersion: String? = null
    private var major = 0
    private var minor = 0
    private var patch = 0
    private val semverRegex = "(\\d+)\\.(\\d+)\\.(\\d+)"

    fun parse(original: String?) {
        originalVersion = original
        try {
            val pattern = Pattern.compile(semverRegex)
            val matcher = pattern.matcher(original)
            // find searches anywhere in the string, so "v2.10.3-beta" still yields 2, 10, 3; with
            // no match the fields keep their previous values, and exceptions such as a number too
            // big for Int are swallowed.
            if (matcher.find()) {
                if (matcher.group(1) != null) {
                    major = matcher.group(1).toInt()
                }
                if (matcher.group(2) != null) {
                    minor = matcher.group(2).toInt()
                }
                if (matcher.group(3) != null) {
                    patch = matcher.group(3).toInt()
                }
            }
        } catch (exception: Exception) {
        }
    }

    fun getMajor(): Int {
        return major
    }

    fun getMinor(): Int {
        return minor
    }

    fun getPatch(): Int {
        return patch
    }
}
