package cn.velvinor.app;

import java.io.IOException;
import java.io.InputStream;

/**
 * available() reports totalLength minus the count kept here, cast to int. reset() sets the count
 * back to its value at the last mark(), or 0 if mark() was never called.
 */
class CountingInputStream extends InputStream {

	private final InputStream wrappedStream;
	private final long totalLength;
	private long bytesRead;
	private long markedBytesRead;
	
	public CountingInputStream(InputStream wrappedStream, long totalLength) {
		this.wrappedStream = wrappedStream;
		this.totalLength = totalLength;
	}

    @Override
    public synchronized int available() {
    	return (int) (totalLength - bytesRead);
    }

    public void close() throws IOException {
    	wrappedStream.close();
    }

    public void mark(int readLimit) {
    	markedBytesRead = bytesRead;
    	wrappedStream.mark(readLimit);
    }

    @Override
    public int read() throws IOException {
    	bytesRead += 1;
    	int readValue = wrappedStream.read();
        return readValue;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    	// Adds the number of bytes actually read by the wrapped stream.
    	int readValue = wrappedStream.read(buffer, byteOffset, byteCount);
    	if (readValue > 0) {
    		bytesRead += readValue;
    	}
        return readValue;
    }

    @Override
    public synchronized void reset() throws IOException {
    	bytesRead = markedBytesRead;
    	wrappedStream.reset();
    }

    public long skip(long byteCount) throws IOException {
    	long skipped = wrappedStream.skip(byteCount);
    	bytesRead += skipped;
        return skipped;
    }

}
