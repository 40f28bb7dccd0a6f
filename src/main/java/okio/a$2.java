package okio;

import java.io.IOException;

class a$2 implements Source {
  final Source a;
  final AsyncTimeout b;

  a$2(AsyncTimeout timeout, Source source) {
    this.b = timeout;
    this.a = source;
  }

  @Override public long read(Buffer sink, long byteCount) throws IOException {
    boolean throwOnTimeout = false;
    b.enter();
    try {
      long result = a.read(sink, byteCount);
      throwOnTimeout = true;
      return result;
    } catch (IOException e) {
      throw b.exit(e);
    } finally {
      b.exit(throwOnTimeout);
    }
  }

  @Override public void close() throws IOException {
    boolean throwOnTimeout = false;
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
    return "AsyncTimeout.source(" + a + ")";
  }
}
