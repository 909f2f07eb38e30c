/*
 * Parses simple line-based "key: value" text into an ordered FileMetadata, where an unindented
 * line followed by two-space-indented lines becomes a MetadataBlock of those indented pairs. parse
 * reads the lines in one pass and keeps a pending nested list together with the key that owns it.
 * That block is flushed when indentation ends or at the end of the input. A line without a colon
 * raises ParseException through rethrow.
 */
package nl.prinelia.notes.util.yaml;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.metadata.FileMetadata;
import app.metadata.MetadataBlock;
import app.metadata.MetadataString;

public final class YamlProcessor {

    public static final class ParseException extends Exception {

        public ParseException() {
            super("Encountered line without colon");
        }
    }

    /**
     * Parses YAML text into key/value pairs. Lines indented by two spaces are nested
     * under the preceding key.
     */
    public static final FileMetadata parse(String text) {
        ArrayList elements = new ArrayList<>();
        List<String> lines = StringsKt.lines(text);
        ArrayList nested = new ArrayList<>();
        int index = 0;
        String lastKey = null;

        for (Object element : lines) {
            int nextIndex = index + 1;

            String line = (String) element;
            // The split is at the first colon, so "time: 10:30" gives the key "time" and the value
            // "10:30". Every line must contain a colon, blank lines included.
            int colonIndex = StringsKt.indexOf(line, ':', 0, false);
            if (colonIndex == -1) {
                throw rethrow(new ParseException());
            }
            String keyRaw = line.substring(0, colonIndex);
            String key = StringsKt.trim((CharSequence) keyRaw).toString();

            String valueRaw = line.substring(colonIndex + 1);
            String value = StringsKt.trim((CharSequence) valueRaw).toString();

            boolean isStartOfSub = false;
            // Any line starting with two spaces counts as nested, so four-space indentation lands
            // on the same single level.
            boolean thisIsSub = StringsKt.startsWith(line, "  ", false);

            boolean nextIsSub = false;
            if (lines.size() > nextIndex && StringsKt.startsWith(lines.get(nextIndex), "  ", false)) {
                nextIsSub = true;
            }

            if (!thisIsSub && nextIsSub) {
                isStartOfSub = true;
            }

            // For "a: 1", "b: x", "  c: 2", "e: 3", the line "b: x" starts a block: it becomes
            // lastKey and its value x is dropped. The result is a="1", b=[c="2"], e="3".
            if (isStartOfSub) {
                if (!nested.isEmpty()) {
                    Intrinsics.checkNotNull(lastKey);
                    MetadataBlock previousMap = new MetadataBlock((List) nested);
                    elements.add(new Pair(lastKey, previousMap));
                    nested = new ArrayList<>();
                }
                lastKey = key;
            }

            if (thisIsSub) {
                nested.add(new Pair(key, new MetadataString(value)));
            }
            else if (!nested.isEmpty()) {
                // An unindented line ends the pending block, which is stored under its owner
                // before this line's own pair.
                String node = lastKey;
                Intrinsics.checkNotNull(node);
                MetadataBlock map = new MetadataBlock((List) nested);
                elements.add(new Pair(node, map));
                nested = new ArrayList<>();
                if (!isStartOfSub) {
                    Pair pair1 = new Pair(key, new MetadataString(value));
                    elements.add(pair1);
                }

                lastKey = null;
            }
            else if (!isStartOfSub) {
                Pair pair2 = new Pair(key, new MetadataString(value));
                elements.add(pair2);
            }
            index = nextIndex;
        }

        // Indentation that runs to the end of the input is flushed here. An indented first line
        // has no owner, so lastKey is null and checkNotNull throws.
        if (!nested.isEmpty()) {
            String lastKey1 = lastKey;
            Intrinsics.checkNotNull(lastKey1);
            elements.add(new Pair(lastKey1, new MetadataBlock((List) nested)));
        }

        return new FileMetadata((List) elements);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original ParseException reaches the caller unchanged. The
        // return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
