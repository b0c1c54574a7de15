// Stand-in for the shared toolkit's FileUtils: tells local file systems from network ones.
package com.shared.toolkit.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {
    public static boolean isLocalDrive(File file) {
        try {
            String type = Files.getFileStore(file.getAbsoluteFile().toPath()).type().toLowerCase();
            return !(type.startsWith("nfs") || type.contains("cifs") || type.contains("smb") || type.contains("sshfs") || type.contains("webdav"));
        } catch (IOException e) {
            return false;
        }
    }
}
