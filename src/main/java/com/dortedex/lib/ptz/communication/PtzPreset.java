/*
 * Immutable value describing one device preset by an optional name and a number; equality and
 * hashing both use the pair, so presets can serve as set members or map keys.
 */
package com.dortedex.lib.ptz.communication;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Describes a preset in pan/tilt/zoom device
 */
public class PtzPreset implements Serializable {

  public static final int NUMBER_UNDEFINED = -1;

  @Nullable
  private final String name;
  private final int number;

  public PtzPreset(@Nullable String name) {
    // A preset built from a name alone gets number -1, so it is not equal to a preset with the
    // same name and a real number.
    this(NUMBER_UNDEFINED, name);
  }

  public PtzPreset(int number, @Nullable String name) {
    this.name = name;
    this.number = number;
  }

  @Nullable
  public String getName() {
    return name;
  }

  public int getNumber() {
    return number;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    PtzPreset that = (PtzPreset) o;

    if (number != that.number) {
      return false;
    }
    return name != null ? name.equals(that.name) : that.name == null;
  }

  @Override
  public int hashCode() {
    // Example: a null name with number 3 hashes to 31 * 0 + 3 = 3.
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + number;
    return result;
  }
}
