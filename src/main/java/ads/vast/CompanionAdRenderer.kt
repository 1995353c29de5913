package ads.vast

/**
 * The renderer of a video ad's companion banners, as JioVastSession hands it between the
 * interstitial's parts; the session holds none yet.
 */
class CompanionAdRenderer
