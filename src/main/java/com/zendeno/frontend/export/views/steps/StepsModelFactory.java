package com.zendeno.frontend.export.views.steps;

/**
 * The drawing of a view that is printed or exported as it is shown.
 */
public interface StepsModelFactory {
}
