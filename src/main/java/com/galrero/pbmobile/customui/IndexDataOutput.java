/*
 * Writes the output of every index on the current K-line to CSV-like text files, for debugging.
 * dumpAll checks its input and the folder, then asks each index for its data over all bars.
 * writeIndexData then writes one file per index. Files are overwritten on each call, and a write
 * failure on one file is logged while the other files are still written.
 */
package com.galrero.pbmobile.customui;

import android.os.Environment;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.indexgraph.IndexInterface;
import com.galrero.uimanager.data.PbKLineRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 导出指标数据：把当前K线上算出的各指标数据写到 SD卡根目录/PbMobile/IndexLog，供核对指标计算
 */
public class IndexDataOutput {

    private static final String TAG = "IndexDataOutput";
    static final String DIR_NAME = "PbMobile" + File.separator + "IndexLog";

    /**
     * One file per index, named "&lt;contract&gt;_&lt;IndexId&gt;.txt": a header line, then one line
     * per K-line bar with its date, time and the value of every output line of the index.
     */
    public static void dumpAll(String contractName, ArrayList<PbKLineRecord> kLineData,
                               HashMap<String, IndexInterface> indexImpls) {
        // Nothing is written for missing or empty bars or for a null index map; an empty map
        // passes this check but makes no files.
        if (kLineData == null || kLineData.isEmpty() || indexImpls == null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
        // mkdirs is tried only when the folder is missing, and if the folder can't be made the
        // whole dump stops.
        if (!dir.exists() && !dir.mkdirs()) {
            PbLog.e(TAG, "can not create " + dir.getAbsolutePath());
            return;
        }
        int size = kLineData.size();
        for (Map.Entry<String, IndexInterface> entry : indexImpls.entrySet()) {
            double[][] data = entry.getValue().getIndexData(0, size, kLineData, size);
            File file = new File(dir, contractName + "_" + entry.getKey() + ".txt");
            writeIndexData(file, entry.getKey(), kLineData, data);
        }
    }

    static void writeIndexData(File file, String indexId, ArrayList<PbKLineRecord> kLineData, double[][] data) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            StringBuilder line = new StringBuilder("date,time");
            // The header names the series by position: three series for index id MA give
            // date,time,MA1,MA2,MA3.
            for (int i = 0; i < data.length; i++) {
                line.append(',').append(indexId).append(i + 1);
            }
            writer.write(line.append('\n').toString());
            for (int pos = 0; pos < kLineData.size(); pos++) {
                PbKLineRecord record = kLineData.get(pos);
                line.setLength(0);
                line.append(record.date).append(',').append(record.time);
                for (double[] series : data) {
                    line.append(',');
                    // A null or shorter series leaves an empty field, so every row keeps the same
                    // column count as the header.
                    if (series != null && pos < series.length) {
                        line.append(series[pos]);
                    }
                }
                writer.write(line.append('\n').toString());
            }
        } catch (Exception e) {
            PbLog.e(TAG, "write " + file.getName() + " failed: " + e.getMessage());
        } finally {
            // Closing the writer also closes the file stream under it.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
