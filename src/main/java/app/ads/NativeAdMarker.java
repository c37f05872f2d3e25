/*
 * Empty marker interface implemented by NativeFullAd.
 */
package app.ads;

public interface NativeAdMarker {
}
