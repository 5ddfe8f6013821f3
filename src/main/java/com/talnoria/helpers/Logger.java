/*
 * Final and empty: it has no fields or methods beyond the implicit constructor.
 */
package com.talnoria.helpers;

public final class Logger {

}
