package libraries.sqlite.entities;

import java.util.List;

/**
 * Nội dung một file procedure (assets/proc/<tên>.proc), đọc bằng Gson.
 * Dạng file: {"procedures":[{"name":"...","parameters":[{"name":"@X"}],"body":"..."}]}
 */
public class Procedures {

    /**
     * danh sách procedure trong file
     */
    private List<Procedure> procedures;

    public List<Procedure> getProcedures() {
        return procedures;
    }

    public void setProcedures(List<Procedure> procedures) {
        this.procedures = procedures;
    }
}
