/*
 * Packs files into a zip archive and reports the outcome through IZip. The folder variant works on
 * a new thread: it gathers every .log and .txt file below the folder as paths relative to it,
 * writes the archive into that same folder and calls back from that thread. The list variant runs
 * on the caller's thread and stores each file at the archive root under its bare name. Both report
 * false with a null file when there is nothing to pack, when writing fails, or when the result is
 * missing or empty.
 */
package vn.com.cyretro.misalogger;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipHelper {
    private Context mContext;
    /**
     * Static and shared by every instance, so it is set and read only while holding the
     * ZipHelper class lock.
     */
    private static String SOURCE_ZIP_FOLDER;
    private int BUFFER_SIZE = 4000;

    public ZipHelper(Context context) {
        this.mContext = context;
    }

    public interface IZip {
        void onZipResult(boolean status, File resultFileZip);
    }

    /**
     * Create new process thread and zip file
     * @param sourceZipFolder is the folder that need to be compressed
     * @param resultNameFileZip is the name of the zipped file
     * @param callback is the event when the zip process is finished
     */
    public void zipFile(String sourceZipFolder, String resultNameFileZip, IZip callback) {
        try {
            Thread p = new Thread(() -> {
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    // The archive is written inside the folder being packed, which is why the file
                    // walk has to skip it.
                    String outputZip = sourceZipFolder + File.separator + resultNameFileZip;
                    System.out.println("Output to Zip : " + outputZip);
                    List<String> fileList;
                    synchronized (ZipHelper.class) {
                        SOURCE_ZIP_FOLDER = sourceZipFolder;
                        // generateZipEntry cuts entry names from absolute paths using the static
                        // folder, so setting the folder and walking the tree happen together under
                        // the class lock. Without that, another helper's thread could change the
                        // folder mid-walk.
                        fileList = getAllFileInFolder(new File(sourceZipFolder), outputZip);
                    }

                    if (fileList.size() > 0) {

                        try (FileOutputStream fos = new FileOutputStream(outputZip);
                             ZipOutputStream zos = new ZipOutputStream(fos)) {

                            for (String file : fileList) {
                                System.out.println("File Added : " + file);
                                ZipEntry ze = new ZipEntry(file);
                                zos.putNextEntry(ze);

                                // Entries are relative names, so the source path is rebuilt by
                                // joining the folder and the entry name again.
                                try (FileInputStream in = new FileInputStream(sourceZipFolder + File.separator + file)) {

                                    int len;
                                    // read returns -1 at end of file, which ends the copy; each
                                    // chunk of up to BUFFER_SIZE bytes is written as it is read.
                                    while ((len = in.read(buffer)) > 0) {
                                        zos.write(buffer, 0, len);
                                    }

                                    in.close();
                                }
                            }

                            // putNextEntry closes the previous entry itself, so only the last
                            // entry needs an explicit closeEntry.
                            zos.closeEntry();
                            zos.close();
                            File fileResult = new File(outputZip);
                            // A missing or zero-length archive counts as failure, as does any
                            // IOException while writing.
                            if (fileResult.exists() && fileResult.length()>0) {
                                callback.onZipResult(true, fileResult);
                            }
                            else{
                                callback.onZipResult(false, null);
                            }

                        } catch (FileNotFoundException ex) {
                            callback.onZipResult(false, null);

                        } catch (IOException ex) {
                            callback.onZipResult(false, null);
                        }

                    } else {
                        callback.onZipResult(false, null);
                    }
                } catch (Exception ex) {
                    // Exceptions other than IOException end up here and are only printed; this
                    // catch does not call the callback.
                    ex.printStackTrace();
                }
            });
            p.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Zip file
     *
     * @param listFileZip       is the files that need to be compressed
     * @param resultFolderFileZip  is the result folder
     * @param resultNameFileZip is the name of the zipped file
     * @param callback          is the event when the zip process is finished
     */
    public void zipFile(List<File> listFileZip, String resultFolderFileZip, String resultNameFileZip, IZip callback) {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            String outputZip = resultFolderFileZip + File.separator + resultNameFileZip;
            if (listFileZip.size() > 0) {

                try (FileOutputStream fos = new FileOutputStream(outputZip);
                     ZipOutputStream zos = new ZipOutputStream(fos)) {

                    for (File file : listFileZip) {
                        // Only the bare name is stored, so two files with the same name from
                        // different folders give a duplicate entry. ZipOutputStream rejects it
                        // with a ZipException, which is reported as failure.
                        ZipEntry ze = new ZipEntry(file.getName());
                        zos.putNextEntry(ze);

                        try (FileInputStream in = new FileInputStream(file)) {

                            int len;
                            while ((len = in.read(buffer)) > 0) {
                                zos.write(buffer, 0, len);
                            }

                            in.close();
                        }
                    }

                    zos.closeEntry();
                    zos.close();
                    File fileResult = new File(outputZip);
                    if (fileResult.exists() && fileResult.length()>0) {
                        callback.onZipResult(true, fileResult);
                    }
                    else{
                        callback.onZipResult(false, null);
                    }

                } catch (FileNotFoundException ex) {
                    callback.onZipResult(false, null);

                } catch (IOException ex) {
                    callback.onZipResult(false, null);
                }

            } else {
                // An empty list reports failure without creating the archive; a null list throws
                // and is only printed.
                callback.onZipResult(false, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface IUnZip {
        void onUnZipResult(boolean status);
    }

    private static String generateZipEntry(String file) {
        // Removes the folder prefix and the separator after it. With the folder /root/logs (10
        // characters) and the file /root/logs/day/a.txt, the entry is day/a.txt.
        return file.substring(SOURCE_ZIP_FOLDER.length() + 1, file.length());
    }

    private static List<String> getAllFileInFolder(File node, String zipFileName) {
        List<String> fileList = new ArrayList<>();
        try {

            if (node.isFile()) {
                String file = node.getAbsoluteFile().toString();
                // The extension is taken from the last dot in the whole path. A path with no dot
                // throws StringIndexOutOfBoundsException, and the catch adds no entry for it.
                String extension = file.substring(file.lastIndexOf("."), file.length()).toLowerCase();

                if (!node.getAbsolutePath().contains(zipFileName)) { // skip the output zip file itself
                    // Only .log and .txt files are taken, in any letter case such as .TXT.
                    if (extension.equalsIgnoreCase(".log") || extension.equalsIgnoreCase(".txt"))
                        fileList.add(generateZipEntry(file));
                }
                Log.d("ZipHelper", extension);

            }

            if (node.isDirectory()) {
                // list returns null for an unreadable directory, which simply adds nothing.
                String[] subNote = node.list();
                if (subNote != null) {
                    for (String filename : subNote) {
                        fileList.addAll(getAllFileInFolder(new File(node, filename), zipFileName));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileList;
    }
}
