/*
 * Stores byte arrays under names and reads them back with a fallback.
 */
package com.t4f.saver;

import java.io.IOException;

public interface Saver {

    boolean save(String name, byte[] data) throws IOException;

    byte[] read(String name, byte[] def);
}
