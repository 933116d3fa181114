/*
 * Loads each named argument through one shared loader and prints whether that loader defined the
 * class. Any other defining loader is reported as the system class loader, and a failed lookup
 * prints the exception.
 */
package eu.zaldavo.testhelpers;

/**
 * An example which loads each class named in its arguments
 * through a new <code>TestCaseClassLoaderB</code> and prints where it came from.
 */
public final class LoaderExample {
    public static void main(String[] args) {
        ClassLoader loader = new TestCaseClassLoaderB();
        for (String name : args) {
            try {
                Class<?> cls = loader.loadClass(name);
                System.out.println(name + ": " + (cls.getClassLoader() == loader ? "this loader" : "system class loader"));
            } catch (ClassNotFoundException e) {
                System.out.println(name + ": " + e);
            }
        }
    }
}
