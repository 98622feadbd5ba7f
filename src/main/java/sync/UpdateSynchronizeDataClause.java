/*
 * Returns one stored-procedure name for every argument, null included, because the argument is
 * never read.
 */
package sync;

import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;

public class UpdateSynchronizeDataClause implements ClauseStragory<SynchronizeData> {

    public UpdateSynchronizeDataClause() {

    }


    @Override
    public String getClause(SynchronizeData t) {
        return "dbo.Proc_UpdateSynchronizeData";
    }
}
