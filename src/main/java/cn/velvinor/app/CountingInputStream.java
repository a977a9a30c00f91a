package cn.velvinor.app;

import java.io.IOException;
import java.io.InputStream;

/**
 * available() reports totalLength minus the count kept here, cast to int. reset() sets the count
 * back to 0.
 */
class CountingInputStream extends InputStream {

	private final InputStream wrappedStream;
	private final long totalLength;
	private long bytesRead;
	
	public CountingInputStream(InputStream wrappedStream, long totalLength) {
		this.wrappedStream = wrappedStream;
		this.totalLength = totalLength;
	}

    @Override
    public synchronized int available() {
    	int available = (int) (totalLength - bytesRead);
        return available;
    }

    public void close() throws IOException {
    	wrappedStream.close();
    }

    public void mark(int readLimit) {
    	bytesRead = readLimit;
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
    	// Adds byteCount as requested before delegating the read.
    	bytesRead += byteCount;
    	int readValue = wrappedStream.read(buffer, byteOffset, byteCount);
        return readValue;
    }

    @Override
    public synchronized void reset() throws IOException {
    	bytesRead = 0;
    	wrappedStream.reset();
    }

    public long skip(long byteCount) throws IOException {
    	bytesRead += byteCount;
        return wrappedStream.skip(byteCount);
    }

}
