/*
 * Checks that the patches built from two JSON files on disk turn the first file's text into
 * exactly the second file's text when applied with the diff-match-patch library.
 */
package net.zallanor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sksamuel.diffpatch.DiffMatchPatch;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiffMatchPatchUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thePatchesTurnTheFirstFileIntoTheSecond() throws Exception {
        File before = write("before.json", "{\"hello\":\"Hallo\",\n\"bye\":\"Tschuess\"}");
        // Only one value changes, plus a trailing newline, and the test expects the whole change
        // in a single patch.
        File after = write("after.json", "{\"hello\":\"Guten Tag\",\n\"bye\":\"Tschuess\"}\n");

        LinkedList<DiffMatchPatch.Patch> patches = DiffMatchPatchUtils.getDiff(before.getPath(), after.getPath());

        assertEquals(1, patches.size());
        Object[] applied = new DiffMatchPatch().patch_apply(patches, DiffMatchPatchUtils.readFile(before.getPath()));
        assertEquals(DiffMatchPatchUtils.readFile(after.getPath()), applied[0]);
        // patch_apply returns the new text and an array with one success flag per patch; index 0
        // is the only patch.
        assertTrue(((boolean[]) applied[1])[0]);
    }

    private File write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
