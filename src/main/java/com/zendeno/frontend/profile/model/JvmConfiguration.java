/*
 * Describes one JVM installation (display name, version, home directory, JDK flag and two
 * architecture flags) under a generated id, and stores all seven fields as attributes of an
 * element. writeTo and readFrom use the same attribute names. copyFrom relies on that pairing: it
 * writes the other configuration into a scratch element and reads it back, so every stored field,
 * the id included, is copied.
 */
package com.zendeno.frontend.profile.model;

import com.zendeno.frontend.profile.AbstractSettings;

import java.util.UUID;

import org.jdom.Element;

/**
 * A JVM the GUI can start profiled programs with, found by its id.
 */
public class JvmConfiguration extends AbstractSettings {
    /**
     * Each new instance gets a fresh random UUID string. readFrom replaces it with the stored id,
     * and copyFrom carries the source's id over, so a copy has the same id as its source.
     */
    private String id = UUID.randomUUID().toString();
    private String name = "";
    private String version = "";
    private String javaHome = "";
    private boolean jdk;
    private boolean x64;
    private boolean arm64;

    public JvmConfiguration() {
    }

    public JvmConfiguration(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getJavaHome() {
        return javaHome;
    }

    public void setJavaHome(String javaHome) {
        this.javaHome = javaHome;
    }

    public boolean isJdk() {
        return jdk;
    }

    /**
     * There is no separate JRE flag, so any configuration not marked as a JDK counts as a JRE.
     */
    public boolean isJre() {
        return !jdk;
    }

    public void setJdk(boolean jdk) {
        this.jdk = jdk;
    }

    public boolean isX64() {
        return x64;
    }

    public void setX64(boolean x64) {
        this.x64 = x64;
    }

    public boolean isArm64() {
        return arm64;
    }

    public void setArm64(boolean arm64) {
        this.arm64 = arm64;
    }

    public void copyFrom(JvmConfiguration other) {
        // The element is only a scratch container for the copy and is never added to a parent.
        Element element = new Element("jvm");
        other.writeTo(element);
        readFrom(element);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public void writeTo(Element element) {
        writeString(element, "id", id);
        writeString(element, "name", name);
        writeString(element, "version", version);
        writeString(element, "javaHome", javaHome);
        writeBoolean(element, "jdk", jdk);
        writeBoolean(element, "x64", x64);
        writeBoolean(element, "arm64", arm64);
    }

    @Override
    public void readFrom(Element element) {
        id = readString(element, "id", id);
        name = readString(element, "name", name);
        version = readString(element, "version", version);
        javaHome = readString(element, "javaHome", javaHome);
        jdk = readBoolean(element, "jdk", jdk);
        x64 = readBoolean(element, "x64", x64);
        arm64 = readBoolean(element, "arm64", arm64);
    }
}
