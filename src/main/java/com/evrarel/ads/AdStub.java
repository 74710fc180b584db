/*
 * Declares an empty package-private class with no members.
 */
package com.evrarel.ads;

final class AdStub {

}
