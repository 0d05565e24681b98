/*
 * Keeps the last name passed to setName in a single static field shared across the process.
 */
package download.utils;

/**
 * The file name of the lecture PDF that a subject screen last asked for.
 */
public class constant {

    private static String name;

    public static void setName(String name) {
        constant.name = name;
    }
}
