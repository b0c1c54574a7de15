package com.zendeno.frontend.views;

import com.zendeno.core.comm.response.ViewUpdateResponse;

/**
 * Told when the agent replaces the content of views.
 */
public interface ViewListener {

    void onChange(ViewUpdateResponse update);
}
