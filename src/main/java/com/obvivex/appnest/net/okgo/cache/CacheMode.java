package com.obvivex.appnest.net.okgo.cache;

/**
 * Cache policy of a request. This copy keeps no response cache: every mode goes to the network.
 */
public enum CacheMode {
    /** Behaves like NO_CACHE here. */
    DEFAULT,
    /** Always ask the server, never read or write a cache. */
    NO_CACHE
}
