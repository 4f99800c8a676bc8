package com.aldenix.taxtongapp.support;

/**
 * Holds only static members; the private constructor blocks instances.
 */
public final class Constants {

  private Constants() {
    // Forbidden being instantiated.
  }
}
