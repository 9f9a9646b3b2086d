package app.http;

import stream.ByteSource;

import runtime.DefaultConstructorMarker;
import runtime.Intrinsics;

import java.io.EOFException;

import net.Headers;

public final class HeaderReader {
  public static final Companion Companion = new Companion(null);
  private long remaining;
  private final ByteSource source;

  public HeaderReader(ByteSource source) {
    Intrinsics.checkNotNullParameter(source, "source");
    this.source = source;
    // 256 KiB (262144) shared by all header lines of one read.
    this.remaining = 256L * 1024;
  }

  // Reads header lines until the first empty line
  public final Headers readHeaders() throws EOFException {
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
  public final String readUtf8Line() throws EOFException {
    String line = this.source.readUtf8Line(this.remaining);
    // Each line's length comes off the shared budget, so later lines get a smaller limit.
    this.remaining -= line.length();
    return line;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
