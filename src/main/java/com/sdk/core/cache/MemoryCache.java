package com.sdk.core.cache;

/**
 * A cache held in memory only.
 */
public class MemoryCache implements Cache {
}
