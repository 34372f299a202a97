/*
 * An empty final class that holds no ids or code.
 */
package com.zaldaria.im;

public final class Reserved {
}
