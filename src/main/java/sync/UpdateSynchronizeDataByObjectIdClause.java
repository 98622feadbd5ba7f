/*
 * Returns a fixed stored-procedure name as the clause and never reads the SynchronizeData
 * argument, so null is accepted.
 */
package sync;

import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;

public class UpdateSynchronizeDataByObjectIdClause implements ClauseStragory<SynchronizeData> {


    public UpdateSynchronizeDataByObjectIdClause() {

    }

    @Override
    public String getClause(SynchronizeData t) {
        return "dbo.Proc_UpdateSynchronizeDataByObjectID";
    }
}
