/*
 * Declares a final class with no fields or methods, so it holds no behavior.
 */
package com.evrarel.eclean;

public final class TempScanner {

}
