/*
 * Phases of a GATT link, passed through in declared order during a normal connect and disconnect.
 */
package com.talnorix.bluetooth;

enum ConnectionState {
    STATE_DISCONNECTED, STATE_CONNECTING_GATT, STATE_DISCOVERING_SERVICES, STATE_CONNECTED, STATE_DISCONNECTING
}
