package unnamed;

/**
 * Prints log lines and errors to standard error.
 */
public final class Logger {

    public static void log(String message) {
        System.err.println(message);
    }

    public static void error(String message) {
        // Errors go to the same stream as log lines, with no prefix.
        System.err.println(message);
    }
}
