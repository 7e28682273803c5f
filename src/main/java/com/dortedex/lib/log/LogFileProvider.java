/*
 * Empty FileProvider subclass that serves the zipped logs as content URIs.
 */
package com.dortedex.lib.log;

import androidx.core.content.FileProvider;

public class LogFileProvider extends FileProvider {
}
