/*
 * Wraps a Sink so each write, flush and close runs inside an AsyncTimeout. enter starts the
 * watchdog before the call to the wrapped sink, and exit stops it afterwards. When the wrapped
 * sink throws, exit(e) supplies the exception that is thrown. When it completes, exit(true) can
 * still throw if the timeout fired during the call.
 */
package okio;

import java.io.IOException;

class AsyncTimeoutSink implements Sink {
  final Sink sink;
  final AsyncTimeout timeout;

  AsyncTimeoutSink(AsyncTimeout timeout, Sink sink) {
    this.timeout = timeout;
    this.sink = sink;
  }

  @Override public void write(Buffer source, long byteCount) throws IOException {
    // The flag stays false when the call throws, so the finally block does not raise a second
    // timeout exception over the one from the catch.
    boolean throwOnTimeout = false;
    timeout.enter();
    try {
      sink.write(source, byteCount);
      throwOnTimeout = true;
    } catch (IOException e) {
      throw timeout.exit(e);
    } finally {
      timeout.exit(throwOnTimeout);
    }
  }

  @Override public void flush() throws IOException {
    boolean throwOnTimeout = false;
    timeout.enter();
    try {
      sink.flush();
      throwOnTimeout = true;
    } catch (IOException e) {
      throw timeout.exit(e);
    } finally {
      timeout.exit(throwOnTimeout);
    }
  }

  @Override public void close() throws IOException {
    boolean throwOnTimeout = false;
    timeout.enter();
    try {
      sink.close();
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
    return "AsyncTimeout.sink(" + sink + ")";
  }
}
