// Stand-in for Google Mobile Ads, not the real SDK: the request type that reward.b names.
package com.google.android.gms.ads;

public class c_2 {
}
