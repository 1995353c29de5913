package com.evvolin.vidgyorlivemidroll.evvolinExoCast;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/** Represents a media item that can be played by a media player. */
public final class CastMediaItem {

  /** Configuration for playing back DRM protected content. */
  public static final class DrmConfiguration {

    public final UUID uuid;
    public final Uri licenseUri;
    public final Map<?, ?> requestHeaders;

    public DrmConfiguration(UUID uuid, Uri licenseUri, @Nullable Map<String, String> requestHeaders) {
      this.uuid = uuid;
      this.licenseUri = licenseUri;
      // A null header map becomes an empty map, so equals and hashCode can use requestHeaders
      // without null checks. A non-null map is wrapped in a read-only view, so it cannot be
      // changed through this field.
      this.requestHeaders =
              requestHeaders == null ? Collections.emptyMap() : Collections.unmodifiableMap(requestHeaders);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }
      DrmConfiguration other = (DrmConfiguration) obj;
      // uuid is dereferenced directly and must be non-null; licenseUri may be null and is compared
      // null-safely.
      return uuid.equals(other.uuid)
              && Util.areEqual(licenseUri, other.licenseUri)
              && requestHeaders.equals(other.requestHeaders);
    }

    @Override
    public int hashCode() {
      int result = uuid.hashCode();
      // Uses the same three fields as equals, so equal configurations hash alike; a null
      // licenseUri contributes 0.
      result = 31 * result + (licenseUri != null ? licenseUri.hashCode() : 0);
      result = 31 * result + requestHeaders.hashCode();
      return result;
    }
  }

  /** Builder for {@link CastMediaItem} instances. */
  public static final class Builder {

    private @Nullable Uri uri;
    private @Nullable String title;
    private @Nullable String mimeType;
    private @Nullable DrmConfiguration drmConfiguration;

    /** @param uri The {@link Builder#setUri(Uri) media item uri}. */
    public Builder setUri(String uri) {
      return setUri(Uri.parse(uri));
    }

    /** @param uri The media item uri. */
    public Builder setUri(Uri uri) {
      this.uri = uri;
      return this;
    }

    /** Optionally sets the title of the media item. */
    public Builder setTitle(@Nullable String title) {
      this.title = title;
      return this;
    }

    /** Optionally sets the MIME type of the media item. */
    public Builder setMimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
    }

    /** Optionally sets the DRM configuration of the media item. */
    public Builder setDrmConfiguration(@Nullable DrmConfiguration drmConfiguration) {
      this.drmConfiguration = drmConfiguration;
      return this;
    }

    public CastMediaItem build() {
      // uri is the only required field, so building fails if setUri was never called. Title, MIME
      // type and DRM may stay null.
      Assertions.checkNotNull(uri);
      return new CastMediaItem(uri, title, mimeType, drmConfiguration);
    }
  }

  /** The media item uri. */
  public final Uri uri;
  /** The media item title. */
  @Nullable public final String title;
  /** The mime type of this media item. */
  @Nullable public final String mimeType;
  /** The {@link DrmConfiguration} for the media item. */
  @Nullable public final DrmConfiguration drmConfiguration;

  private CastMediaItem(
      Uri uri,
      @Nullable String title,
      @Nullable String mimeType,
      @Nullable DrmConfiguration drmConfiguration) {
    this.uri = uri;
    this.title = title;
    this.mimeType = mimeType;
    this.drmConfiguration = drmConfiguration;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    CastMediaItem that = (CastMediaItem) other;
    // uri is non-null because build() checks it before calling the constructor.
    return uri.equals(that.uri)
        && Util.areEqual(title, that.title)
        && Util.areEqual(mimeType, that.mimeType)
        && Util.areEqual(drmConfiguration, that.drmConfiguration);
  }

  @Override
  public int hashCode() {
    int result = uri.hashCode();
    result = 31 * result + (title == null ? 0 : title.hashCode());
    // The fields are hashed in a different order than equals compares them. Only the set of fields
    // must match equals, so the order is harmless.
    result = 31 * result + (drmConfiguration == null ? 0 : drmConfiguration.hashCode());
    result = 31 * result + (mimeType == null ? 0 : mimeType.hashCode());
    return result;
  }
}
