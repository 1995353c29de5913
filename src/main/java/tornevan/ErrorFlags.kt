package tornevan

/**
 * TorneVanLogger reads these switches. With all four false, no error is ever uploaded.
 */
class ErrorFlags {
    var all: Boolean = false
    var high: Boolean = false
    var med: Boolean = false
    var low: Boolean = false
}
