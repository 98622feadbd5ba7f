/*
 * Declares the callbacks a reader calls for header groups, error-code records and chunks it skips;
 * three of the four return a boolean. DEFAULT accepts every group, ignores records and consumes
 * each skipped chunk.
 */
package codec;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.BufferedSource;

public interface ReadHandler {
    ReadHandler DEFAULT = new ReadHandler() {
        @Override public boolean onGroups(int types, List<Header> rows) { return true; }
        @Override public boolean onGroupsFlagged(int types, List<Header> rows, boolean truncated) { return true; }
        @Override public void onRecord(int type, ErrorCode record) { /* default no-op */ }
        // Discards exactly size bytes so the source is left just past the chunk, then returns
        // true. Okio's skip throws EOFException if the source ends first.
        @Override public boolean skipChunk(int type, BufferedSource reader, int size, boolean isBody) throws IOException { reader.skip(size); return true; }
    };

    void onRecord(int recordType, ErrorCode record);
    boolean skipChunk(int recordType, BufferedSource reader, int bodySize, boolean keyAfterFlags) throws IOException;
    boolean onGroups(int groupSpecType, List<Header> items);
    boolean onGroupsFlagged(int groupSpecType, List<Header> items, boolean hadUnknownClass);
}
