package com.gardetor.bearbill.bean;

/**
 * Where a cached ad stands: loading for the cache, loading for a slot that waits for it, cached,
 * or shown in its slot.
 */
public enum CacheStatus {
    REQUEST_AND_CACHE,
    REQUEST_AND_SHOW,
    CACHE_FINISH,
    SHOWING
}
