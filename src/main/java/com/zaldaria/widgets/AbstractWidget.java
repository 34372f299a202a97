/*
 * Empty abstract base class with no fields or methods to inherit.
 */
package com.zaldaria.widgets;

public abstract class AbstractWidget {
}
