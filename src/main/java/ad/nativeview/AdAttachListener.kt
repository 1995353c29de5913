package ad.nativeview

/** Hears a native ad's view being attached; NativeAdHandler keeps one, and nothing sets it yet. */
interface AdAttachListener
