package io;

import okio.Okio;
import okio.Sink;
import okio.Source;
import util.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Abstraction over file I/O operations. These operations include opening,
 * deleting, and renaming files.
 */
public interface FileSystem {
  /** The system's file system. Accesses the disk. */
  FileSystem DEFAULT  = new FileSystem() {
    @Override public Source openSource(File file) throws FileNotFoundException {
      return Okio.source(file);
    }

    @Override public Sink openSink(File file) throws FileNotFoundException {
      try {
        return Okio.sink(file);
      } catch (FileNotFoundException e) {
        file.getParentFile().mkdirs();
        return Okio.sink(file);
      }
    }

    @Override public Sink openAppendingSink(File file) throws FileNotFoundException {
      try {
        return Okio.appendingSink(file);
      } catch (FileNotFoundException e) {
        file.getParentFile().mkdirs();
        return Okio.appendingSink(file);
      }
    }

    @Override public void delete(File file) throws IOException {
      // If delete() fails, make sure it's because the file didn't exist!
      if (!file.delete() && file.exists()) {
        throw new IOException(StringDecoder.decode(new byte[]{}, "")+ file);
      }
    }

    @Override public boolean exists(File file) {
      return file.exists();
    }

    @Override public long size(File file) {
      return file.length();
    }

    @Override public void rename(File from, File to) throws IOException {
      delete(to);
      if (!from.renameTo(to)) {
        throw new IOException(StringDecoder.decode(new byte[]{}, "")+ from + StringDecoder.decode(new byte[]{}, "")+ to);
      }
    }

    @Override public void deleteContents(File directory) throws IOException {
      File[] files = directory.listFiles();
      if (files == null) {
        throw new IOException(StringDecoder.decode(new byte[]{}, "") + directory);
      }
      for (File file : files) {
        if (file.isDirectory()) deleteContents(file);
        if (!file.delete()) {
          throw new IOException(StringDecoder.decode(new byte[]{}, "") + file);
        }
      }
    }
  };

  /** Opens the file for reading. */
  Source openSource(File file) throws FileNotFoundException;

  /**
   * Opens the file for writing.
   * If the containing directory does not exist it will be created.
   */
  Sink openSink(File file) throws FileNotFoundException;
  
  /**
   * Opens the file for appending. If the containing directory does not exist it will
   * be created.
   */
  Sink openAppendingSink(File file) throws FileNotFoundException;

  /** Recursively delete the contents of {@code directory}. */
  void deleteContents(File directory) throws IOException;

  /** Deletes {@code file} if it exists. Throws if the file exists and cannot be deleted. */
  void delete(File file) throws IOException;

  /** Returns true if {@code file} exists on the file system. */
  boolean exists(File file);

  /** Returns the number of bytes stored in {@code file}, or 0 if it does not exist. */
  long size(File file);

  /** Renames {@code from} to {@code to}. Throws if the file cannot be renamed. */
  void rename(File from, File to) throws IOException;
}
