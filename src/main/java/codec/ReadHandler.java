package codec;

import buffer.ChunkReader;
import java.util.List;

public interface ReadHandler {
    /**
     * Default handler that accepts every group list, ignores records and skips unknown chunks by
     * consuming exactly their declared size so the reader stays aligned.
     */
    ReadHandler DEFAULT = new ReadHandler() {
        @Override public boolean onGroups(int types, List<Entry> rows) { return true; }
        @Override public boolean onGroupsFlagged(int types, List<Entry> rows, boolean truncated) { return true; }
        @Override public void onRecord(int type, StatusCode record) { /* default no-op */ }
        @Override public boolean skipChunk(int type, ChunkReader reader, int size, boolean isBody) { reader.skip(size); return true; }
    };

    void onRecord(int recordType, StatusCode record);
    /**
     * Return value reports whether reading may continue; the default always returns true.
     */
    boolean skipChunk(int recordType, ChunkReader reader, int bodySize, boolean keyAfterFlags);
    boolean onGroups(int groupSpecType, List<Entry> items);
    boolean onGroupsFlagged(int groupSpecType, List<Entry> items, boolean hadUnknownClass);
}
