// Stand-in for install4j's UserCanceledException: the user ended a prompt.
package com.install4j.api.context;

public class UserCanceledException extends Exception {
    public UserCanceledException() {
        super("Canceled by the user");
    }
}
