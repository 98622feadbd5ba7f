/*
 * Sends files to a server as a multipart/form-data POST over an HttpURLConnection wrapped by
 * Firebase Performance instrumentation. A constructor opens the connection, sets the headers and
 * obtains the output stream, so the request body is written from that point on. addFilePart may
 * then be called repeatedly, and finish writes the closing boundary and reads the reply. Part
 * headers go through the PrintWriter and file bytes go straight to the same output stream, so the
 * writer must be flushed before raw bytes are written.
 */
package vn.com.cyretro.qlnhcom.service;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import vn.com.cyretro.qlnhcom.sync.SynchronizeService;

public class MultipartUploader<T> {
    private final String boundary;
    private PrintWriter writer;
    private String charset;
    /**
     * Opened in a constructor and disconnected by finish only when the status is 200.
     */
    private HttpURLConnection connection;
    private OutputStream outputStream;

    public MultipartUploader(String requestURL, String charset)
        throws IOException {
        this.charset = charset;

        // creates a unique boundary based on time stamp
        boundary = "----" + System.currentTimeMillis();
        URL url = new URL(requestURL);
        // The cast requires an http or https URL.
        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        connection.setUseCaches(false);
        // Both timeouts are in milliseconds, so each is 60 seconds.
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        // With output enabled and no method set, HttpURLConnection sends a POST.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        // The header always declares utf-8; the charset argument only sets the writer's encoding.
        connection.setRequestProperty("Content-Type", "multipart/form-data; charset=utf-8; boundary=" + boundary);
        connection.setRequestProperty("Cookie", SynchronizeService.getInstance().getAuthCookieForUploadImage());
        // Getting the output stream connects, so every request property must be set before this
        // line.
        outputStream = connection.getOutputStream();
        // The writer's auto-flush applies only to println, printf and format, not to append, which
        // is why this class calls flush explicitly.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
            true);
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName  name attribute in <input type="file" name="..." />
     * @param uploadFile a File to be uploaded
     */
    public void addFilePart(String fieldName, File uploadFile)
        throws IOException {
        String fileName = uploadFile.getName();
        // Each part begins with the boundary line, then its headers, then a blank line before the
        // content.
        writer.append("--" + boundary).append("\r\n");
        writer.append(
            "Content-Disposition: form-data; name=\"" + fieldName
                + "\"; filename=\"" + fileName + "\"").append("\r\n");
        writer.append(
            "Content-Type: "
                + URLConnection.guessContentTypeFromName(fileName))
            .append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        // The file is copied in 4096-byte chunks; a 10000-byte file is written as 4096, 4096 and
        // 1808 bytes.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();
        // Ends the file's content before the next boundary.
        writer.append("\r\n");
        writer.flush();
    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return the response body in case the server returned
     * status OK, otherwise an empty string.
     */
    public String finish() throws IOException {
        StringBuilder response = new StringBuilder();
        writer.append("\r\n").flush();
        // A trailing "--" after the boundary marks the end of the multipart body.
        writer.append("--" + boundary + "--").append("\r\n");
        // Closing the writer also closes the connection's output stream, so no part can be added
        // after finish.
        writer.close();

        // checks server's status code first
        int status = connection.getResponseCode();
        // Any other status, including other 2xx codes, gives an empty string, and the connection
        // is not disconnected.
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                connection.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body comes back joined without
                // separators.
                response.append(line);
            }
            reader.close();
            connection.disconnect();
        }
        return response.toString();
    }

    public int getResponseCode() throws IOException {
        // Returns 0 when there is no connection; after finish it returns the status already
        // received.
        return connection != null ? connection.getResponseCode() : 0;
    }

    /**
     * Variant that streams the body in chunks and authenticates with CompanyCode, Token and
     * UserName headers instead of the cookie.
     */
    public MultipartUploader(String requestURL,
                             String charset, String userName, String token, String companyCode, int bufferSize) throws
                                                                                                                IOException {
        this.charset = charset;

        // creates a unique boundary based on time stamp
        boundary = "----" + System.currentTimeMillis();
        URL url = new URL(requestURL);
        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        connection.setUseCaches(false);
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        // Chunked mode has to be set before the stream is opened; it sends the body without
        // buffering it all first, and a bufferSize of zero or less makes HttpURLConnection use its
        // default chunk length.
        connection.setChunkedStreamingMode(bufferSize);
        connection.setRequestProperty("Content-Type",
            "multipart/form-data; charset=utf-8; boundary=" + boundary);
        connection.setRequestProperty("CompanyCode", companyCode);
        connection.setRequestProperty("Token", token);
        connection.setRequestProperty("UserName", userName);
        outputStream = connection.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
            true);
    }
}
