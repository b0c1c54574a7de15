package com.zendeno.frontend.heap.walker;

import com.zendeno.core.heap.Session;

import java.util.List;

/**
 * Where the heap walker goes to show single objects of an object set.
 */
public class ObjectNavigation {

    /**
     * Objects of an object set to be shown, such as its biggest objects.
     */
    public static class ObjectTarget {
        private final List<Session> objects;

        public ObjectTarget(List<Session> objects) {
            this.objects = objects;
        }

        public List<Session> getObjects() {
            return objects;
        }
    }
}
