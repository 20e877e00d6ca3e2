package com.oplus.instant.router.u13f4;

import com.oplus.instant.router.Instant;
import com.oplus.instant.router.callback.Callback;

import java.util.Map;

public abstract class u1710_2 extends Instant.Req {
    String ʜ;
    Map<String, String> ᜐ;
    Map<String, String> औ;
    Map<String, String> Ᏼ;
    Map<String, String> ₶;
    Callback ᨄ;

    /**
     * Keeps the spec's own map and callback objects, not copies, so changes to those maps show
     * here.
     */
    u1710_2(u914_2 requestSpec) {
        this.ᜐ = requestSpec.ᜐ;
        this.औ = requestSpec.औ;
        this.Ᏼ = requestSpec.Ᏼ;
        this.₶ = requestSpec.₶;
        this.ᨄ = requestSpec.ᨄ;
        this.ʜ = requestSpec.ʜ;
    }


}
