package com.garrilix.wifi.v.sample.device;

import com.garrilix.wifi.bean.DeviceInfo;

import java.util.List;

/**
 * Progress and result of a DeviceScanManager scan, both delivered on the main thread.
 */
public interface DeviceScanResult {

    /**
     * The scan has ended; deviceInfos holds every device found, in address order.
     */
    void deviceScanResult(List<DeviceInfo> deviceInfos);

    /**
     * One more device answered.
     */
    void deviceScanning(DeviceInfo deviceInfo);
}
