/*
 * Checks FileSystem.DEFAULT on real files under a JUnit TemporaryFolder, writing through Okio
 * sinks and reading back through its sources. The first test covers creating, appending, sizing
 * and renaming, including missing parent folders and a rename onto an existing file. The second
 * covers delete and deleteContents, including a folder that still holds files and paths that do
 * not exist.
 */
package io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FileSystem fs = FileSystem.DEFAULT;

    private static void write(Sink sink, String text) throws IOException {
        // Try-with-resources closes the buffered sink, which flushes the text to the file before
        // anything reads it.
        try (BufferedSink out = Okio.buffer(sink)) {
            out.writeUtf8(text);
        }
    }

    private String read(File file) throws IOException {
        try (BufferedSource in = Okio.buffer(fs.openSource(file))) {
            return in.readUtf8();
        }
    }

    @Test
    public void writesAppendsAndRenames() throws IOException {
        File journal = new File(tmp.getRoot(), "cache/a/journal");
        // cache/a does not exist yet, so openSink must create the parent folders.
        write(fs.openSink(journal), "one\n");
        write(fs.openAppendingSink(journal), "two\n");
        assertTrue(fs.exists(journal));
        // 8 bytes: "one\n" and "two\n" are four UTF-8 bytes each.
        assertEquals(8, fs.size(journal));
        assertEquals("one\ntwo\n", read(journal));

        File backup = new File(tmp.getRoot(), "cache/b/journal.bkp");
        write(fs.openAppendingSink(backup), "old");
        // The target already holds "old", and rename replaces it instead of failing.
        fs.rename(journal, backup);
        assertFalse(fs.exists(journal));
        assertEquals("one\ntwo\n", read(backup));
        // A missing file reports size 0 rather than an error.
        assertEquals(0, fs.size(journal));
    }

    @Test
    public void deletes() throws IOException {
        File dir = tmp.newFolder("cache");
        write(fs.openSink(new File(dir, "x/y/z")), "z");
        write(fs.openSink(new File(dir, "top")), "t");

        try {
            // delete removes only a file or an empty folder, and x still holds y/z, so it throws.
            fs.delete(new File(dir, "x"));
            fail("deleted a folder that still holds a file");
        } catch (IOException expected) {
        }
        // deleteContents empties the folder recursively but keeps the folder itself.
        fs.deleteContents(dir);
        assertTrue(dir.isDirectory());
        assertArrayEquals(new String[0], dir.list());

        // Deleting a missing file passes quietly, but clearing a missing folder throws.
        fs.delete(new File(dir, "missing"));
        try {
            fs.deleteContents(new File(dir, "missing"));
            fail("cleared a folder that is not there");
        } catch (IOException expected) {
        }
    }
}
