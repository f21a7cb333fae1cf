package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.c_2;

/**
 * Every implementation must provide all three a overloads, told apart only by parameter types.
 */
public interface b {
    void a(Context context);

    void a(c listener);

    void a(String str, c_2 request);
}
