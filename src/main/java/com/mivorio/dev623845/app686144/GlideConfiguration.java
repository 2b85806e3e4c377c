package com.mivorio.dev623845.app686144;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    public GlideConfiguration() {
        super();
    }

    @Override public final void a(f_2 builder) {
        // Stores the PREFER_ARGB_8888 decode format on the given builder.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
