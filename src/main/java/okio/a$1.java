package okio;

import java.io.IOException;

class a$1 implements Sink {
  final Sink a;
  final AsyncTimeout b;

  a$1(AsyncTimeout timeout, Sink sink) {
    this.b = timeout;
    this.a = sink;
  }

  @Override public void write(Buffer source, long byteCount) throws IOException {
    boolean throwOnTimeout = false;
    b.enter();
    try {
      a.write(source, byteCount);
      throwOnTimeout = true;
    } catch (IOException e) {
      throw b.exit(e);
    } finally {
      b.exit(throwOnTimeout);
    }
  }

  @Override public void flush() throws IOException {
    boolean throwOnTimeout = false;
    b.enter();
    try {
      a.flush();
      throwOnTimeout = true;
    } catch (IOException e) {
      throw b.exit(e);
    } finally {
      b.exit(throwOnTimeout);
    }
  }

  @Override public void close() throws IOException {
    boolean throwOnTimeout = false;
    b.enter();
    try {
      a.close();
      throwOnTimeout = true;
    } catch (IOException e) {
      throw b.exit(e);
    } finally {
      b.exit(throwOnTimeout);
    }
  }

  @Override public Timeout timeout() {
    return b;
  }

  @Override public String toString() {
    return "AsyncTimeout.sink(" + a + ")";
  }
}
