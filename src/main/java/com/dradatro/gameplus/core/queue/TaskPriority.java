/*
 * Three task priority levels, declared in order from LOW to HIGH.
 */
package com.dradatro.gameplus.core.queue;

public enum TaskPriority {
    LOW, DEFAULT, HIGH
}
