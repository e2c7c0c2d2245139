/*
 * Request body that streams its delegate's bytes through gzip compression while passing on the
 * delegate's content type and one-shot flag.
 */
package ir.tapsell.mediation.core.internal

import okhttp3.RequestBody
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

internal class GzipRequestBody(private val delegate: RequestBody) : RequestBody() {

    override fun contentType() = delegate.contentType()

    // Compressed size is not known in advance
    override fun contentLength(): Long = -1L

    override fun writeTo(sink: BufferedSink) {
        // use closes the buffered gzip sink, and closing writes out the gzip trailer.
        GzipSink(sink).buffer().use(delegate::writeTo)
    }

    override fun isOneShot(): Boolean {
        return delegate.isOneShot()
    }
}
