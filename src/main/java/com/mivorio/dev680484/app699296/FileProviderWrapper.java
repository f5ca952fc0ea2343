/*
 * A FileProvider subclass that adds only a public no-argument constructor.
 */
package com.mivorio.dev680484.app699296;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
    public FileProviderWrapper() {
    }
}
