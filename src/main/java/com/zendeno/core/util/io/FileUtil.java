/*
 * Moves files between directories and tar archives, and copies, deletes and checksums files. Every
 * transfer goes through copy, which moves exactly a given byte count and fails if the source ends
 * early, so tar entry sizes and file lengths must agree with the data.
 */
package com.zendeno.core.util.io;

import com.zendeno.core.util.io.tar.TarInputStream;
import com.zendeno.core.util.io.tar.TarOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

public class FileUtil {

    /**
     * Unpacks every entry below targetDir and closes the archive.
     */
    public static void extract(TarInputStream in, File targetDir) throws IOException {
        try {
            String name;
            while ((name = in.getNextEntry()) != null) {
                File file = new File(targetDir, name);
                // Canonical paths resolve links and '..', so an entry such as ../x fails here
                // before anything is written; the added separator keeps a sibling such as
                // /tmp/outer from matching the target /tmp/out.
                if (!file.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside the target: " + name);
                }
                // After the check above the parent lies inside targetDir, so the directories of
                // nested entries are made first.
                file.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    // Reads exactly the entry's declared size from the archive stream.
                    copy(in, out, in.getEntrySize());
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Packs every file below dir with its relative path, and closes the archive.
     */
    public static void pack(TarOutputStream out, File dir) throws IOException {
        try {
            packFiles(out, dir, "");
        } finally {
            out.close();
        }
    }

    private static void packFiles(TarOutputStream out, File dir, String prefix) throws IOException {
        // Entry names use / separators on every platform and are built from the path below the
        // packed dir.
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                packFiles(out, file, prefix + file.getName() + "/");
            } else {
                // The length is read once and used for the header, the copy and closeEntry, so all
                // three agree; a file shorter than that makes copy throw.
                long size = file.length();
                out.putNextEntry(prefix + file.getName(), size);
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    copy(in, out, size);
                } finally {
                    in.close();
                }
                out.closeEntry(size);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[65536];
        while (length > 0) {
            // Never asks for more than is left, so the stream is not read past length: 100000
            // bytes take at least two reads, 65536 and then 34464.
            int read = in.read(buffer, 0, (int)Math.min(buffer.length, length));
            if (read < 0) {
                throw new IOException("unexpected end of data");
            }
            out.write(buffer, 0, read);
            length -= read;
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(source));
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                copy(in, out, source.length());
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copies the files of source into target; subdirectories too when recursive.
     */
    public static void copyDirectory(File source, File target, boolean recursive) throws IOException {
        for (File file : source.listFiles()) {
            File copy = new File(target, file.getName());
            if (file.isDirectory()) {
                if (recursive) {
                    copy.mkdir();
                    copyDirectory(file, copy, true);
                }
            } else {
                copyFile(file, copy);
            }
        }
    }

    /**
     * Deletes dir and everything below it. With onExit, what cannot be deleted now is deleted
     * when the JVM exits. Returns whether dir is gone.
     */
    public static boolean deleteDirectory(File dir, boolean onExit) {
        // listFiles gives null when dir is not a directory or cannot be listed; then only dir
        // itself is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // A subdirectory left behind makes the dir.delete below fail too, so the false
                    // result shows up there.
                    deleteDirectory(file, onExit);
                } else if (!file.delete() && onExit) {
                    file.deleteOnExit();
                }
            }
        }
        // A failed delete still counts as success if dir no longer exists.
        if (!dir.delete() && dir.exists()) {
            if (onExit) {
                dir.deleteOnExit();
            }
            return false;
        }
        return true;
    }

    /**
     * CRC-32 of the whole content, with the length in the high half.
     */
    public static long checksum(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) > 0) {
                crc.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        // The low 32 bits hold the CRC and the length sits above them: a 10-byte file gives (10 <<
        // 32) ^ crc.
        return (file.length() << 32) ^ crc.getValue();
    }
}
