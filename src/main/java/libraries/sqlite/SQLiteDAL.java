package libraries.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libraries.sqlite.entities.CursorField;
import libraries.sqlite.entities.EnumEditMode;
import libraries.sqlite.entities.Procedure;

public class SQLiteDAL implements IDAL {
	private String SELECT = "select";
	private Context context;
	private String urlDatabase;
	protected String schema;
	private SQLiteDatabase db;
	private DALHelper baseDaoHelper;

	private String procFolder;
	private IPaserDateTime paserDateTime;

	/**
	 * Khởi tạo SQLite data access layer.
	 * 
	 * @param urlDatabase : Đường dẫn đến file database trên thiết bị
	 * @param context : Android context
	 * @param procFolder : Thư mục chứa các stored procedure trong folder asset
	 * @param paserDateTime For parser Date, Time, DateTime
	 * @param schema : schema của database, mặc định là dbo
	 */
	private SQLiteDAL(String urlDatabase, Context context, String procFolder, IPaserDateTime paserDateTime, String schema){	
		// A null schema falls back to "dbo", which becomes the prefix of generated procedure
		// names.
		if(schema == null){
			this.schema="dbo";
		}else{
			this.schema=schema;
		}
		this.urlDatabase=urlDatabase;
		this.context=context;
		this.procFolder = procFolder;
		this.baseDaoHelper = new DALHelper();
		baseDaoHelper.setParentDir(this.procFolder);
		this.db = this.baseDaoHelper.openDB(urlDatabase);
		this.paserDateTime=paserDateTime;
	}

	/**
	 * Gán danh sách tham số vào statement, giá trị "null" được gán là NULL.
	 */
	private void bindStatementParam(SQLiteStatement statement, List<String> listParams) {
		for (int i = 0; i < listParams.size(); i++) {
			String value = listParams.get(i);
			// A parameter whose text is exactly "null" is bound as SQL NULL, so a real string
			// value "null" can never be passed; indexes are 1-based, so list item 0 binds to
			// placeholder 1.
			if (value.equals("null")) {
				statement.bindNull(i + 1);
			} else {
				statement.bindString(i + 1, value);
			}
		}
	}

	/**
	 * Lấy procedure đầu tiên trong file procedure.
	 */
	private Procedure prepareProcedure(String nameProc) throws IOException {
		return baseDaoHelper.getProceduresFromAsset(nameProc, context).getProcedures().get(0);
	}

	/**
	 * Thực thi câu lệnh select và trả về cursor.
	 */
	protected Cursor excuteCursor(String query, SQLiteDatabase db, String[] objParam) {
		return db.rawQuery(query, objParam);
	}

	/**
	 * Thực thi procedure và trả về cursor của câu select đầu tiên.
	 */
	@Override
	public Cursor excuteCursor(String nameProc, List<String> listPatameters, IParserCursor parserCursor) throws Exception {
		// Returns only the first select's cursor; cursors from later selects in the same procedure
		// are closed here.
		List<Cursor> listCursor = preProcedure(nameProc, listPatameters, parserCursor, null);
		if(listCursor != null && listCursor.size() > 0){
			for (int i = 1; i < listCursor.size(); i++) {
				listCursor.get(i).close();
			}
			return listCursor.get(0);
		}else{
			return null;
		}
		 
	}

	/**
	 * Có thế dụng sau select sau đó add vào list
	 * procedure: Duyệt qua cursor để lấy dữ liệu.
	 * @param nameProc : Tên procedure cần gọi thêm phần mở rộng như .select hoặc .insert
	 * @param listPatameters : danh sách parameter đưa vào select
	 * @param classes : danh sách kiểu dữ liệu cần lấy
	 * @return Key là tên của odject.getClass().getName()
	 */
	@Override
	public HashMap<String, Object> excuteDataSet(String nameProc, List<String> listPatameters, List<Class<?>> classes) throws Exception{
		List<Cursor> listCursor = excuteListCursor(nameProc, listPatameters, null);
		// The number of selects in the procedure must equal the number of classes; results are
		// keyed by fully qualified class name, so two identical classes overwrite each other.
		if(listCursor.size() != classes.size()){
			for (Cursor cursor : listCursor) {
				cursor.close();
			}
			throw new Exception(String.format(baseDaoHelper.getMessageExceptionExcuteDataSet(), listCursor.size()));	
		}
		HashMap<String, Object> objDataSet =  new HashMap<String, Object>();
		for (int i = 0; i < listCursor.size(); i++) {
			Cursor cursor = listCursor.get(i);
			Class<?> obj = classes.get(i);
			objDataSet.put(obj.getName(), getFromCursor(cursor, obj));
		}
		return objDataSet;
	}

	/**
	 * Có thế dụng sau select sau đó khi add vào list
	 * procedure: Duyệt qua cursor để lấy dữ liệu.
	 * @param nameProc : Tên procedure cần gọi thêm phần mở rộng như .select hoặc .insert
	 * @param listPatameters : danh sách parameter đưa vào select
	 * @param type : Kiểu dữ liệu cần lấy 
	 * @return List<Object>
	 * @throws Exception 
	 */
	@Override
	public <T extends Object> List<T> excuteDataTable(String nameProc, List<String> listPatameters,  Class<T> type) throws Exception {
		return getFromCursor(excuteCursor(nameProc, listPatameters, null), type);
	}

	/**
	 * Có thế dụng sau select sau đó add vào list
	 * procedure: Duyệt qua cursor để lấy dữ liệu. Chỉ gán các trường được khai báo trong definedClass vào object.
	 * @param nameProc : Tên procedure cần gọi thêm phần mở rộng như .select hoặc .insert
	 * @param listPatameters : danh sách parameter đưa vào select
	 * @param objectClass : Kiểu dữ liệu cần lấy 
	 * @param definedClass : Lớp khai báo các trường cần assign trong object
	 * @return List<Object>
	 * @throws Exception 
	 */
	@Override
	public <T extends Object, K extends Object> List<T> excuteDataTableWithDefineField(String nameProc, List<String> listPatameters, Class<T> objectClass,  Class<K> definedClass) throws Exception {
		return getFromCursorWithDefineField(excuteCursor(nameProc, listPatameters, null), objectClass,definedClass);
	}

	/**
	 * Duyệt qua cursor để lấy dữ liệu
	 * @param result : Sql cursor, được đóng sau khi đọc
	 * @param type : Kiểu dữ liệu có trong bảng
	 * @return List<Object>
	 */
	@Override
	public <T extends Object> List<T> getFromCursor(Cursor result, Class<T> type) {
		List<T> listResult = new ArrayList<T>();
		List<CursorField> listCursorFields = null;
		try {
			while (result.moveToNext()) {
				// Each row type needs an accessible no-argument constructor because rows are
				// created with newInstance.
				Object objItem = type.newInstance();
				// nếu chưa cấu hình list gán giá trị vào object
				if (listCursorFields == null) {
					listCursorFields = new ArrayList<>();
					for (Field fireld : type.getDeclaredFields()) {
						CursorField cursorField = baseDaoHelper.parserCursorToObject(result, objItem, fireld, paserDateTime, null);
						if (cursorField != null) {
							listCursorFields.add(cursorField);
						}
					}
				} else {
					// nếu list đã cấu hình sử dụng cấu hình
					for (int i = 0; i < listCursorFields.size(); i++) {
						CursorField cursorField = listCursorFields.get(i);
						Field fieldType = cursorField.getField();
						baseDaoHelper.parserCursorToObject(result, objItem, fieldType, paserDateTime, cursorField);
					}
				}
				listResult.add((T) objItem);
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		} finally {
			// The cursor is always closed, including when mapping throws, so it cannot be reused
			// by the caller.
			result.close();
		}

		return listResult;
	}

	/**
	 * Duyệt qua cursor để lấy dữ liệu
	 * @param result : Sql cursor, được đóng sau khi đọc
	 * @param type : Kiểu dữ liệu có trong bảng
	 * @param typeDefine : Lớp khai báo các trường cần gán
	 * @return List<Object>
	 */
	@Override
	public <T extends Object, K> List<T> getFromCursorWithDefineField(Cursor result, Class<T> type, Class<K> typeDefine) {
		List<T> listResult = new ArrayList<T>();
		List<CursorField> listCursorFields = null;
		try {
			while (result.moveToNext()) {
				Object objItem = type.newInstance();
				// nếu chưa cấu hình list gán giá trị vào object
				if (listCursorFields == null) {
					listCursorFields = new ArrayList<>();
					Field[] listFieldType = type.getDeclaredFields();
					Field[] listFieldAssign = typeDefine.getDeclaredFields();
					// Slots stay null for definedClass fields with no same-named field in the
					// target type, and null slots are still passed to the helper.
					Field[] listFieldTypeAssign = new Field[listFieldAssign.length];
					for (int i = 0; i < listFieldAssign.length; i++) {
						Field field = listFieldAssign[i];
						for (Field fieldTypeTemp : listFieldType) {
							if(fieldTypeTemp.getName().equals(field.getName())){
								listFieldTypeAssign[i] = fieldTypeTemp;
								break;
							}
						}
					}
					for (Field fieldTypeAssign : listFieldTypeAssign) {
						CursorField cursorField = baseDaoHelper.parserCursorToObject(result, objItem, fieldTypeAssign, paserDateTime, null);
						if (cursorField != null) {
							listCursorFields.add(cursorField);
						}
					}
				} else {
					// nếu list đã cấu hình sử dụng cấu hình
					for (int i = 0; i < listCursorFields.size(); i++) {
						CursorField cursorField = listCursorFields.get(i);
						Field fieldType = cursorField.getField();
						baseDaoHelper.parserCursorToObject(result, objItem, fieldType, paserDateTime, cursorField);
					}
				}
				listResult.add((T) objItem);
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		} finally {
			result.close();
		}
		return listResult;
	}
	
	/**
	 * 	Có thể dùng sau select sau đó khi add vào list
	 * procedure: Duyệt qua cursor để lấy dữ liệu.
	 * @param nameProc : Tên procedure cần gọi thêm phần mở rộng như .select hoặc .insert
	 * @param listPatameters : danh sách parameter đưa vào select
	 * @return List<Cursor> Danh sách những select trong store procedure
	 * @throws Exception 
	 */
	@Override
	public List<Cursor> excuteListCursor(String nameProc, List<String> listPatameters, IParserCursor parserCursor) throws Exception {
		return preProcedure(nameProc, listPatameters, parserCursor, null);
	}
	/**
	 * Thực thi kiểu không cần trả về kết quả
	 * @param nameProc Tên procedure cần gọi thêm phần mở rộng như .select hoặc .insert
	 * @param obj đối tương cần thực thi
	 * @return boolean
	 */
	@Override
	public <T extends Object> boolean excuteNonQuery(String nameProc, T obj) throws IOException{
		// A one-element array lets the anonymous callback change the result; any non-select
		// statement reporting zero or fewer affected rows makes the call return false.
		boolean[] returnBool=new boolean[]{true};
		List<String> listParma =  SQLiteUtils.getListParams(nameProc, obj, this.context, baseDaoHelper, paserDateTime);
		excuteNonQuery(nameProc, listParma, new IResultNonQuery() {
			
			@Override
			public void rowEffect(long row, int posStore) {
				// Position 0 is the failure signal from excuteNonQuery, which also makes this
				// method return false.
				if(posStore >= 0){
		        	if(row <= 0){
		        		returnBool[0]=false;
		        	}
		        }				
			}
		});
		return returnBool[0];
	}
	

	/**
	 * 	Thực thi kiểu không cần trả về kết quả
	 * @param nameProc Tên procedure cần gọi thêm phần mở rộng như .select hoặc .insert
	 * @param listPatameters : danh sách parameter đưa vào select
	 * @return boolean
	 */
	@Override
	public boolean excuteNonQuery(String nameProc, List<String> listPatameters, IResultNonQuery resultNonQuery) {
		try {
			preProcedure(nameProc, listPatameters, null,  resultNonQuery);
		} catch (Exception e) {
			// On any exception the callback gets row 0 at position 0 and false is returned instead
			// of rethrowing.
			if(resultNonQuery != null){
				resultNonQuery.rowEffect(0, 0);
			}
			e.printStackTrace();
			return false;
		}
		return true;
		
	}

	/**
	 * 	Thực thi kiểu không cần trả về kết quả
	 * @param nameProc Tên procedure cần gọi thêm phần mở rộng như .select hoặc .insert
	 * @param listPatameters : danh sách parameter đưa vào select
	 * @return boolean
	 */
	@Override
	public boolean excuteNonQuery(String nameProc, List<String> listPatameters) {
		return excuteNonQuery(nameProc, listPatameters, null);
	}

	/**
	 * Tiền xử lý procedure
	 * @param nameProc Tên procedure cần thực thi
	 * @param listPatameters : danh sách parameter đưa vào select
	 * @param parserCursor Function Interface parser cursor
	 * @param resultNonQuery Function Interface result non select
	 * @return Danh sách cursor của các câu select
	 * @throws Exception 
	 */
	protected List<Cursor> preProcedure(String nameProc, List<String> listPatameters, IParserCursor parserCursor, IResultNonQuery resultNonQuery) throws Exception {
		// Only the first procedure in the asset file is used; the parameter count must equal the
		// number the procedure declares, with a null list counted as zero, otherwise an exception
		// naming the procedure is thrown before anything runs.
		Procedure obj = baseDaoHelper.getProceduresFromAsset(nameProc, context).getProcedures().get(0);
		
		// kiểm tra đủ parameter không
		int numberParamSore = 0;
		if(obj.getParameters() != null){
			numberParamSore = obj.getParameters().size();
		}
		
		int numberParamInput = 0;
		if(listPatameters != null){
			numberParamInput =  listPatameters.size();
		}
		if(numberParamInput != numberParamSore){
			throw new Exception(String.format(baseDaoHelper.getMessageException(), nameProc));
		}
		
		return excuteProcedure(obj, listPatameters, parserCursor, resultNonQuery);
	}
	
	/**
	 * 
	 * @param obj object chứa tên store
	 * @param listPatameters danh sách tham số
	 * @param parserCursor đối tượng parser cursor
	 * @param resultNonQuery đối tượng kết quả
	 * @return Danh sách cursor của các câu select
	 */
	protected List<Cursor> excuteProcedure(Procedure obj, List<String> listPatameters, IParserCursor parserCursor, IResultNonQuery resultNonQuery) {
		List<Cursor> listCursors = new ArrayList<Cursor>();
		try {
			
			// gán giá trị cho parameter
			// mỗi lần chạy chỉ có một list parameter có thể gán thẳng vào list parameter trong procedure
			if(listPatameters != null){
				for (int i = 0; i < obj.getParameters().size(); i++) {
					// Values are written into the shared Procedure parameters by index, so the
					// list order must match the declaration order in the procedure file.
					obj.getParameters().get(i).setValue(listPatameters.get(i));
				}
			}
			// mở database
			db = baseDaoHelper.openDB(urlDatabase);

			int position=0;
			// The body is split on every ';', so a semicolon inside a string literal or trigger
			// body would cut a statement in two; each piece starting with "select"
			// (case-insensitive, after trimming) yields a cursor and everything else is executed
			// as a non-query.
			String[] lines = obj.getBody().trim().split(";");
			for (int i = 0; i < lines.length; i++) {
				String query = lines[i];
				String[] objParam = baseDaoHelper.convertListParamToListString(baseDaoHelper.getParameterName(query, baseDaoHelper.getListSpace()), obj.getParameters(), obj);
				if(query.toLowerCase().trim().startsWith(SELECT)){
					Cursor cursor = excuteCursor(query, db, objParam);
					listCursors.add(cursor);
					
					if(parserCursor != null){
						parserCursor.parserCursor(cursor, listCursors.size());
					}
				}else{
					// Position counts only non-select statements and starts at 1, so callbacks see
					// 1 for the first write; position 0 is reserved for the failure signal sent
					// from excuteNonQuery.
					position++;
					execSQL(db,query, objParam,resultNonQuery, position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			// The database is closed after every statement has run, even on failure; cursors
			// already returned were opened on this handle, so callers should read them promptly.
			baseDaoHelper.closeDB(db); 	
		}
		return listCursors;
	}
	
	/**
	 * 
	 * @param db đối tượng database
	 * @param name tên query
	 * @param objParam danh sách tham số
	 * @param resultNonQuery đối tượng kết quả
	 * @param position vị trí
	 */
	protected void execSQL(SQLiteDatabase db, String name, String[] objParam, IResultNonQuery resultNonQuery, int position){
		try {
			if(objParam ==  null){
				db.execSQL(name);
				if(resultNonQuery != null){
					resultNonQuery.rowEffect(this.getAffectedRowCount(db), position);
				}
			}else{
				db.execSQL(name, objParam);
				if(resultNonQuery != null){
					resultNonQuery.rowEffect(this.getAffectedRowCount(db), position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(resultNonQuery != null){
				resultNonQuery.rowEffect(0, position);
			}else{
				throw sneakyThrow(e);
			}
		}
		
	}
	
	public long getAffectedRowCount(SQLiteDatabase db) {
		// Stays -1 when the count cannot be read.
		long affectedRowCount = -1;
		 Cursor cursor = null;
		    try {
		        // changes() reports rows changed by the most recent write on this connection, so
		        // it must run right after the statement it measures.
		        cursor = db.rawQuery("SELECT changes() AS affected_row", null);
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
		            affectedRowCount = cursor.getLong(cursor.getColumnIndex("affected_row"));
		        }
		    } catch (Exception e) {
		    	
		    }finally{
		    	cursor.close();
		    }

		return affectedRowCount;
	}

	@Override
	public SQLiteDatabase getCurrentDatabase() {
		return db = baseDaoHelper.openDB(urlDatabase);
	}

	@Override
	public SQLiteDatabase getCurrentDatabaseWithNoLocalizedCollators() {
		return db = baseDaoHelper.openDB(urlDatabase, false);
	}

	/**
	 * Cấu hình đối tượng builder SQLiteDAL
	 */
	public static class DaoBuilder {
		private String urlDatabase;
		private Context context; 
		private String procFolder;
		private IPaserDateTime paserDateTime;
		private String schema;

		/**
		 * builder truyền context và đường dẫn
		 * @param urlDatabase đường dẫn file dababase
		 * @param context context
		 */
		public DaoBuilder(String urlDatabase, Context context) {
			super();
			this.urlDatabase = urlDatabase;
			this.context = context;
		}
		/**
		 * Khởi tạo đối tượng DaoBuilder
		 */
		public DaoBuilder() {
			super();
		}

		/**
		 * Tạo SQLiteDAL
		 * @return IDAL
		 */
		public IDAL build() {
			return new SQLiteDAL(urlDatabase, context, procFolder, paserDateTime, schema);
		}

		public DaoBuilder setContext(Context context) {
			this.context = context;
			return this;
		}

		public DaoBuilder setPaserDateTime(IPaserDateTime paserDateTime) {
			this.paserDateTime = paserDateTime;
			return this;
		}

		public DaoBuilder setProcFolder(String procFolder) {
			this.procFolder = procFolder;
			return this;
		}
		public DaoBuilder setSchema(String schema) {
			this.schema = schema;
			return this;
		}
		public DaoBuilder setUrlDatabase(String urlDatabase) {
			this.urlDatabase = urlDatabase;
			return this;
		}
		}
	
	/**
	 * Xử lý scalar
	 * @param nameProc Tên store có thể sử dụng .select để chỉ định mặc định là select
	 * @param listPatameters danh sách tham số
	 * @param parserCursor đối tượng parser cursor
	 * @return Object
	 * @throws Exception Exception
	 */
	@Override
	public Object excuteScalar(String nameProc, List<String> listPatameters, IParserCursor parserCursor) throws Exception {
		Cursor cursor = null;
		try {
			cursor = excuteCursor(nameProc, listPatameters, parserCursor);
			if(cursor != null){
				// Only the first column of the first row is returned; an empty result or no select
				// gives null.
				while(cursor.moveToNext()){
					return baseDaoHelper.getValueByType(cursor, 0);	
				}
			}
			return null;
		} catch (Exception e) {
			throw e;
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	@Override
	public <T extends Object> boolean saveData(T obj) throws IOException {
		boolean returnBool=true;
		int typeEdit = SQLiteUtils.getEditModeOfObject(obj);
		EnumEditMode mode = EnumEditMode.getEditMode(typeEdit);
		switch (mode) {
			case INSERT: returnBool=insert(obj); break;
			case UPDATE: returnBool=update(obj); break;
			// A failed delete does not change the result, so DELETE always returns true.
			case DELETE:  if(!delete(obj)){
								TextUtils.equals(obj.getClass().getSimpleName(), "OrderDetailBase");
						 }
						break;
			case NONE: break;
			// An unmapped edit-mode value returns false without touching the database; NONE
			// returns true.
			default: returnBool=false; break;
		}
		return returnBool;
	}
	

	
	/**
	 * 	Thực thi thêm đối tường sử dụng Procedure cấu hình
	 * @param obj Đối tượng cần thêm ở đây đối tượng không cần phải cấu hìn
	 * @return boolean
	 * @throws IOException IOException
	 */
	@Override
	public <T extends Object> boolean insert(T obj) throws IOException {
		return excuteQueryWithObjectByEditMode(obj,EnumEditMode.INSERT);
	}
	/**
	 * 	Thực thi sửa đối tường sử dụng Procedure cấu hình
	 * @param obj Đối tượng cần sửa ở đây đối tượng không cần phải cấu hìn
	 * @return boolean
	 * @throws IOException IOException
	 */
	@Override
	public <T extends Object> boolean update(T obj) throws IOException {
		return excuteQueryWithObjectByEditMode(obj,EnumEditMode.UPDATE);
	}
	/**
	 * 	Thực thi xóa đối tường sử dụng Procedure cấu hình
	 * @param obj Đối tượng cần xóa ở đây đối tượng không cần phải cấu hìn
	 * @return boolean
	 * @throws IOException IOException
	 */
	@Override
	public <T extends Object> boolean delete(T obj) throws IOException {
		return excuteQueryWithObjectByEditMode(obj,EnumEditMode.DELETE);
	}
	
	
	
	/**
	 * Chạy một câu query có đối tượng
	 * @param obj đối tượng chứa dũ liệu
	 * @param mode chế đối
	 * @return boolean
	 */
	private <T extends Object> boolean excuteQueryWithObjectByEditMode(T obj, EnumEditMode mode) throws IOException{
		
		String tableName=SQLiteUtils.getTableNameByClass(obj);
		String nameStore="";
		switch (mode) {
		// The procedure name is built as schema, then the edit prefix, then the table name; for
		// example schema "dbo" and class OrderBase gives "dbo.Proc_InsertOrder".
		case INSERT: nameStore=String.format("%s.Proc_Insert%s", schema,tableName);break;
		case UPDATE: nameStore=String.format("%s.Proc_Update%s", schema,tableName);break;
		case DELETE: nameStore=String.format("%s.Proc_Delete%s", schema,tableName);break;
		default:break;
		}
		return excuteNonQuery(nameStore, obj);
	}

	/**
	 * Ném lại ngoại lệ mà không cần khai báo throws.
	 */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
		throw (E) throwable;
	}
	
}
