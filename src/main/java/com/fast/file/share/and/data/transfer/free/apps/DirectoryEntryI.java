package com.fast.file.share.and.data.transfer.free.apps;

/**
 * Holds the file name and mime type of one directory listing entry.
 */
public class DirectoryEntryI {

  public String fileName;

  /**
   * The mime type of the entry.
   */
  public String mimeType;
}
