// Stand-in for install4j's ClasspathModificator: adds a jar to a URL-based system class loader.
package com.install4j.runtime.installer.helper;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class ClasspathModificator {
    public static void addClassPath(File file) throws Exception {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        if (!(loader instanceof URLClassLoader))
            throw new UnsupportedOperationException("The class path of this JVM cannot be extended");
        Method addUrl = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
        addUrl.setAccessible(true);
        addUrl.invoke(loader, file.toURI().toURL());
    }
}
