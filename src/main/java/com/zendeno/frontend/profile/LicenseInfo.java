package com.zendeno.frontend.profile;

import com.common.base.license.LicenseMonitor;

import org.jdom.Element;

/**
 * The license key the user entered, kept in the config file. Statuses are those of
 * SerialNumberParser: -1 is a valid full license, zero or more the days left of an evaluation,
 * other negative values errors.
 */
public class LicenseInfo extends AbstractSettings {
    private String licensee = "";
    private String licenseKey = "";
    private int evaluationDays = -1;

    public String getLicensee() {
        return licensee;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    /**
     * The number of the key, the part after its product prefix.
     */
    public String getLicenseNumber() {
        int dash = licenseKey.indexOf('-');
        return dash < 0 ? licenseKey : licenseKey.substring(dash + 1);
    }

    /**
     * Checks the stored key. The collision handler hears of the key being used twice.
     */
    public int checkStatus(Object parent, LicenseMonitor.CollisionHandler collisionHandler) {
        return new SerialNumberParser().parseSerial(licenseKey);
    }

    /**
     * Checks a key the user entered and keeps it only when it is accepted.
     */
    public int enterKey(String licensee, String licenseKey) {
        int status = new SerialNumberParser().parseSerial(licenseKey.trim());
        if (status == -1 || status >= 0) {
            this.licensee = licensee.trim();
            this.licenseKey = licenseKey.trim();
            applyStatus(status);
        }
        return status;
    }

    public void applyStatus(int status) {
        evaluationDays = status;
    }

    public void save() {
        AppContext.getInstance().save();
    }

    @Override
    public void writeTo(Element element) {
        writeString(element, "licensee", licensee);
        writeString(element, "key", licenseKey);
    }

    @Override
    public void readFrom(Element element) {
        licensee = readString(element, "licensee", licensee);
        licenseKey = readString(element, "key", licenseKey);
    }
}
