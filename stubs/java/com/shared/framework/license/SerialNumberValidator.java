// Stand-in for the shared framework's license key validator: it refuses every key.
package com.shared.framework.license;

public abstract class SerialNumberValidator {
    private static String errorMessage;

    protected abstract int getProductVersion();

    protected abstract char[] getProductCodes();

    protected boolean isValidKey(String licensee, String licenseType, int a, int b, int c) {
        return false;
    }

    protected int validateSerial(String serial) {
        errorMessage = "The license key is not valid for version " + getProductVersion() + " of this product.";
        return -3;
    }

    public static String getErrorMessage() {
        return errorMessage;
    }

    public static void release() {
        errorMessage = null;
    }
}
