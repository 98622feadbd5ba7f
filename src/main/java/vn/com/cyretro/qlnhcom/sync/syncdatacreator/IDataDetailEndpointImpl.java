/*
 * Second step of the builder chain. It holds the builder, the builder's own master-to-details map
 * and one master key. withDetailList stores the non-null, non-empty detail lists under that key
 * and hands the builder back for the next set or build call.
 */
package vn.com.cyretro.qlnhcom.sync.syncdatacreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class IDataDetailEndpointImpl implements IDataDetailEndpoint {
    SyncDataCreator.SyncDataBuilder dataBuilder;
    LinkedHashMap<Object, List<List<?>>> mDataSource;
    Object key;

    public IDataDetailEndpointImpl(SyncDataCreator.SyncDataBuilder dataBuilder
            , LinkedHashMap<Object, List<List<?>>> mDataSource
            , Object key) {
        this.dataBuilder = dataBuilder;
        this.mDataSource = mDataSource;
        this.key = key;
    }

    @Override
    public SyncDataCreator.SyncDataBuilder withDetailList(List<?>... details) {
        List<List<?>> listData = new ArrayList<>();
        if (details != null) {
            for (List<?> v : details) {
                if (v != null && !v.isEmpty()) {
                    List<List<?>> data = Collections.singletonList(v);
                    listData.addAll(data);
                }
            }
        }

        // Only the first registration of a key is kept, by the map's equality. Calling set again
        // with an equal master leaves the earlier details in place.
        if (!mDataSource.containsKey(key)) {
            mDataSource.put(key, listData);
        }

        return dataBuilder;
    }
}
