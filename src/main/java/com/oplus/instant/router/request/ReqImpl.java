/*
 * Passes the values of a built request to RouterCore, either as a launch or as a preload.
 */
package com.oplus.instant.router.request;

import android.content.Context;

import com.oplus.instant.router.core.RouterCore;

public class ReqImpl extends BaseReq {

    ReqImpl(ReqBuilder requestSpec) {
        super(requestSpec);
    }

    @Override
    public void preload(Context context) {
        // The application context is never an Activity, so RouterCore adds FLAG_ACTIVITY_NEW_TASK
        // to every preload.
        RouterCore.preload(context.getApplicationContext(), from, address, params, stat, extras,
                callback);
    }

    @Override
    public void request(Context context) {
        RouterCore.request(context, from, address, params, stat, extras, callback);
    }
}
