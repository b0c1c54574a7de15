package com.zendeno.frontend;

import com.zendeno.core.data.MethodInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The methods of a session by their id, as the call trees name them.
 */
public class MethodRegistry {
    private final Map<Integer, MethodInfo> methods = new HashMap<Integer, MethodInfo>();

    public MethodInfo getMethod(int id) {
        return methods.get(id);
    }

    public void addMethod(int id, MethodInfo method) {
        methods.put(id, method);
    }
}
