/*
 * Holds the values of a built request, read from the ReqBuilder when the request is made. The maps
 * are the builder's own map objects, so puts made on the builder after build() still show up here.
 */
package com.oplus.instant.router.request;

import com.oplus.instant.router.Instant;
import com.oplus.instant.router.callback.Callback;

import java.util.Map;

public abstract class BaseReq extends Instant.Req {
    String from;
    Map<String, String> address;
    Map<String, String> params;
    Map<String, String> stat;
    Map<String, String> extras;
    Callback callback;

    BaseReq(ReqBuilder requestSpec) {
        this.address = requestSpec.address;
        this.params = requestSpec.params;
        this.stat = requestSpec.stat;
        this.extras = requestSpec.extras;
        this.callback = requestSpec.callback;
        this.from = requestSpec.from;
    }


}
