package com.zendeno.frontend.integration;

/**
 * An option that an integration type can offer in the wizard besides its settings pages.
 */
public class ServerOption {
}
