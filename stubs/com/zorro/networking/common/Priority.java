/* Stand-in for the networking library: request priority; queued IMMEDIATE requests run before MEDIUM ones. */
package com.zorro.networking.common;

public enum Priority {
    MEDIUM,
    IMMEDIATE
}
