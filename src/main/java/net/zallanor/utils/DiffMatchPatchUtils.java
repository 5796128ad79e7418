/*
 * Reads two files as UTF-8 text and builds a diff-match-patch patch list that turns the first text
 * into the second, with the diff time limit turned off.
 */
package net.zallanor.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

import com.sksamuel.diffpatch.DiffMatchPatch;

public class DiffMatchPatchUtils {

    public static LinkedList<DiffMatchPatch.Patch> getDiff(String text1Path, String text2Path) throws IOException {
        String text1 = readFile(text1Path);
        String text2 = readFile(text2Path);
        DiffMatchPatch dmp = new DiffMatchPatch();
        // A timeout of zero lets the diff run to completion however long it takes, so large files
        // still get a minimal diff.
        dmp.Diff_Timeout = 0;
        return dmp.patch_make(text1, text2);
    }

    public static String readFile(String path) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(path), "utf-8"));

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so CRLF endings become LF and a last line
                // without a newline gains one; an empty file yields an empty string.
                builder.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }
}
