/*
 * Interface of the maker's JVM download library (not served by any registry), as
 * com.torvonix.android.common.update uses it; implemented there.
 */
package com.torvonix.jvm.common.net;

import java.io.InputStream;

public interface IDownLoad {
    /** HTTP GET of the url; the body as text, null on failure. */
    String downloadFileByGet(String url);

    /** HTTP GET of the url; the body as a stream, null on failure. */
    InputStream downloadFile(String url);
}
