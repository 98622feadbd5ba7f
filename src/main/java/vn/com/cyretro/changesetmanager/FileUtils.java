/*
 * Gathers file helpers for folders under Android/data/<package> on external storage (update,
 * einvoice, Log, Printer), for an app-private quick-support folder and for reading assets. Each
 * folder getter creates its folder on first use with an empty .nomedia file. It returns null when
 * the folder cannot be created. Most helpers catch their own exceptions, so callers get null or no
 * effect instead of an error.
 */
package vn.com.cyretro.changesetmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {


    public static final String QUICKSUPPORT_FILE = "quicksupport.zip";
    public static final String QUICKSUPPORT_DIR = "updatestore";
    public static final String EINVOICE_DIR = "einvoice";
    /**
     * Only getDataFromAssets uses this; each static helper takes its own Context.
     */
    private Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    //Xóa các file trong thư mục quick support
    public static void deleteQuickSupportFile(Context context) {
        try {
            File file = context.getDir(QUICKSUPPORT_DIR, Context.MODE_PRIVATE);
            // If the folder cannot be listed, listFiles returns null and the NullPointerException
            // that follows is caught below. Only direct children are deleted, and deleting a
            // subfolder that still has entries fails.
            for (File fileItem : file.listFiles()) {
                fileItem.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Xóa các file trong thư mục update
    public static void deleteUpdateFile(Context context) {
        try {
            // Same path that getExternalCacheDirUpdate returns, but this method never creates it.
            // A missing folder ends in the catch.
            File file = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"), context.getPackageName());
            File dir = new File(file, "update");
            for (File fileItem : dir.listFiles()) {
                fileItem.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reads <einvoice folder>/<fileName>.txt into one string. Returns null when the file is
     * missing or any step throws.
     */
    public static String getEInvoiceFile(Context context, String fileName) {
        String ret = null;
        try {
            File dir = getEInvoiceFolder(context);
            fileName = fileName + ".txt";
            File file = new File(dir, fileName);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder stringBuilder = new StringBuilder();
                int c;
                while ((c = bufferedReader.read()) != -1) {
                    // Characters are copied as they are, so line breaks are kept exactly.
                    stringBuilder.append((char) c);
                }
                fis.close();
                ret = stringBuilder.toString();
            }
        } catch (Exception e) {
            Log.e("TAG", "Error while reading from file : " + e);
        }

        return ret;
    }

    /**
     * Creates the einvoice folder and its .nomedia marker the first time. Returns null only when
     * mkdirs fails; if the marker cannot be created, that is ignored.
     */
    private static File getEInvoiceFolder(Context context) {
        File file = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"), context.getPackageName());

        File path = new File(file, EINVOICE_DIR);
        if (!path.exists()) {
            if (!path.mkdirs())
                return null;
            try {
                new File(path, ".nomedia").createNewFile();
            } catch (IOException ex) {
            }
        }
        return path;
    }

    /**
     * Same create-on-first-use rule, applied to the folder that deleteUpdateFile empties.
     */
    public static File getExternalCacheDirUpdate(Context context) {
        File file = new File(
                new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"), context.getPackageName());
        File dir = new File(file, "update");
        if (!dir.exists()) {
            if (!dir.mkdirs())
                return null;
            try {
                new File(dir, ".nomedia").createNewFile();
            } catch (IOException ex) {
            }
        }
        return dir;
    }

    public static File getExternalLogDir(Context context) {
        File file = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"), context.getPackageName());
        File path = new File(file, "Log");
        if (!path.exists()) {
            if (!path.mkdirs())
                return null;
            try {
                new File(path, ".nomedia").createNewFile();
            } catch (IOException ex) {
            }
        }
        return path;
    }

    /**
     * The folder saveBitmapToFile writes into; the Log folder above is created the same way.
     */
    public static File getExternalPrinterDir(Context context) {
        File file = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"), context.getPackageName());
        File path = new File(file, "Printer");
        if (!path.exists()) {
            if (!path.mkdirs())
                return null;
            try {
                new File(path, ".nomedia").createNewFile();
            } catch (IOException ex) {
            }
        }
        return path;
    }

    //Tính kích thước của 1 file|folder
    public static long getFileFolderSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    size += file.length();
                } else
                    size += getFileFolderSize(file);
            }
        } else if (dir.isFile()) {
            size += dir.length();
        }
        return size;
    }

    /**
     * getDir creates the folder when it is absent, so exists() is normally already true here.
     */
    public static File getInternalCacheDirQuickSupport(Context c) {
        File file = c.getDir(QUICKSUPPORT_DIR, Context.MODE_PRIVATE);
        if (!file.exists()) {
            if (!file.mkdirs())
                return null;
            try {
                new File(file, ".nomedia").createNewFile();
            } catch (IOException ex) {
            }
        }
        return file;
    }


    public static File getQuickSupportFile(Context context, String fileName) {
        try {
            File file = context.getDir(QUICKSUPPORT_DIR, Context.MODE_PRIVATE);
            // Joins the parts with "/" and returns null when the file is absent.
            File myFile = new File(file.getAbsolutePath() + "/" + fileName);
            if (myFile.exists())
                return myFile;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Writes Printer/priter.png, replacing any earlier image. PNG is lossless, so the quality of
     * 100 has no effect. Any failure is dropped silently.
     */
    public static void saveBitmapToFile(Context context, Bitmap bitmap) {
        try {
            File file = getExternalPrinterDir(context);
            File fileImage = new File(file, "priter.png");
            FileOutputStream out = new FileOutputStream(fileImage);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception ex) {
        }
    }

    /**
     * FileOutputStream opens without append, so body replaces any earlier contents.
     */
    public static void saveEInvoiceFile(Context context, String fileName, String body) {
        try {
            File dir = getEInvoiceFolder(context);
            fileName = fileName + ".txt";
            File file = new File(dir, fileName);
            // When the file already exists, createNewFile returns false without an error, so the
            // check below passes for both new and existing files.
            file.createNewFile();
            if (file.exists()) {
                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fos);
                myOutWriter.write(body);
                myOutWriter.close();
            }
        } catch (IOException e) {
            Log.e("TAG", "Error while logging into file : " + e);
        }
    }

    /**
     * Reads the asset as UTF-8 and joins the lines with the line breaks dropped, so "[\n{}\n]"
     * becomes "[{}]". On an IOException it returns what was read so far, which is empty if the
     * asset never opened.
     */
    public String getDataFromAssets(String fileName) {

        StringBuilder buf = new StringBuilder();
        InputStream json = null;
        BufferedReader in = null;
        try {
            json = context.getAssets().open(fileName);
            in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

        } catch (IOException e) {
        } finally {
            // Closing the reader also closes the asset stream it wraps. If open failed, both are
            // still null and there is nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return buf.toString();
    }
}
