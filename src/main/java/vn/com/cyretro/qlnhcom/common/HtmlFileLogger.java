/*
 * Appends each logged message to a per-day HTML file in the app's private files folder; calls on
 * one logger run one at a time, and a failed write is printed, not thrown.
 */
package vn.com.cyretro.qlnhcom.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import logging.Logger;

/**
 * Ghi log ra file HTML trong thư mục riêng của ứng dụng: mỗi ngày một file
 * "log_yyyyMMdd.html", mỗi dòng log là một đoạn &lt;p&gt; có giờ ghi.
 */
public class HtmlFileLogger implements Logger {

    private static final String LOG_FOLDER = "htmllog";

    private final File folder;

    public HtmlFileLogger(Context context) {
        this.folder = new File(context.getFilesDir(), LOG_FOLDER);
    }

    @Override
    public synchronized void log(String message) {
        Date now = new Date();
        // One Date feeds both the file name and the time stamp, so each entry lands in the file of
        // the day its time shows.
        File file = new File(folder, "log_" + new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(now) + ".html");
        try {
            // When the folder is missing and cannot be created, the message is dropped.
            if (!folder.exists() && !folder.mkdirs()) {
                return;
            }
            // Append mode keeps the day's earlier entries; htmlEncode escapes markup in the
            // message.
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                writer.write("<p>" + new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(now) + " "
                        + TextUtils.htmlEncode(String.valueOf(message)) + "</p>\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
