package com.oplus.instant.router;

import android.content.Context;

import com.oplus.instant.router.request.FromBuilderImpl;
import com.oplus.instant.router.request.ReqBuilder;

/**
 * Entry of the instant-app router: a caller gets a from-builder and a request builder here.
 */
public class Instant {

    public static FromBuilder createFromBuilder() {
        return new FromBuilderImpl();
    }

    public static ReqBuilder createBuilder() {
        return new ReqBuilder();
    }

    /**
     * Builds the "from" of a request: where the launch comes from, as one flat JSON object.
     */
    public abstract static class FromBuilder {
        public abstract String build();

        public abstract FromBuilder set(String key, String value);

        public abstract FromBuilder setScene(String sceneId);

        public abstract FromBuilder setTraceId(String traceId);
    }

    /**
     * A request to the instant platform: open an instant app, or only preload it.
     */
    public abstract static class Req {
        public abstract void preload(Context context);

        public abstract void request(Context context);
    }
}
