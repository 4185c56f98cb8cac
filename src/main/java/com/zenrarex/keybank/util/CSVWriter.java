package com.zenrarex.keybank.util;

import java.io.Writer;

/**
 * The app's CSV writer: opencsv's writer with its default separator, quoting and line end.
 */
public class CSVWriter extends com.opencsv.CSVWriter {

    public CSVWriter(Writer writer) {
        super(writer);
    }
}
