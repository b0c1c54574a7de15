// Stand-in for install4j's ApplicationDisplayMode.
package com.install4j.api.update;

public enum ApplicationDisplayMode { GUI }
