/*
 * Decorates a ResponseBody so that reading through source() reports the running byte count, the
 * declared length and an end flag to a ProgressListener. Content type and length pass through
 * unchanged from the wrapped body.
 */
package com.velberia.archive.internet;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody body;
    private ProgressListener listener;
    private BufferedSource bufferedSource;
    private DownloadServiceModelInterface model;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener,
                                DownloadServiceModelInterface model) {
        body = responseBody;
        listener = progressListener;
        this.model = model;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Caches the wrapped source, so repeated source() calls share one byte count instead of
        // restarting at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    // Reports the running byte count to the listener on every read.
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0l;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A read returning -1 adds nothing and sets done. For example, 1000 bytes read as
                // 400, then 600, then -1 report 400, 1000, and finally 1000 with done true. The
                // length is -1 when the server declared none.
                totalBytesRead += (bytesRead == -1l ? 0l : bytesRead);
                if (listener != null) {
                    listener.update(model, totalBytesRead, body.contentLength(), bytesRead == -1l);
                }
                return bytesRead;
            }
        };
    }
}
