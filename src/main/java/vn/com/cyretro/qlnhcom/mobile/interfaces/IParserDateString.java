package vn.com.cyretro.qlnhcom.mobile.interfaces;

import java.util.Date;

/**
 * Formats a Date into display text, despite the method name.
 */
public interface IParserDateString {
  /**
   * Parser Date ra string
   *
   * @param date : Date
   */
  String parserStringToDateTime(Date date);
}
