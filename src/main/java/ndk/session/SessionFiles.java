/*
 * Mutable grouping of one session's handler and its files by kind; each field stays null until it
 * is assigned.
 */
package ndk.session;

import app.adapter2.CompositeHandler;

import java.io.File;

public final class SessionFiles {

    public CompositeHandler session;
    public File appFile;
    public File deviceFile;
    public File minidumpFile;
    public File metadataFile;
    public File sessionFile;
}
