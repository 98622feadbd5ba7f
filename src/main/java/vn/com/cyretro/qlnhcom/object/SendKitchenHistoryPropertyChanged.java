/*
 * Pairs a list of SendKitchenHistory records with a list of DataContentCache entries so that both
 * travel as one object. The constructor and setters store the list references as given, and the
 * getters return those same references, so a change made through one holder's list is seen by
 * every other holder.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContentCache;

public class SendKitchenHistoryPropertyChanged {
    /**
     * Both fields are package-private, so classes in this package can read them without the
     * getters.
     */
    List<SendKitchenHistory>sendKitchenHistoryList;
    List<DataContentCache> dataContentCacheList;

    public SendKitchenHistoryPropertyChanged(List<SendKitchenHistory> sendKitchenHistoryList, List<DataContentCache> dataContentCacheList) {
        this.sendKitchenHistoryList = sendKitchenHistoryList;
        this.dataContentCacheList = dataContentCacheList;
    }

    public List<DataContentCache> getDataContentCacheList() {
        return dataContentCacheList;
    }

    public List<SendKitchenHistory> getSendKitchenHistoryList() {
        return sendKitchenHistoryList;
    }

    public void setDataContentCacheList(List<DataContentCache> dataContentCacheList) {
        this.dataContentCacheList = dataContentCacheList;
    }

    public void setSendKitchenHistoryList(List<SendKitchenHistory> sendKitchenHistoryList) {
        this.sendKitchenHistoryList = sendKitchenHistoryList;
    }
}
