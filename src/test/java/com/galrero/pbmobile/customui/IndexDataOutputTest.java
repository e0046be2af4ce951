/*
 * Writes two bars and two output lines of unequal length through IndexDataOutput.writeIndexData
 * into a temporary file, then compares the CSV lines read back.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;

import com.galrero.uimanager.data.PbKLineRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class IndexDataOutputTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void oneLinePerBarWithEveryOutputLine() throws Exception {
        ArrayList<PbKLineRecord> bars = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PbKLineRecord bar = new PbKLineRecord();
            bar.date = 20240601 + i;
            bar.time = 150000;
            bars.add(bar);
        }
        File file = folder.newFile("IF2406_MA.txt");

        // The second line has no value yet at the first bar.
        IndexDataOutput.writeIndexData(file, "MA", bars, new double[][]{{1.5, 2.5}, {3.0}});

        // The header is date, time and the index name numbered from 1. Each row holds a bar's date
        // and time and then each line's value at that bar. {3.0} covers only the first bar, so the
        // second row ends with an empty field.
        assertEquals(Arrays.asList("date,time,MA1,MA2", "20240601,150000,1.5,3.0", "20240602,150000,2.5,"),
                Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }
}
