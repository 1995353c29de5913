package com.evvolin.vidgyorlivemidroll.evvolinExoCast;

import com.google.android.gms.cast.MediaQueueItem;

/**
 * A converter between {@link CastMediaItem media items} and {@link MediaQueueItem receiver app
 * media queue items}.
 */
public interface MediaItemConverter {

  /**
   * Converts a {@link CastMediaItem} to a {@link MediaQueueItem}.
   */
  MediaQueueItem toMediaQueueItem(CastMediaItem mediaItem);

  /** Converts a {@link MediaQueueItem} to a {@link CastMediaItem}. */
  CastMediaItem toMediaItem(MediaQueueItem mediaQueueItem);
}
