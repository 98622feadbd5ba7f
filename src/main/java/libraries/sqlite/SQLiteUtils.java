/*
 * Turns entity objects into input for procedures read from assets. It reads an edit-mode int from
 * the field annotated IEditMode and derives a table name from the class's simple name. It also
 * builds one string value per procedure parameter, in the procedure's parameter order, by matching
 * each parameter name minus its first character to a field declared on the object's own class.
 * Dates are formatted through IPaserDateTime, booleans become "1" or "0", and any value that is
 * null or can't be read becomes the literal string "null".
 */
package libraries.sqlite;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.entities.Parameter;
import libraries.sqlite.entities.Procedure;

/**
 * Lớp tiện ích xử lý cho DAL
 */
public class SQLiteUtils {

	/**
	 * Lấy giá trị của trường có annotation IEditMode
	 * @param object đối tượng
	 * @return int
	 */
	public static <T> int getEditModeOfObject(T object) {
		try {
			Field[] fields = object.getClass().getDeclaredFields();
			Field field = null;
			IEditMode anno = null;
			// The first declared field carrying IEditMode wins. Returning 0 covers three cases: no
			// annotated field, a value that getInt cannot read, or any other reflection failure.
			for (int i = 0; i < fields.length; i++) {
				field = fields[i];
				anno = field.getAnnotation(IEditMode.class);
				if (anno != null) {
					field.setAccessible(true);
					return field.getInt(object);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Lấy danh sách tham số cho câu query
	 * @param nameStore
	 * @param obj
	 * @param context
	 * @return danh sách giá trị tham số
	 * @throws IOException
	 */
	public static <T> List<String> getListParams(String nameStore, T obj, Context context, DALHelper baseDaoHelper, IPaserDateTime paserDateTime) throws IOException {
		// Only the first procedure in the asset file is used, so the values line up with that
		// procedure's parameter list.
		Procedure procedure = baseDaoHelper.getProceduresFromAsset(nameStore, context).getProcedures().get(0);
		List<Parameter> listParam = procedure.getParameters();
		List<String> listValueParam = new ArrayList<String>();
		for (Parameter param : listParam) {
			String nameField = param.getName();
			try {
				// Drops the leading character of the parameter name, so "@Name" looks up the field
				// "Name". Only fields declared on the object's own class are found, not inherited
				// ones.
				Field field = obj.getClass().getDeclaredField(nameField.substring(1, nameField.length()));
				field.setAccessible(true);
				
				Class<?> obje = field.getType();
				// Taken when the field's type is Date or a supertype of Date.
				if(obje.isAssignableFrom(java.util.Date.class)){
					if(paserDateTime == null){
						// This exception is caught below, so a missing parser gives "null" for
						// this parameter instead of stopping the whole list.
						throw new Exception("Chưa khởi tạo parser date interface. Class IPaserDateTime");
					}
					Object datreTime = field.get(obj);
					
					Date date =(Date) datreTime;
					if(datreTime != null && datreTime instanceof java.util.Date){
						ITimeAnnotation timeanno = field.getAnnotation(ITimeAnnotation.class);
						String value = "";
						// With no ITimeAnnotation the value gets the date-time format without
						// milliseconds. When isDateTime is false it gets the date-only format.
						if(timeanno != null){
							if(timeanno.isDateTime()){
								if(timeanno.isHaveMilisecond()){
									value= paserDateTime.parserDateTimeToStringWithMinisecond(date);
								}else{
									value= paserDateTime.parserDateTimeToString(date);				
								}
							}else{
								value= paserDateTime.parserDateToString(date);
							}
						}else{
							value= paserDateTime.parserDateTimeToString(date);	
						}
							listValueParam.add(value);
					}else{
						listValueParam.add("null");
					}
					
				}else if(obje.isAssignableFrom(Boolean.class) || obje.isAssignableFrom(boolean.class)){
					listValueParam.add("" + (field.getBoolean(obj)?1:0));
				}else{
					// A null field value concatenates to the text "null", the same marker used for
					// missing fields.
					listValueParam.add(field.get(obj) + "");
				}
					
				
			} catch (NoSuchFieldException e) {
				// Parameters that have no matching field still add an entry, which keeps the list
				// the same length as the parameter list.
				listValueParam.add("null");
			
			} catch (Exception e) {
				listValueParam.add("null");
			}
		}
		return listValueParam;
	}
	
	/**
	 * 
	 * @param obj đối tượng
	 * @param listParam danh sách đôi tượng
	 * @return List<String> danh sách giá trị
	 */
	public static <T> List<String> getListParams(T obj, List<Parameter> listParam, IPaserDateTime paserDateTime) {
		List<String> listValueParam = new ArrayList<String>();
		for (Parameter param : listParam) {
			String nameField = param.getName();
			try {
				// Does the same as substring(1, length) in the method above.
				Field field = obj.getClass().getDeclaredField(nameField.substring(1));
				field.setAccessible(true);
				
				Class<?> obje = field.getType();
				if(obje.isAssignableFrom(java.util.Date.class)){
					if(paserDateTime == null){
						throw new Exception("Chưa khởi tạo parser date interface. Class IPaserDateTime");
					}
					Object datreTime = field.get(obj);
					
					Date date =(Date) datreTime;
					if(datreTime != null){
						ITimeAnnotation timeanno = field.getAnnotation(ITimeAnnotation.class);
						String value = "";
						if(timeanno != null){
							if(timeanno.isDateTime()){
								if(timeanno.isHaveMilisecond()){
									value= paserDateTime.parserDateTimeToStringWithMinisecond(date);
								}else{
									value= paserDateTime.parserDateTimeToString(date);				
								}
							}else{
								value= paserDateTime.parserDateToString(date);
							}
						}else{
							value= paserDateTime.parserDateTimeToString(date);	
						}
						listValueParam.add(value);
					}else{
						listValueParam.add("null");
					}
							
				}else if(obje.isAssignableFrom(Boolean.class) || obje.isAssignableFrom(boolean.class)){
					listValueParam.add("" + (field.getBoolean(obj)?1:0));
				}else{
					Object objVal = field.get(obj);
					// The explicit check produces the same "null" text that string concatenation
					// would.
					if(objVal == null){
						listValueParam.add("null");
					}else{
						listValueParam.add(objVal + "");
					}
				}
					
				
			} catch (Exception e) {
				listValueParam.add("null");
			}
		}
		return listValueParam;
	}
	
	/**
	 * Lấy tên bảng cho đối tượng
	 * @param object
	 * @return tên lớp, bỏ hậu tố "Base" nếu có
	 */
	public static <T> String getTableNameByClass(T object) {
		String name = object.getClass().getSimpleName();
		// For example, "ItemBase" becomes "Item", and a class named just "Base" yields an empty
		// name.
		if(name.endsWith("Base")){
			name=name.substring(0, name.length() - 4);
		}
	
		return name;
	}
	

}
