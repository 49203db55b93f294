/*
 * Gives local clients the BleService instance it was built with, through getService.
 */
package com.talnorix.bluetooth;

import android.os.Binder;

public class LocalBinder extends Binder {

    final BleService service;

    public LocalBinder(final BleService service){
        this.service = service;
    }

    public BleService getService() {
        return service;
    }

}
