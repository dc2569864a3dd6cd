/*
 * Holds the SDK version as a compile-time constant, which Java inlines into the code that reads
 * it.
 */
package com.dradatro.gameplus.core.config;

public class GPSdkVersion {

    public static final String SDK_VERSION = "1.3.0.1";

}
