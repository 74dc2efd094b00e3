package com.sdk.core.cache;

import android.content.Context;

/**
 * A cache tied to a Context.
 */
public class ContextCache implements Cache {
    /**
     * Held for the cache's lifetime; the constructor does no null check.
     */
    private final Context context;

    public ContextCache(Context context) {
        this.context = context;
    }
}
