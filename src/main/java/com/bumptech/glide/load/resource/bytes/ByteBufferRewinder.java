package com.bumptech.glide.load.resource.bytes;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.a.d;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A rewinder for {@link ByteBuffer}s, which simply calls {@link ByteBuffer#position(int)
 * position(0)} and returns the {@link ByteBuffer} wrapping the provided data.
 */
public class ByteBufferRewinder implements d<ByteBuffer> {
  /**
   * The same buffer is handed out on every call, so its position is shared by all readers.
   */
  private final ByteBuffer buffer;

  /**
   * Creates rewinders for {@link ByteBuffer} types.
   */
  public static class Factory implements d.a_2<ByteBuffer> {

    @NonNull
    @Override
    public d<ByteBuffer> a(ByteBuffer data) {
      // Wraps the given buffer without copying, so later changes to its contents show through.
      return new ByteBufferRewinder(data);
    }

    @NonNull
    @Override
    public Class<ByteBuffer> a() {
      return ByteBuffer.class;
    }
  }

  public ByteBufferRewinder(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @NonNull
  @Override
  public ByteBuffer a() {
    return rewindAndGet();
  }

  // Do nothing.
  @Override
  public void b() {
    // Do nothing.
  }

  @NonNull
  public ByteBuffer rewindAndGet() {
    ((Buffer) buffer).position(0);
    return buffer;
  }
}
