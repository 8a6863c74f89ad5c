package com.bumptech.glide.load.resource.file;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.u;
import com.bumptech.glide.load.j;
import com.bumptech.glide.load.k;
import com.bumptech.glide.load.resource.file.b;

import java.io.File;

/**
 * Decodes a file into a resource that wraps the same file.
 */
public class FileDecoder implements k<File, File> {

  @Override
  public u<File> a(@NonNull File source, int width, int height, @NonNull j options) {
    // The result wraps the same File object; nothing is read from disk here.
    return new b(source);
  }

  @Override
  public boolean a(@NonNull File source, @NonNull j options) {
    // Every file is accepted.
    return true;
  }
}
