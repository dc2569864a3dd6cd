/*
 * Declares an abstract class with no fields or methods of its own.
 */
package com.dradatro.gameplus.core.widget;

public abstract class AndroidJavaScript {
}
