/*
 * Wraps a Source so each read runs inside an AsyncTimeout, the same way as the sink wrapper: enter
 * runs before the call to the wrapped source and exit after it. On failure, exit(e) supplies the
 * exception to throw.
 */
package okio;

import java.io.IOException;

class AsyncTimeoutSource implements Source {
  final Source source;
  final AsyncTimeout timeout;

  AsyncTimeoutSource(AsyncTimeout timeout, Source source) {
    this.timeout = timeout;
    this.source = source;
  }

  @Override public long read(Buffer sink, long byteCount) throws IOException {
    boolean throwOnTimeout = false;
    timeout.enter();
    try {
      long result = source.read(sink, byteCount);
      throwOnTimeout = true;
      return result;
    } catch (IOException e) {
      throw timeout.exit(e);
    } finally {
      timeout.exit(throwOnTimeout);
    }
  }

  @Override public void close() throws IOException {
    // Unlike read, close never calls enter, so no timeout is started for closing, yet exit still
    // runs afterwards.
    boolean throwOnTimeout = false;
    try {
      source.close();
      throwOnTimeout = true;
    } catch (IOException e) {
      throw timeout.exit(e);
    } finally {
      timeout.exit(throwOnTimeout);
    }
  }

  @Override public Timeout timeout() {
    return timeout;
  }

  @Override public String toString() {
    return "AsyncTimeout.source(" + source + ")";
  }
}
