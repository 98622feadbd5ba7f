/*
 * Checks that resource ids written into the code as plain numbers still match the ones the build
 * generates. Each entry of public.xml is compared with the generated R field of its type and name,
 * and the same is done for the int fields of the listed library R classes. The id holders and the
 * styleable classes are then checked against the name that public.xml gives each number, so the
 * public.xml loop must run first to fill pinned. Last, the Java sources are scanned for id-like
 * literals that public.xml does not pin. Every mismatch is collected, and one assertion reports
 * them all.
 */
package vn.com.cyretro.qlnhcom.resources;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The resource ids that the Java code keeps as numbers equal the ones aapt generates in vn.com.cyretro.qlnh.com.R:
 * each res/values/public.xml entry is the generated id of its name; the R-like classes by type and field name; the
 * other holders by the public.xml entry of each number, which must carry the field's name; every other number in
 * the code is pinned there.
 */
public class PinnedIdsTest {

    /**
     * Gathers every problem from all the checks, so one run lists them all.
     */
    private final List<String> mismatches = new ArrayList<>();
    /**
     * Maps each id in public.xml to its name; later entries with the same id overwrite earlier
     * ones.
     */
    private final Map<Integer, String> pinned = new HashMap<>();

    @Test
    public void pinnedIdsEqualTheGeneratedOnes() throws Exception {
        NodeList publics = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/public.xml")).getElementsByTagName("public");
        for (int i = 0; i < publics.getLength(); i++) {
            Element entry = (Element) publics.item(i);
            // Integer.decode takes the hex "0x…" form used in public.xml.
            int id = Integer.decode(entry.getAttribute("id"));
            pinned.put(id, entry.getAttribute("name"));
            check(entry.getAttribute("type"), entry.getAttribute("name"), id, "public.xml");
        }
        // Each library's R is looked up by its package and compared with the app's R type by type,
        // which holds when the library resources are merged into the app under the same names.
        for (String library : new String[]{"mvpframework", "util_common", "ismaclibrary", "misalogger", "changesetmanager", "printerlib"}) {
            // The member classes of R are the resource types, for example R$string, and their
            // simple names select the matching R$ class of the app.
            for (Class<?> type : Class.forName("vn.com.cyretro." + library + ".R").getClasses()) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                        // Some R fields may not be public, so reflection is opened before reading
                        // the static value.
                        field.setAccessible(true);
                        check(type.getSimpleName(), field.getName(), field.getInt(null), type.getName());
                    }
                }
            }
        }
        // For these holders only the value counts: the number must be pinned in public.xml under
        // exactly the field's name.
        for (String holder : new String[]{"ui.dialog.DialogIds", "ui.dialog.DialogStrings", "app.ui.attrs.AttrIds", "resids.AttrIds",
                "resids.ColorIds", "resids.DimenIds", "resids.DrawableIds", "resids.StringIds"}) {
            for (Field field : Class.forName(holder).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    field.setAccessible(true);
                    checkPinnedAs(field.getName(), field.getInt(null), holder);
                }
            }
        }
        checkStyleables(Class.forName("ui.zoom.ZoomEngineAttrs"));
        checkStyleables(Class.forName("vn.com.cyretro.qlnhcom.ResourceStyleables"));

        // every other number in the code (ButterKnife @OnClick numbers are read only by a *_ViewBinding class)
        Pattern number = Pattern.compile("0x7f[0-9a-f]{6}|\\b21[34][0-9]{7}\\b");
        // The pattern takes 0x7f ids in hex and also their decimal form: 0x7f000000 is 2130706432
        // and 0x7fffffff is 2147483647, hence the 213 and 214 prefixes.
        try (Stream<Path> sources = Files.walk(Paths.get("src/main/java"))) {
            for (Path source : (Iterable<Path>) sources.filter(p -> p.toString().endsWith(".java"))::iterator) {
                for (String line : Files.readAllLines(source, StandardCharsets.UTF_8)) {
                    Matcher m = number.matcher(line);
                    // On a line starting with @OnClick the loop ends at its first match, so those
                    // numbers are never checked.
                    while (m.find() && !line.trim().startsWith("@OnClick")) {
                        if (!pinned.containsKey(Integer.decode(m.group()))) {
                            mismatches.add(source + ": " + m.group() + " is not pinned in public.xml");
                        }
                    }
                }
            }
        }
        mismatches.forEach(System.out::println);
        assertTrue(mismatches.size() + " pinned ids differ from the generated ones", mismatches.isEmpty());
    }

    /** X[X_name] is the attr "name" of the styleable X. */
    private void checkStyleables(Class<?> holder) throws Exception {
        Map<String, int[]> styleables = new HashMap<>();
        for (Field field : holder.getFields()) {
            if (field.getType() == int[].class) {
                styleables.put(field.getName(), (int[]) field.get(null));
            }
        }
        for (Field field : holder.getFields()) {
            String styleable = field.getName();
            // The name is cut back at each last underscore until a styleable matches, so a field
            // X_a_b tries X_a_b, then X_a, then X; a name with no matching prefix is skipped.
            while (field.getType() == int.class && styleable.contains("_") && !styleables.containsKey(styleable)) {
                styleable = styleable.substring(0, styleable.lastIndexOf('_'));
            }
            if (field.getType() == int.class && styleables.containsKey(styleable)) {
                // An index outside the array throws, which fails the whole test.
                int attr = styleables.get(styleable)[field.getInt(null)];
                // Only ids with the app's 0x7f top byte are checked; framework attrs have a
                // different top byte and are skipped.
                if (attr >>> 24 == 0x7f) {
                    checkPinnedAs(field.getName().substring(styleable.length() + 1), attr, holder.getName());
                }
            }
        }
    }

    private void checkPinnedAs(String name, int value, String where) {
        // A number missing from public.xml gives null, which never equals the name, so it is
        // reported with "pinned as null".
        if (!name.equals(pinned.get(value))) {
            mismatches.add(where + ": " + name + " = 0x" + Integer.toHexString(value) + " is pinned as " + pinned.get(value));
        }
    }

    private void check(String type, String name, int value, String where) {
        try {
            // R$ plus the type name is the nested class of the generated R; a missing class or
            // field raises a ReflectiveOperationException, which is reported below.
            int generated = Class.forName("vn.com.cyretro.qlnh.com.R$" + type).getField(name).getInt(null);
            if (generated != value) {
                mismatches.add(where + ": " + type + "/" + name + " = 0x" + Integer.toHexString(value)
                        + ", generated 0x" + Integer.toHexString(generated));
            }
        } catch (ReflectiveOperationException e) {
            mismatches.add(where + ": " + type + "/" + name + " = 0x" + Integer.toHexString(value) + " is not generated");
        }
    }
}
