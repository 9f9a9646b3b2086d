package app.http;

import okio.BufferedSource;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import okhttp3.Headers;

public final class HeaderReader {
  private long remaining;
  private final BufferedSource source;

  public HeaderReader(BufferedSource source) {
    Intrinsics.checkNotNullParameter(source, "source");
    this.source = source;
    // 256 KiB (262144) shared by all header lines of one read.
    this.remaining = 256L * 1024;
  }

  // Reads header lines until the first empty line
  public final Headers readHeaders() throws IOException {
    Headers.Builder builder = new Headers.Builder();
    while (true) {
      String line = readUtf8Line();
      // A blank line ends the header block.
      if (line.length() == 0) {
        return builder.build();
      }
      builder.add(line);
    }
  }

  // Reads one line, limited by the bytes left for all headers
  public final String readUtf8Line() throws IOException {
    String line = this.source.readUtf8LineStrict(this.remaining);
    // Each line's length comes off the shared budget, so later lines get a smaller limit.
    this.remaining -= line.length();
    return line;
  }
}
