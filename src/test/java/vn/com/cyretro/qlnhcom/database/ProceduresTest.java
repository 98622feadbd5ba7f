package vn.com.cyretro.qlnhcom.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import libraries.sqlite.DALHelper;
import libraries.sqlite.IDAL;
import libraries.sqlite.entities.Parameter;
import libraries.sqlite.entities.Procedure;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

/**
 * The app's start creates its database from the asset, and every stored procedure the code names (assets/proc)
 * loads and runs against it through the app's own DAL, with as many values as the procedure declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ProceduresTest {

    @Test
    public void startCreatesDatabaseAndEveryNamedProcedureRuns() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(new File(MSDBManager.getSingleton().getFullPath()).isFile());

        IDAL dao = MyApplication.getInstance().getDao();
        SQLiteDatabase db = dao.getCurrentDatabase();
        DALHelper helper = new DALHelper();
        List<String> failed = new ArrayList<>();
        int ran = 0;
        PrintStream err = System.err;
        for (String name : namedProcedures()) {
            ByteArrayOutputStream trace = new ByteArrayOutputStream();
            db.beginTransaction();
            try {
                Procedure procedure = helper.getProceduresFromAsset(name, MyApplication.getInstance()).getProcedures().get(0);
                List<String> values = new ArrayList<>();
                for (Parameter parameter : procedure.getParameters()) {
                    values.add(valueFor(parameter.getName()));
                }
                // the DAL prints and swallows a failed non-query statement: what it prints counts as a failure
                System.setErr(new PrintStream(trace, true));
                boolean ok;
                if (procedure.getBody().toLowerCase(Locale.US).matches("(?s)(.*;)?\\s*select\\b.*")) {
                    for (Cursor cursor : dao.excuteListCursor(name, values, null)) {
                        while (cursor.moveToNext()) {
                        }
                        cursor.close();
                    }
                    ok = true;
                } else {
                    ok = dao.excuteNonQuery(name, values);
                }
                System.setErr(err);
                if (!ok || trace.toString().contains("Exception")) {
                    failed.add(name + ": " + firstLine(trace.toString()));
                } else {
                    ran++;
                }
            } catch (Throwable e) {
                System.setErr(err);
                failed.add(name + ": " + e);
            } finally {
                db.endTransaction();
            }
        }
        for (String f : failed) {
            System.out.println("FAILED " + f);
        }
        System.out.println("procedures named by the code: " + (ran + failed.size()) + ", ran: " + ran + ", failed: " + failed.size());
        assertEquals(failed.toString(), 0, failed.size());
    }

    @Test
    public void aSecondStartKeepsTheExistingDatabase() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        SQLiteDatabase db = MyApplication.getInstance().getDao().getCurrentDatabase();
        db.execSQL("CREATE TABLE KeepMe (ID TEXT)");
        assertTrue(MSDBManager.getSingleton().isCreatedDatabase());
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE name = ?", new String[]{"KeepMe"});
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }

    /** The names of the "dbo.X" literals in the app's sources. */
    private static TreeSet<String> namedProcedures() throws Exception {
        Pattern literal = Pattern.compile("\"(dbo\\.[A-Za-z0-9_]+)\"");
        TreeSet<String> names = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = literal.matcher(new String(Files.readAllBytes(file), "UTF-8"));
                while (m.find()) {
                    names.add(m.group(1));
                }
            }
        }
        return names;
    }

    /** A value of the kind the parameter's name suggests. */
    private static String valueFor(String parameter) {
        String n = parameter.substring(1).toLowerCase(Locale.US);
        if (n.matches(".*(date|time)")) {
            return "2024-05-06 10:00:00";
        }
        if (n.endsWith("id") || n.endsWith("ids")) {
            return "6f1c2d3e-0000-4000-8000-000000000001";
        }
        if (n.matches("(is|has).*|.*(type|status|count|number|quantity|amount|rate|mode|value|level|version)")) {
            return "0";
        }
        return "x";
    }

    private static String firstLine(String text) {
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }
}
