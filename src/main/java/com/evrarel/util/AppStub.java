/*
 * Declares an empty package-private class with no members.
 */
package com.evrarel.util;

final class AppStub {

}
