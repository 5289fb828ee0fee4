/*
 * Stores byte arrays as files named under one folder, returns their contents on read, and deletes
 * a file when null data is saved. Both paths log and give up when the folder or name fails their
 * checks: save then returns false, read returns the caller's default. Write errors reach the
 * caller, while read errors are printed and answered with the default.
 */
package com.t4f.saver;

import com.t4f.debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class FileSaver implements Saver {

    private File mFolder;

    public FileSaver(File folder) {
        mFolder = folder;
    }

    @Override
    public boolean save(String name, byte[] data) throws IOException {
        return save(mFolder, name, data);
    }

    /**
     * Proceeds only when the folder is non-null with File.length() above zero and the name is
     * non-empty. Null data deletes, returning true only if the file existed and is gone
     * afterwards.
     */
    private boolean save(File folder, String name, byte[] data) throws IOException {
        if (folder != null && folder.length() > 0) {
            if (name != null && name.length() > 0) {
                File file = new File(folder, name);
                if (data == null) {
                    return file.exists() && file.delete() && !file.exists();
                }
                // A missing file gets its parent directories and an empty file created, then the
                // method calls itself once; the file now exists, so the second pass goes straight
                // to writing.
                if (!file.exists()) {
                    final File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    file.createNewFile();
                    if (!file.exists()) {
                        Debug.D("Can't save as file while fail create file.");
                        return false;
                    }
                    return save(folder, name, data);
                }
                FileOutputStream fileOutputStream = null;

                try {
                    fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(data);
                    fileOutputStream.flush();
                    Debug.D("Write as file." + data.length);
                    return true;
                } catch (Exception e) {
                    throw e;
                } finally {
                    close(fileOutputStream);
                }
            } else {
                Debug.D("Can't save as file while name invalid.");
            }
        } else {
            Debug.D("Can't save as file while path invalid.");
        }
        return false;
    }

    @Override
    public byte[] read(String name, byte[] def) {
        return read(mFolder, name, def);
    }

    /**
     * Reads in 1024-byte chunks until read returns -1; a 2500-byte file takes reads of 1024, 1024
     * and 452 bytes. A missing file or any read exception gives def.
     */
    private byte[] read(File folder, String name, byte[] def) {
        if (folder != null && folder.length() > 0) {
            if (name != null && name.length() > 0) {
                File cacheFile = new File(folder, name);
                if (!cacheFile.exists()) {
                    return def;
                }
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(cacheFile);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length = -1;
                    while ((length = fileInputStream.read(buffer)) >= 0) {
                        byteArrayOutputStream.write(buffer, 0, length);
                    }
                    return byteArrayOutputStream.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    close(fileInputStream);
                }
            } else {
                Debug.D("Can't from file while name invalid.");
            }
        } else {
            Debug.D("Can't read from file while path invalid.");
        }
        return def;
    }

    /**
     * Returns true only when a non-null stream closes without error; close failures are printed,
     * never thrown, so the finally blocks above cannot throw from here.
     */
    private boolean close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
