package vast3

/** A click tracker of a companion ad. */
class CompanionClick(val trackingUrl: String?)
