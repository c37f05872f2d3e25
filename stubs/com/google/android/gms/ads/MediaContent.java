// Stand-in for Google Mobile Ads: the image or video content of a native ad.
package com.google.android.gms.ads;

public interface MediaContent {
}
