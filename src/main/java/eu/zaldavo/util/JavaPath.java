/*
 * Finds a class file by binary name in an ordered list of directories and archive files, returning
 * a readable stream from the first entry that holds it. Directory hits stream straight from disk,
 * while archive hits are copied into memory so the archive can be closed first.
 */
package eu.zaldavo.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A class path, whose entries are directories or jar files,
 * from which class files are read.
 */
public final class JavaPath {
    /**
     * The entries of this class path, in the order they are searched.
     */
    private final String[] entries;

    /**
     * The constructor creating this path.
     *
     * @param classPath The classpath as String,
     *     its entries separated by <code>File.pathSeparator</code>.
     */
    public JavaPath(String classPath) {
        entries = classPath.split(File.pathSeparator);
    }

    /**
     * @param className The binary name of the class, such as <code>a.b.C$D</code>.
     * @return The stream from which the class file can be read,
     *     taken from the first entry holding it,
     *     or <code>null</code> if no entry holds it.
     *
     * @throws IOException If an entry cannot be read.
     */
    public InputStream getInputStream(String className) throws IOException {
        // Only dots are replaced, so a.b.C$D becomes a/b/C$D.class, the same relative path form
        // used both under a directory and inside an archive.
        String fileName = className.replace('.', '/') + ".class";
        for (String entry : entries) {
            File file = new File(entry);
            if (file.isDirectory()) {
                File clsFile = new File(file, fileName);
                if (clsFile.isFile()) {
                    return new FileInputStream(clsFile);
                }
            } else if (file.isFile()) {
                try (ZipFile zip = new ZipFile(file)) {
                    ZipEntry zipEntry = zip.getEntry(fileName);
                    if (zipEntry != null) {
                        // The bytes are read here because the try block closes the archive on
                        // return, and a stream tied to a closed archive could no longer be read.
                        return new ByteArrayInputStream(zip.getInputStream(zipEntry).readAllBytes());
                    }
                }
            }
        }
        return null;
    }
}
