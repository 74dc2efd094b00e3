/*
 * Builds Cache instances: a ContextCache bound to a Context, or a MemoryCache when no Context is
 * given.
 */
package com.sdk.core.cache;

import android.content.Context;

public class CacheFactory {
    public static Cache create(Context context) {
        return new ContextCache(context);
    }

    public static Cache createDefault() {
        return new MemoryCache();
    }
}
