package com.melrenex.indonesianews;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class that extends the InputStream and helps to correct the input stream skip behaviour.
 */
class ForceSkipInputStream extends FilterInputStream {

   public ForceSkipInputStream(InputStream in) {
        super( in);
    }

    /**
     * Keeps skipping until nbytes are gone or EOF. When the wrapped skip returns 0, it reads one
     * byte to make progress. For example, skip(10) four bytes before the end returns 4.
     */
    public long skip(long nbytes) throws IOException {
        long remaining = nbytes;
        while( remaining > 0) {
            long skipped = in.skip( remaining);
            if( skipped == 0) {
                if( read() < 0)
                    break; // EOF.
                else
                     skipped = 1;
            }
            remaining -= skipped;
        }
        return nbytes - remaining;
    }
}
