package com.zendeno.api.agent.interceptor;

import java.util.ArrayList;

/**
 * A stack per thread, for pairing interceptionEnter with the exits of the same call.
 */
public class ThreadLocalStack {

    private ThreadLocal stacks = new ThreadLocal() {
        protected Object initialValue() {
            return new ArrayList();
        }
    };

    public void push(Object o) {
        ((ArrayList)stacks.get()).add(o);
    }

    public Object pop() {
        ArrayList stack = (ArrayList)stacks.get();
        return stack.remove(stack.size() - 1);
    }

    public boolean isEmpty() {
        return ((ArrayList)stacks.get()).isEmpty();
    }
}
