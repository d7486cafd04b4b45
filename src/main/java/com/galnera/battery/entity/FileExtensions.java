/*
 * Groups file extensions into public audio, video and image arrays; every entry is lowercase and
 * keeps its leading dot, so a suffix compared against them must include the dot.
 */
package com.galnera.battery.entity;

public class FileExtensions {

  public static final String[] audioExtensions = new String[] {
      ".mp3", ".wma", ".wav", ".aac",
      ".flac", ".ape", ".mid", ".ogg", ".m4a"
  };

  public static final String[] videoExtensions = new String[] {
      ".avi", ".rmvb", ".mkv",
      ".asf", ".wmv", ".mp4",
      ".3gp", ".flv"
  };

  public static final String[] imageExtensions = new String[] {
      ".bmp", ".jpg", ".jpeg", ".gif", ".raw",
      ".svg", ".psd", ".wmf",
      ".png"
  };

}
