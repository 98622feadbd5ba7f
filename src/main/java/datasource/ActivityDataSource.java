package datasource;

/**
 * Nguồn dữ liệu gắn với một activity (ActivityWrapper.getData)
 */
public interface ActivityDataSource {
}
