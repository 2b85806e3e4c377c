/*
 * FileProvider subclass that adds nothing; the constructor only calls super.
 */
package com.mivorio.dev623845.app686144;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
    public FileProviderWrapper() {
        super();
    }
}
