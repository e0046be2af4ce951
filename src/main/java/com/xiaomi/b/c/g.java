/*
 * Keeps counters in a text file of key%%%time#count lines and reads them back as c records. Keys
 * join a c record's fields e, f, g and a with '#'. The array writer takes an exclusive lock on the
 * path plus ".lock", loads the existing lines into a map, adds each item's b and c_4 onto any
 * stored pair, then deletes and rewrites the whole file. The reader takes the same lock, rebuilds
 * each line into a c through d and the two-argument a, collects each record's b() string and
 * deletes the lock file afterwards.
 */
package com.xiaomi.b.c;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.b.a.c;
import com.xiaomi.b.a.d;
import com.xiaomi.push.kl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class g {
    /**
     * For e=1, f="x", g=2 and a=3 this yields "1#x#2#3", which d splits back apart.
     */
    public static String a(c perfRecord) {
        return perfRecord.e + "#" + perfRecord.f + "#" + perfRecord.g + "#" + perfRecord.a;
    }
    /**
     * Needs at least four non-empty '#'-separated parts; e, g and a are parsed as ints and f is
     * kept as text, while a null, empty or short key gives null and a parse error is caught here
     * instead of reaching the caller.
     */
    private static c d(String key) {
        c perfRecord = null;
        try {
            final String[] split = c(key);
            if (split != null && split.length >= 4 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1]) && !TextUtils.isEmpty(split[2]) && !TextUtils.isEmpty(split[3])) {
                perfRecord = c.c();
                perfRecord.e = Integer.parseInt(split[0]);
                perfRecord.f = split[1];
                perfRecord.g = Integer.parseInt(split[2]);
                perfRecord.a = Integer.parseInt(split[3]);
            }
            return perfRecord;
        }
        catch (Exception ex) {
            com.xiaomi.a.a.a.c.c("parse per key error");
            return perfRecord;
        }
    }
    /**
     * Returns null for a null or empty string so d can reject it before indexing.
     */
    private static String[] c(final String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return s.split("#");
    }
    /**
     * Parses a stored time#count value into {time, count}, trimming each part, so "100# 2" gives
     * {100, 2}; fewer than two parts leaves {0, 0}, and a non-numeric part returns null.
     */
    protected static long[] a(final String s) {
        final long[] array = new long[2];
        try {
            final String[] split = s.split("#");
            if (split.length >= 2) {
                array[0] = Long.parseLong(split[0].trim());
                array[1] = Long.parseLong(split[1].trim());
            }
            return array;
        }
        catch (Exception ex) {
            com.xiaomi.a.a.a.c.a(ex);
            return null;
        }
    }
    /**
     * Returns null when either the record or the value could not be parsed, which makes the reader
     * skip that line.
     */
    private static c a(final c perfRecord, final String s) {
        if (perfRecord == null) {
            return null;
        }
        final long[] parseCounters = a(s);
        if (parseCounters == null) {
            return null;
        }
        perfRecord.b = parseCounters[0];
        perfRecord.c_4 = parseCounters[1];
        return perfRecord;
    }
    /**
     * Does nothing for a null or empty array or an empty path.
     */
    public static void a(final String pathname, final d[] array) {
        if (array != null && array.length > 0 && !TextUtils.isEmpty(pathname)) {
            FileLock lock = null;
            RandomAccessFile randomAccessFile = null;
            try {
                // The lock sits on a separate file, so the data file can be deleted and recreated
                // while the lock is held, and the reader, which locks the same file, waits until
                // the rewrite ends.
                final File file = new File(pathname + ".lock");
                kl.c(file);
                randomAccessFile = new RandomAccessFile(file, "rw");
                lock = randomAccessFile.getChannel().lock();
                final HashMap<String, String> map = b(pathname);
                for (final d perfItem : array) {
                    if (perfItem != null) {
                        // An item that is not a c throws on the cast, and the Throwable catch then
                        // abandons the whole batch without writing.
                        final String key = a((c) perfItem);
                        final long time = ((c) perfItem).b;
                        final long count = ((c) perfItem).c_4;
                        // A count of zero is accepted, but a time of zero is not.
                        if (TextUtils.isEmpty(key) || time <= 0L || count < 0L) {
                            continue;
                        }
                        a(map, key, time, count);
                    }
                }
                // Written once after every item is merged, so a single rewrite covers the whole
                // batch.
                a(pathname, map);
            }
            catch (Throwable t) {
                com.xiaomi.a.a.a.c.c("failed to write perf to file ");
            }
            finally {
                // A failed release is only reported, and the file is still handed to kl.a
                // afterwards.
                if (lock != null && lock.isValid()) {
                    try {
                        lock.release();
                    }
                    catch (IOException ex) {
                        com.xiaomi.a.a.a.c.a(ex);
                    }
                }
                kl.a(randomAccessFile);
            }
        }
    }
    /**
     * Adds n and n2 onto the stored pair, so a stored "100#2" plus n=50 and n2=1 becomes "150#3";
     * when nothing is stored, or the stored pair is unparsable, has a time of 0 or below or a
     * negative count, the new pair replaces it, so the {0, 0} from a short value ends as "50#1".
     */
    private static void a(final HashMap<String, String> map, final String s, final long n, final long n2) {
        final String value = map.get(s);
        long n3 = n;
        long n4 = n2;
        if (!TextUtils.isEmpty(value)) {
            final long[] parseCounters = a(value);
            if (parseCounters != null && parseCounters[0] > 0L && parseCounters[1] >= 0L) {
                n3 = parseCounters[0];
                n4 = parseCounters[1];
                n3 += n;
                n4 += n2;
            }
        }
        map.put(s, new StringBuilder().append(n3).append("#").append(n4).toString());
    }
    /**
     * A missing file yields an empty map; lines with fewer than two parts or an empty part are
     * dropped, a later duplicate key overwrites an earlier one, and a read error keeps the lines
     * gathered so far.
     */
    private static HashMap<String, String> b(final String pathname) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(pathname) && new File(pathname).exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(pathname));
                while (true) {
                    final String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    final String[] split = line.split("%%%");
                    if (split.length < 2 || TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1])) {
                        continue;
                    }
                    hashMap.put(split[0], split[1]);
                }
            }
            catch (Exception ex) {
                com.xiaomi.a.a.a.c.a(ex);
            }
            finally {
                kl.a(bufferedReader);
            }
        }
        return hashMap;
    }
    /**
     * A null or empty map leaves the existing file untouched; otherwise each entry becomes one
     * line, in HashMap iteration order.
     */
    private static void a(final String pathname, final HashMap<String, String> hashMap) {
        if (!TextUtils.isEmpty(pathname) && hashMap != null && hashMap.size() != 0) {
            final File file = new File(pathname);
            // Deleting first is possible because every entry, old and merged, is already in the
            // map.
            if (file.exists()) {
                file.delete();
            }
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(file));
                for (final String s : hashMap.keySet()) {
                    bufferedWriter.write(s + "%%%" + hashMap.get(s));
                    bufferedWriter.newLine();
                }
            }
            catch (Exception ex) {
                com.xiaomi.a.a.a.c.a(ex);
            }
            finally {
                kl.a(bufferedWriter);
            }
        }
    }
    /**
     * Returns an empty list for an empty path or a missing file; otherwise it reads under the same
     * lock the writer uses.
     */
    public static List<String> a(Context context, final String pathname) {
        final ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(pathname)) {
            if (new File(pathname).exists()) {
                File file = null;
                BufferedReader bufferedReader = null;
                FileLock lock = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    file = new File(pathname + ".lock");
                    kl.c(file);
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    lock = randomAccessFile.getChannel().lock();
                    bufferedReader = new BufferedReader(new FileReader(pathname));
                    while (true) {
                        final String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        final String[] split = line.split("%%%");
                        if (split.length < 2 || TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1])) {
                            continue;
                        }
                        final String key = split[0];
                        final String value = split[1];
                        // A line that fails either the key or the value step is skipped rather
                        // than ending the read.
                        final c key2 = a(d(key), value);
                        if (key2 == null) {
                            continue;
                        }
                        list.add(key2.b());
                    }
                }
                catch (Exception ex) {
                    // An I/O error ends the loop, but the entries added before it are still
                    // returned.
                    com.xiaomi.a.a.a.c.a(ex);
                }
                finally {
                    if (lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        }
                        catch (IOException ex) {
                            com.xiaomi.a.a.a.c.a(ex);
                        }
                    }
                    kl.a(randomAccessFile);
                    kl.a(bufferedReader);
                    // the lock file is removed once reading is done
                    if (file != null) {
                        file.delete();
                    }
                }
            }
        }
        return list;
    }
}
