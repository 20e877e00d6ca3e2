// Stand-in for the Aliyun SLS Android producer's LogProducerResult (the producer is not served by a registry).
package com.aliyun.sls.android.producer;

/** The result of handing a log to the SLS producer. */
public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_SEND_NETWORK_ERROR,
    LOG_PRODUCER_SEND_UNAUTHORIZED,
    LOG_PRODUCER_SEND_TIME_ERROR
}
