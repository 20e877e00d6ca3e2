// Stand-in for the Aliyun SLS log producer: the outcome of handing it a log.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    OK,
    INVALID,
    WRITE_ERROR,
    DROP_ERROR,
    NETWORK_ERROR
}
