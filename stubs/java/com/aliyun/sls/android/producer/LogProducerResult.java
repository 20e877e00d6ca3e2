// Stand-in for the Aliyun SLS Android producer's LogProducerResult (the producer is not served by a registry).
package com.aliyun.sls.android.producer;

/** The result of handing a log to the SLS producer; the SDK only passes it on in its error report. */
public enum LogProducerResult {
    SEND_FAILED
}
