// Stand-in for the common base library's LicenseMonitor (network check for a key in use twice): only its callback type.
package com.common.base.license;

import java.net.DatagramPacket;

public class LicenseMonitor {
    public interface CollisionHandler {
        void onCollision(DatagramPacket packet);
    }
}
