package com.quadator.einsview.fragments;

import android.os.Parcelable;

import auto.parcel.AutoParcel;

/**
 * Configuration for a directory chooser.
 */

@AutoParcel
public abstract class DirectoryChooserConfig implements Parcelable {

  /**
   * Gets the name of the initial directory.
   */
  abstract String initialDirectory();

  /**
   * Gets whether to allow the user to enter a new directory name.
   */
  abstract boolean allowNewDirectoryNameModification();

  /**
   * Gets whether to allow the chooser to choose a read only directory.
   */
  abstract boolean allowReadOnlyDirectory();

  /**
   * Gets a string that the directory will be named in the case of 'New Directory' selection.
   */
  abstract String newDirectoryName();


  /**
   * newDirectoryName gets no default in builder(), so callers must set it before build().
   */
  @AutoParcel.Builder
  public abstract static class Builder {
    public abstract Builder initialDirectory(String initialDirectory);
    public abstract Builder allowNewDirectoryNameModification(boolean allow);
    public abstract Builder allowReadOnlyDirectory(boolean allow);
    public abstract Builder newDirectoryName(String newDirectoryName);

    public abstract DirectoryChooserConfig build();
  }

  /**
   * Get a builder for this type.
   */
  public static Builder builder() {
    // Default values.
    return new AutoParcel_DirectoryChooserConfig.Builder()
        .initialDirectory("")
        .allowNewDirectoryNameModification(false)
        .allowReadOnlyDirectory(false);

  }
}
