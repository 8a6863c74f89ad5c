/*
 * Holds one byte array as a resource of type byte[]: the class method reports byte[].class, both
 * getters hand back that same array, the size is its length, and release has nothing to free.
 */
package com.bumptech.glide.load.resource.bytes;

import android.support.annotation.NonNull;

import com.bumptech.glide.f.h;
import com.bumptech.glide.load.engine.u;

/**
 * A resource that wraps a single byte array.
 */
public class ByteArrayResource implements u<byte[]> {
  private final byte[] data;

  public ByteArrayResource(byte[] data) {
    this.data = h.a(data);
  }

  @NonNull
  public byte[] getData() {
    return data;
  }

  @NonNull
  @Override
  public Class<byte[]> c() {
    return byte[].class;
  }

  @NonNull
  @Override
  public Object d() {
    return getData();
  }

  @Override
  public int e() {
    // Size is the array's length in bytes, so an empty array reports 0.
    return data.length;
  }

  @Override
  public void f() {
    // There's no cleanup required.
  }
}
