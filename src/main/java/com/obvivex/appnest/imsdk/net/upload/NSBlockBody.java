/*
 * Request body that streams a byte array to the sink in 10240-byte chunks. After each chunk it
 * reports the running byte count to its upload item. The content type is the stream media type,
 * and the length is the full array size.
 */
package com.obvivex.appnest.imsdk.net.upload;

import com.obvivex.appnest.net.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class NSBlockBody extends RequestBody {

	private byte[] bytes;
	private static final int READ_SIZE = 1024 * 10;

	public NSIMFileUploadItemInfo nsUploadItemInfo;

	public NSBlockBody(byte[] bytes, NSIMFileUploadItemInfo nsUploadItemInfo) {
		this.bytes = bytes;
		this.nsUploadItemInfo = nsUploadItemInfo;
	}

	@Override
	public MediaType contentType() {
		return HttpParams.MEDIA_TYPE_STREAM;
	}

	@Override
	public long contentLength() throws IOException {
		return bytes.length;
	}

	@Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            // The chunk count rounds up: 25000 bytes gives 2 full chunks plus a partial one, so 3
            // chunks are written as 10240, 10240 and 4560 bytes. An empty array writes nothing.
            int count = bytes.length / READ_SIZE + ((bytes.length % READ_SIZE != 0) ? 1 : 0);
            int offset = 0;
            for(int i = 0; i < count; i++) {
                int writeBytes;
                if(i != count - 1) {
                    writeBytes = READ_SIZE;
                }
                else {
                    writeBytes = bytes.length - offset;
                }
                sink.buffer().write(bytes, offset, writeBytes);
                sink.buffer().flush();
                offset += writeBytes;
                // Passes the cumulative offset within this array, not within the whole file.
                nsUploadItemInfo.handleProgress(offset);
                nsUploadItemInfo.handleUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            nsUploadItemInfo.handleError(e);
        }
    }
}
