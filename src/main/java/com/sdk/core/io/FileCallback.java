/*
 * Callback that receives a File and may throw IOException while handling it.
 */
package com.sdk.core.io;

import java.io.File;
import java.io.IOException;

public interface FileCallback {
    void accept(File file) throws IOException;
}
