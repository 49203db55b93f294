/*
 * Reads the configuration of every ServiceMode except UNKNOWN in one chain and completes with a
 * map from mode to DeviceConfig. Each read starts only after the previous one completes. If any
 * read fails, the whole chain fails with that error and no map is built.
 */
package com.talnorix.bluetooth.operations;

import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.bluetooth.operations.base.BleOperation;
import com.talnorix.bluetooth.operations.base.OperationChain;
import com.talnorix.bluetooth.operations.characteristic.ReadConfigForModeOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetConfigForAllModesOperation extends OperationChain {

    public GetConfigForAllModesOperation(boolean requiresAuthentication) {
        super(requiresAuthentication, createReadOperations());
    }

    private static List createReadOperations() {
        List operations = new ArrayList();
        // For an enum of three constants including UNKNOWN, two reads are queued, and
        // OperationChain adds the authentication write ahead of them if requested.
        for (ServiceMode mode : ServiceMode.values()) {
            if (mode != ServiceMode.UNKNOWN) {
                operations.add(new ReadConfigForModeOperation(mode));
            }
        }
        return operations;
    }

    @Override
    protected void onSequenceCompleted(List operations) {
        Map<ServiceMode, DeviceConfig> configMap = new HashMap<ServiceMode, DeviceConfig>();

        for (BleOperation op : (List<BleOperation>) operations) {
            // The instanceof check skips the authentication step, and a read whose result is null
            // leaves its mode out of the map.
            if (op instanceof ReadConfigForModeOperation) {
                ReadConfigForModeOperation configOp = (ReadConfigForModeOperation) op;
                DeviceConfig config = (DeviceConfig) configOp.getResult();
                if (config != null) {
                    configMap.put(configOp.getMode(), config);
                }
            }
        }

        complete(configMap);
    }

    @Override
    protected void onFinished() {

    }

    @Override
    protected String getName() {
        return "GetConfigForAllModesOperation";
    }

}
