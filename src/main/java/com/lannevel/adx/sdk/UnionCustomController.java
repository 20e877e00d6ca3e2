package com.lannevel.adx.sdk;

/**
 * Handed in by the host: told when a network's SDK has finished its start (the network's name,
 * such as "tt").
 */
public interface UnionCustomController {
    void onInitEnd(String sdk);
}
