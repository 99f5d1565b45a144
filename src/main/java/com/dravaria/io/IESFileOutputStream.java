package com.dravaria.io;

import com.dravaria.IESException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes plain data for a sandbox file: the data goes to the file's temporary plain copy
 * (prepareEncrypted), and close turns that copy into the encrypted sandbox file (decryptFile;
 * the two names are swapped in IESFile).
 */
public class IESFileOutputStream extends OutputStream {
    private final IESFile file;
    private final FileOutputStream out;
    private boolean closed;

    public IESFileOutputStream(IESFile file) throws IESException {
        this.file = file;
        // The data goes into the file's temporary plain copy.
        File temp = file.prepareEncrypted();
        try {
            // Opened for appending, so bytes already in the copy are kept and new ones follow
            // them.
            this.out = new FileOutputStream(temp, true);
        } catch (IOException e) {
            // Any failure to open the copy is reported as IESException 9501.
            throw new IESException(9501);
        }
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    /** Closes the plain copy and writes the encrypted sandbox file from it; only once. */
    @Override
    public void close() {
        // A second close does nothing, so the sandbox file is written only once.
        if (closed) {
            return;
        }
        // Marked closed before the work, so a failing write is not run again by another close.
        closed = true;
        try {
            out.close();
        } catch (IOException e) {
            // the data written so far is still encrypted below
        }
        file.decryptFile();
    }
}
