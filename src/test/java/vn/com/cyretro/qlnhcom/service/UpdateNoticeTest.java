/*
 * Checks that the tablet's main screen offers an app update when the company server names a newer
 * version. Each test copies the stub company JSON with version keys spliced in, writes it to a
 * temp file and starts a company server on that file. It then logs in, builds MainActivity and
 * polls its fragments for the update notice. The server is stopped in a finally block, so a failed
 * assertion still shuts it down.
 */
package vn.com.cyretro.qlnhcom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.dialog.NotifyUpdateNewVersionDialog;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;

/** The main screen's version check: a server that names a newer app version than the manifest's 64.0.0.0 gets the update notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class UpdateNoticeTest {

    @Test
    public void aNewerServerVersionShowsTheUpdateNotice() throws Exception {
        // The escaped brace makes the regex match the literal text "Company": { once, and the new
        // key goes first in that object; its trailing comma needs another member after it. If the
        // stub lacked that exact text, nothing would be inserted and the wait would time out.
        String data = Files.readString(Paths.get("stubs/server/company.json"), StandardCharsets.UTF_8)
                .replaceFirst("\"Company\": \\{", "\"Company\": {\n    \"LatestAppVersion\": \"64.0.1.0\",");
        Path dataFile = Files.createTempFile("company", ".json");
        Files.writeString(dataFile, data, StandardCharsets.UTF_8);
        // The server reads the edited temp copy, so the stub file on disk is left unchanged for
        // other tests.
        CompanyServer server = LoginJobTest.lanServer(CompanyServer.start(0, dataFile, null));
        try {
            Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // The notice can be added after setup returns, so the condition is polled through
            // waitFor rather than checked once.
            assertTrue(OrderUploadJobTest.waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof NotifyUpdateNewVersionDialog)));
        } finally {
            server.stop();
        }
    }

    /** A minimum version with one part more than the running 64.0.0.0, and above it: the notice opens without its skip button. */
    @Test
    public void aLongerMinimumVersionShowsTheNoticeWithoutSkip() throws Exception {
        String data = Files.readString(Paths.get("stubs/server/company.json"), StandardCharsets.UTF_8)
                .replaceFirst("\"Company\": \\{", "\"Company\": {\n    \"LatestAppVersion\": \"64.0.1.0\",\n    \"MinAppVersion\": \"64.0.0.0.1\",");
        Path dataFile = Files.createTempFile("company", ".json");
        Files.writeString(dataFile, data, StandardCharsets.UTF_8);
        CompanyServer server = LoginJobTest.lanServer(CompanyServer.start(0, dataFile, null));
        try {
            Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Waiting for a non-null view as well as the fragment ensures findViewById below has a
            // layout to search.
            assertTrue(OrderUploadJobTest.waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof NotifyUpdateNewVersionDialog && f.getView() != null)));
            // findFirst().get() cannot fail here, because the wait above already saw such a
            // fragment.
            NotifyUpdateNewVersionDialog notice = (NotifyUpdateNewVersionDialog) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof NotifyUpdateNewVersionDialog).findFirst().get();
            assertEquals(View.GONE, notice.getView().findViewById(R.id.tvSkip).getVisibility());
        } finally {
            server.stop();
        }
    }
}
