package libraries.sqlite.entities;

import java.util.List;

/**
 * Một stored procedure: tên, danh sách tham số và các câu lệnh sql (cách nhau bởi dấu ;)
 */
public class Procedure {

    /**
     * tên procedure
     */
    private String name;

    /**
     * danh sách tham số theo thứ tự truyền vào
     */
    private List<Parameter> parameters;

    /**
     * các câu lệnh sql, tham số viết dạng @TênTham số
     */
    private String body;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
