/*
 * Checks with JUnit how TestCaseClassLoaderB shares work with the system class loader. Resources,
 * JUnit classes and JDK classes must come back unchanged from the system side, while classes from
 * a directory and from a jar are defined anew by the loader. JUnit builds a fresh instance, and so
 * a fresh loader, for each test.
 */
package eu.zaldavo.testhelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import eu.zaldavo.util.JavaPath;
import java.io.InputStream;
import org.hamcrest.CoreMatchers;
import org.junit.Test;

/**
 * Tests of <code>TestCaseClassLoaderB</code>.
 */
public class TestCaseClassLoaderBTest {
    private final TestCaseClassLoaderB loader = new TestCaseClassLoaderB();

    @Test
    public void resourcesComeFromSystemClassLoader() throws Exception {
        String name = "eu/zaldavo/util/JavaPath.class";
        // The URL must equal the system loader's own lookup, not merely be non-null.
        assertEquals(ClassLoader.getSystemResource(name), loader.getResource(name));
        try (InputStream streamIn = loader.getResourceAsStream(name)) {
            assertNotNull(streamIn);
        }
        assertNull(loader.getResourceAsStream("no/such/resource"));
    }

    @Test(expected = ClassNotFoundException.class)
    public void unknownClassIsNotFound() throws Exception {
        loader.loadClass("no.such.Cls");
    }

    @Test
    public void reloadsClassesFromDirectoryAndJar() throws Exception {
        for (Class<?> system : new Class<?>[] {JavaPath.class, CoreMatchers.class}) {
            // Class.forName with this loader also initialises the reloaded class, and the later
            // loadClass call must hand back that same Class object rather than define it again.
            Class<?> reloaded = Class.forName(system.getName(), true, loader);
            assertNotSame(system, reloaded);
            assertSame(loader, reloaded.getClassLoader());
            assertSame(reloaded, loader.loadClass(system.getName()));
        }
    }

    @Test
    public void excludedAndJdkClassesComeFromSystemClassLoader() throws Exception {
        assertSame(Test.class, loader.loadClass(Test.class.getName()));
        assertSame(String.class, loader.loadClass("java.lang.String"));
    }
}
