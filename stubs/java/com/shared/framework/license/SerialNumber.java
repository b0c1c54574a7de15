// Stand-in for the shared framework's license key reader: it refuses every key (status -3, nothing read).
package com.shared.framework.license;

public class SerialNumber {
    public SerialNumber(String serial) {
    }

    public int getStatus() {
        return -3;
    }

    public String getLicenseType() {
        return null;
    }

    public String getLicensee() {
        return null;
    }
}
