/*
 * Result of the sync-data builder: get returns the assembled record, and insertNow saves it.
 */
package vn.com.cyretro.qlnhcom.sync.syncdatacreator;

import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;

public interface ISyncDataCreator {

    SynchronizeData get();

    /**
     * Insert syncData
     *
     * @return
     */
    boolean insertNow();
}
