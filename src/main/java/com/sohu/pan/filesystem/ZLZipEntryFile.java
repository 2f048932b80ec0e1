/*
 * Treats each entry of a zip archive as a file whose existence, size and content are looked up by
 * name in the parsed archive. archiveEntries lists an archive's entries, and every entry method
 * goes through getZipFile on its parent. Parsed ZipFile objects are kept in one static map shared
 * by all entries, but only for parents whose isCached returns true; any other parent gets a new
 * ZipFile on each call. removeFromCache drops a parent from the map, and all map access is
 * synchronized on the map itself.
 */
package com.sohu.pan.filesystem;

import com.sohu.pan.filesystem.zip.LocalFileHeader;
import com.sohu.pan.filesystem.zip.ZipFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

final class ZLZipEntryFile extends ZLArchiveEntryFile {

    /**
     * Any IOException, including one from opening the archive, yields an empty list instead of an
     * error, so a caller sees an unreadable archive the same way as an empty one.
     */
    static List<ZLFile> archiveEntries(ZLFile archive) {
        List<ZLFile> result;
        try {
            ZipFile zf = getZipFile(archive);
            Collection<LocalFileHeader> headers = zf.headers();

            // The empty case returns the shared immutable empty list, so callers must not add to
            // the result.
            if (headers.isEmpty()) {
                result = Collections.emptyList();
            } else {
                result = new ArrayList<ZLFile>(headers.size());
                for (LocalFileHeader h : headers) {
                    result.add(new ZLZipEntryFile(archive, h.FileName));
                }
            }

        } catch (IOException e) {
            result = Collections.emptyList();
        }
        return result;
    }

    private static HashMap<ZLFile, ZipFile> ourZipFileMap = new HashMap<ZLFile, ZipFile>();

    /**
     * Lookup and insertion happen under one lock, so two threads cannot both build and store a
     * ZipFile for the same cached file.
     */
    private static ZipFile getZipFile(final ZLFile file) throws IOException {
        synchronized (ourZipFileMap) {
            ZipFile zipFile = null;
            if (file.isCached()) {
                zipFile = ourZipFileMap.get(file);
            }
            if (zipFile == null) {
                // The holder gives ZipFile a way to reopen the parent's stream, rather than
                // handing it one already-open stream.
                zipFile = new ZipFile(new ZipFile.InputStreamHolder() {
                    @Override
                    public InputStream getInputStream() throws IOException {
                        return file.getInputStream();
                    }
                });
                if (file.isCached()) {
                    ourZipFileMap.put(file, zipFile);
                }
            }
            return zipFile;
        }
    }

    /**
     * After removal, the next getZipFile call for this file builds a new ZipFile and stores it
     * again if the file is still cached.
     */
    static void removeFromCache(ZLFile file) {
        synchronized (ourZipFileMap) {
            ourZipFileMap.remove(file);
        }
    }

    ZLZipEntryFile(ZLFile parent, String name) {
        super(parent, name);
    }

    @Override
    public boolean exists() {
        boolean result = false;
        try {
            // A missing parent short-circuits, so the archive is never opened in that case; an
            // IOException leaves the result false.
            result = myParent.exists() && getZipFile(myParent).entryExists(myName);
        } catch (IOException e) {
        }
        return result;
    }

    @Override
    public long size() {
        long size = 0;
        try {
            // An IOException yields 0, which a caller cannot tell apart from an empty entry.
            size = getZipFile(myParent).getEntrySize(myName);
        } catch (IOException e) {
        }
        return size;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Unlike exists and size, this method lets IOExceptions reach the caller.
        return getZipFile(myParent).getInputStream(myName);
    }
}
