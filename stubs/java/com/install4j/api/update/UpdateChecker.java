// Stand-in for install4j's UpdateChecker: the update server is not reachable, so every check is refused.
package com.install4j.api.update;

import com.install4j.api.context.UserCanceledException;

import java.io.IOException;

public class UpdateChecker {
    public static UpdateDescriptor getUpdateDescriptor(String url, ApplicationDisplayMode mode) throws UserCanceledException, IOException {
        throw new IOException("No update server: " + url);
    }
}
