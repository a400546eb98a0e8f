/*
 * Stores cache entries as files in one directory. Each name starts with the write time and a
 * process-wide sequence number, so names sort oldest first. It ends with the key plus a hash of
 * version, params and session token, so lookups match by suffix. put writes a file and then trims
 * the directory, and get scans from newest to oldest. listFiles and removeEvents let a caller take
 * the oldest files and then delete them. Every public method is synchronized on the store.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.milanix.analytics.CacheEntry;
import com.las.core.StorageFile;
import com.las.core.StorageFileFactory;
import com.las.util.Hashing;

/**
 * Cache entries kept as files of one directory, one file per put, named
 * "<time>.<sequence>.<key>.<hash of version, params and session token>" and holding the entry's
 * JSON text. The oldest files go when there are more than maxFiles or more than maxBytes.
 */
public class CacheStore {
    /**
     * Static, so all stores in the process share one counter; it orders puts made in the same
     * millisecond.
     */
    private static final AtomicInteger sequence = new AtomicInteger();

    private final StorageFile dir;
    private final int maxBytes;
    private final int maxFiles;

    public CacheStore(StorageFile dir, int maxBytes, int maxFiles) {
        this.dir = dir;
        this.maxBytes = maxBytes;
        this.maxFiles = maxFiles;
    }

    private static String nameOf(CacheEntry entry) {
        return entry.key + "." + Hashing.hash(entry.version + "|" + entry.params + "|" + entry.sessionToken);
    }

    private static long[] order(File file) {
        // Only the first two dot-separated parts are parsed; the key and hash after them are never
        // read here.
        String[] parts = file.getName().split("\\.");
        return new long[]{Long.parseLong(parts[0]), Long.parseLong(parts[1])};
    }

    /** The files, oldest first. */
    private List<File> files() {
        File[] files = dir.getFile().listFiles();
        List<File> list = new ArrayList<>(files == null ? new ArrayList<File>() : Arrays.asList(files));
        list.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long[] x = order(a);
                long[] y = order(b);
                // Time is compared first, then sequence: files 1000.7 and 1000.8 sort in that
                // order although their times are equal.
                return x[0] != y[0] ? Long.compare(x[0], y[0]) : Long.compare(x[1], y[1]);
            }
        });
        return list;
    }

    public synchronized File put(CacheEntry entry) {
        // The timestamp is written onto the caller's entry and also becomes the first part of the
        // file name.
        entry.timestamp = System.currentTimeMillis();
        String name = entry.timestamp + "." + sequence.incrementAndGet() + "." + nameOf(entry);
        StorageFile file = StorageFileFactory.subFile(dir, name);
        file.writeString(entry.json);

        List<File> files = files();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Oldest files are deleted while the count exceeds maxFiles, or while the byte total
        // exceeds maxBytes and more than one file is left. The file just written therefore
        // survives even if it alone exceeds maxBytes. Example: with maxFiles 3 and four files,
        // only the oldest goes.
        while (files.size() > maxFiles || (total > maxBytes && files.size() > 1)) {
            File oldest = files.remove(0);
            total -= oldest.length();
            oldest.delete();
        }
        return file.getFile();
    }

    /**
     * The newest entry stored for the same key, version, params and session token and no older
     * than maxAge ms; its json is null when there is none.
     */
    public synchronized CacheEntry get(CacheEntry entry, long maxAge) {
        // A new entry is returned even when nothing matches, so callers check its json for null.
        CacheEntry found = CacheEntry.create(entry.key, entry.version, entry.params, entry.sessionToken);
        String suffix = "." + nameOf(entry);
        List<File> files = files();
        for (int i = files.size() - 1; i >= 0; i--) {
            File file = files.get(i);
            long time = order(file)[0];
            // Age is taken from the time in the name, not from the file's modification time;
            // maxAge 0 matches only a file written in the current millisecond.
            if (file.getName().endsWith(suffix) && System.currentTimeMillis() - time <= maxAge) {
                found.json = StorageFileFactory.absoluteFile(file).readString();
                found.timestamp = time;
                break;
            }
        }
        return found;
    }

    /** The oldest files, at most max of them. */
    public synchronized List<File> listFiles(int max) {
        List<File> files = files();
        return new ArrayList<>(files.subList(0, Math.min(max, files.size())));
    }

    /** Deletes the given files (entries that have been sent). */
    public synchronized void removeEvents(List files) {
        for (Object file : files) {
            ((File) file).delete();
        }
    }
}
