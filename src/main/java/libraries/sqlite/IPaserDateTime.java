package libraries.sqlite;

import java.util.Date;

/**
 * inferface convert date or datetime
 */
public interface IPaserDateTime {


    /**
     * datetime convert to string with annotion
     *
     * @param date
     * @return
     */
    String parserDateTimeToString(Date date);

    /**
     * datetime diffirence with default string to annotation
     *
     * @param date
     * @return
     */
    String parserDateTimeToStringWithMinisecond(Date date);

    /**
     * date convert to string with default string
     *
     * @param date
     * @return
     */
    String parserDateToString(Date date);

    /**
     * string convert to date with default string
     *
     * @return
     */
    Date parserStringToDate(String date);

    /**
     * string with default string convert to date
     *
     * @return
     */
    Date parserStringToDateTime(String date);

    /**
     * string with defferent string convert to date
     *
     * @return
     */
    Date parserStringToDateTimeWithMinisecond(String date);
}
