package eu.zaldavo.testhelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import org.junit.Test;

/**
 * Tests of <code>TestCaseClassLoaderB</code>.
 */
public class TestCaseClassLoaderBTest {
    private final TestCaseClassLoaderB loader = new TestCaseClassLoaderB();

    @Test
    public void resourcesComeFromSystemClassLoader() throws Exception {
        String name = "eu/zaldavo/util/JavaPath.class";
        assertEquals(ClassLoader.getSystemResource(name), loader.getResource(name));
        try (InputStream streamIn = loader.getResourceAsStream(name)) {
            assertNotNull(streamIn.readAllBytes());
        }
        assertNull(loader.getResourceAsStream("no/such/resource"));
    }

    @Test(expected = ClassNotFoundException.class)
    public void unknownClassIsNotFound() throws Exception {
        loader.loadClass("no.such.Cls");
    }
}
