/*
 * Formats a Date into one of three fixed text layouts, returning an empty string when formatting
 * throws, for example on a null date.
 */
package rennevia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Datas {

    public static String DateTimeToString(Date date) {
        try {
            // A new formatter is built on every call because SimpleDateFormat keeps mutable state
            // and must not be shared across threads.
            SimpleDateFormat dateOutput = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            return dateOutput.format(date);
        } catch (Exception e) {
            return "";
        }
    }
    
    public static String DateTimeToStringSQLite(Date date) {
        try {
            SimpleDateFormat dateOutput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return dateOutput.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static String DateToString(Date date) {
        try {
            SimpleDateFormat dateOutput = new SimpleDateFormat("dd/MM/yyyy");
            return dateOutput.format(date);
        } catch (Exception e) {
            return "";
        }
    }
}
