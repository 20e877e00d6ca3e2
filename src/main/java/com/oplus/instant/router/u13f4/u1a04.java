package com.oplus.instant.router.u13f4;

import android.content.Context;

public class u1a04 extends u1710_2 {

    u1a04(u914_2 requestSpec) {
        super(requestSpec);
    }

    @Override
    public void preload(Context context) {
        // Passes the application context, so an Activity given here is not retained.
        com.oplus.instant.router.u29c.u1a04.औ(context.getApplicationContext(), ʜ, ᜐ, औ, Ᏼ, ₶, ᨄ);
    }

    @Override
    public void request(Context context) {
        com.oplus.instant.router.u29c.u1a04.ᜐ(context, ʜ, ᜐ, औ, Ᏼ, ₶, ᨄ);
    }
}
