package eu.zaldavo.testhelpers;

import eu.zaldavo.util.JavaPath;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Properties;

/**
 * A class loader which obtains all resources from the system class loader
 * but reads the class files of the classes it finds itself
 * from the class path.
 * <p>
 * A class is always bound to the classloader which has initially loaded it,
 * so classes found by this loader are distinct from those
 * loaded by the system class loader.
 */
public final class TestCaseClassLoaderB extends ClassLoader {
    /**
     * The name of a file that indicates which classes are to be left out
     * in this class loader.
     * This file is expected to be found in the root of the classpath.
     */
    static final String EXCLUDED_FILE = "noClsReload.properties";

    /**
     * The length of the stream buffer.
     */
    private final static int LEN_CLS_STREAM = 1000;

    /**
     * The path of this class loader.
     */
    private JavaPath jPath;

    /**
     * The prefixes of the names of the classes left out in this class loader,
     * as the values read from {@link #EXCLUDED_FILE}.
     */
    private final Properties excluded = new Properties();

    /**
     * The constructor creating this classloader.
     * All resources are obtained from
     * the <code>System</code> property <code>java.class.path</code>.
     */
    public TestCaseClassLoaderB() {
        this(System.getProperty("java.class.path"));
    }

    /**
     * The constructor creating this classloader based on a given class path.
     *
     * @param classPath The classpath as String.
     */
    private TestCaseClassLoaderB(String classPath) {
        jPath = new JavaPath(classPath);
        try (InputStream streamIn = getResourceAsStream(EXCLUDED_FILE)) {
            if (streamIn != null) {
                excluded.load(streamIn);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 
     * @param name The name of the resource to be found.
     * @return The URL referring to that resource in this ClassLoader.
     * @requires resource is found on the system classloader's classpath.
     */
    @Override
    public URL getResource(String name) {
        // Resources bypass jPath and always come from the system class loader.
        return ClassLoader.getSystemResource(name);
    }

    /**
     * 
     * @param name The name of the resource to be found.
     * @return The stream from which the resource can be read.
     * @requires resource is found on the system classloader's classpath.
     */
    @Override
    public InputStream getResourceAsStream(String name) {
        return ClassLoader.getSystemResourceAsStream(name);
    }

    /**
     * Loads a class itself, unless its name starts with an excluded prefix
     * or no class file is found on the class path:
     * then it comes from the system class loader.
     *
     * @param name The (binary) name of the class.
     * @param resolve Whether to resolve the class.
     * @return The class represented by the name.
     *
     * @throws ClassNotFoundException If the system class loader finds no such class either
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> cls = findLoadedClass(name);
            if (cls == null && excluded.values().stream().noneMatch(prefix -> name.startsWith((String) prefix))) {
                try {
                    cls = findClass(name);
                } catch (ClassNotFoundException e) {
                    // No class file on the class path, as for the JDK's classes.
                }
            }
            if (cls == null) {
                cls = ClassLoader.getSystemClassLoader().loadClass(name);
            }
            if (resolve) {
                resolveClass(cls);
            }
            return cls;
        }
    }

    /**
     * @param name The (binary) name of the class.
     * @return The class represented by the name.
     *
     * @throws ClassNotFoundException If no class file with such a name found
     *
     * @see ClassLoader#findClass(String)
     */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] data = lookupClassData(name);
        // defineClass binds the resulting class to this loader, so it is distinct from any class
        // of the same name loaded by the system class loader; malformed bytes raise
        // ClassFormatError here.
        return defineClass(name, data, 0, data.length);
    }

    /**
     * Takes the <code>name</code> of a class and returns a <code>byte[]</code>
     * which is the class file loaded for that class.
     *
     * @param className The name of the class whose class file to load
     *
     * @return The loaded class file
     */
    private byte[] lookupClassData(String className) throws ClassNotFoundException {
        try {
            InputStream streamIn = jPath.getInputStream(className);

            // A null stream means jPath has no class file for this name.
            if (streamIn == null) {
                throw new ClassNotFoundException();
            }

            // The capacity is only an initial size; the stream grows for larger class files.
            ByteArrayOutputStream streamOut = new ByteArrayOutputStream(LEN_CLS_STREAM);

            int numRead;
            byte[] data = new byte[LEN_CLS_STREAM];

            // read returns -1 only at end of stream and may fill fewer bytes than the buffer, so
            // only numRead bytes are copied; a 2500-byte class file could arrive as 1000, 1000 and
            // 500.
            while ((numRead = streamIn.read(data)) != -1) {
                assert numRead <= LEN_CLS_STREAM;
                streamOut.write(data, 0, numRead);
            }
            streamIn.close();
            streamOut.close();

            return streamOut.toByteArray();
        } catch (IOException e) {
            // Read failures surface as ClassNotFoundException, the only checked exception
            // findClass may throw.
            throw new ClassNotFoundException("IO Exception reading class file for class'" + className + "'. ");
        }
    }
}
