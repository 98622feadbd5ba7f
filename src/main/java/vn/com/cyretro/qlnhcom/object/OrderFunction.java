package vn.com.cyretro.qlnhcom.object;

/**
 * One order function entry with an id, name, sort order and a flag for showing it in the order
 * list.
 */
public class OrderFunction {
	/**
	 * id của 1 chức năng order
	 */
	private int id;
	/**
	 * tên của 1 chức năng order
	 */
	private String functionName;
	/**
	 * sortOrder của 1 chức năng order
	 */
	private int sortOrder;
	/**
	 * Có hiển thị hay không
	 */
	private boolean isVisibleInOrderList;
	/**
	 * Hàm khởi tạo
	 * @param id
	 * @param functionName
	 */
	public OrderFunction(int id, String functionName) {
		// With this constructor the entry is always visible in the order list; sortOrder stays
		// zero until setSortOrder is called.
		super();
		this.id = id;
		this.functionName = functionName;
		isVisibleInOrderList=true;
	}
	/**
	 * Hàm khởi tạo
	 * @param id
	 * @param functionName
	 */
	public OrderFunction(int id, String functionName,boolean isVisibleInOrderList) {
		super();
		this.id = id;
		this.functionName = functionName;
		// Here visibility comes from the caller; sortOrder still starts at zero.
		this.isVisibleInOrderList =  isVisibleInOrderList;
	}
	public String getFunctionName() {
		return functionName;
	}

	public int getId() {
		return id;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public boolean isVisibleInOrderList() {
		return isVisibleInOrderList;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setVisibleInOrderList(boolean isVisibleInOrderList) {
		this.isVisibleInOrderList = isVisibleInOrderList;
	}

}
