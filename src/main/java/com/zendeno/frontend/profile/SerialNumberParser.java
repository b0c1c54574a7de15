/*
 * Checks serial strings against product code 'J' at version 6 and reports the result as an int
 * status code.
 */
package com.zendeno.frontend.profile;

import com.shared.framework.license.SerialNumber;
import com.shared.framework.license.SerialNumberValidator;

public class SerialNumberParser extends SerialNumberValidator {
    @Override
    protected int getProductVersion() {
        return 6;
    }

    @Override
    protected char[] getProductCodes() {
        return new char[] {'J'} ;
    }

    public int parseSerial(String serial) {
        int rc;
        // Serials starting with "F-" are rejected with -11 before any parsing; a null serial fails
        // here with a NullPointerException.
        if (serial.startsWith("F-")) {
            return -11;
        }

        SerialNumber parser = new SerialNumber(serial);
        rc = parser.getStatus();
        // Statuses -3 and -2 from SerialNumber are returned unchanged. A serial missing its
        // licensee or license type is also reported as -3.
        if (rc == -3 || rc == -2) return rc;

        String licenseType = parser.getLicenseType();
        String licensee = parser.getLicensee();

        if (null == licenseType || null == licensee) {
            return -3;
        }

        // When this key check fails, the base class's validateSerial decides; otherwise the
        // parser's status is returned.
        if (!isValidKey(licensee, licenseType, 7, 38, 11)) {
            return validateSerial(serial);
        }

        return parser.getStatus();
    }
}
