package com.sdk.core.cache;

/**
 * A cache made by CacheFactory.
 */
public interface Cache {
}
