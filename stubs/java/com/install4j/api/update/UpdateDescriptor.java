// Stand-in for install4j's UpdateDescriptor, the answer of an update server.
package com.install4j.api.update;

public interface UpdateDescriptor {
    Object getPossibleUpdateEntry();
}
