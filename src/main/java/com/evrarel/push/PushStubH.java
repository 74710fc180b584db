/*
 * Declares an empty package-private class with no members.
 */
package com.evrarel.push;

final class PushStubH {
}
