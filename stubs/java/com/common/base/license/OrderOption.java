// Stand-in for the common base library's OrderOption: the choices of the order dialog.
package com.common.base.license;

public enum OrderOption {
    PURCHASE("Purchase a license"),
    REQUEST_NEW_KEY("Request a new evaluation key"),
    ENTER_KEY("Enter a license key"),
    CANCEL("Cancel");

    private final String label;

    OrderOption(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
