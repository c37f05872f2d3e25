/*
 * Empty marker interface implemented by ScreenInterstitialAd.
 */
package app.ads;

public interface InterstitialAdMarker {
}
