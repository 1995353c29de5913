package tornevan

/**
 * TorneVanLogger reads these switches. With all four false, no error is ever uploaded.
 */
class ErrorFlags {
    var med: Boolean = false
    var all: Boolean = false
    var high: Boolean = false
    var low: Boolean = false
}
