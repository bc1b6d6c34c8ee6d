/*
 * Empty subclass of the support library FileProvider that inherits all its behaviour unchanged.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
