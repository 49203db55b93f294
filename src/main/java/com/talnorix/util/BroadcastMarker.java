/*
 * Empty package-private class with no members.
 */
package com.talnorix.util;

class BroadcastMarker {
}
