/*
 * End-to-end Robolectric test of the lecture screens. A local HTTP server serves a small PDF, and
 * materials are saved for a fresh department. The test then checks the all-materials grid, a
 * subject grid, the download the first tap starts, the PDF viewer a second tap opens, and that a
 * tap on a zero-length file deletes it and starts nothing.
 */
package application.com.mufic;

import static application.com.mufic.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.sun.net.httpserver.HttpServer;

import download.services.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

    /**
     * Any non-empty bytes would do; the file length is compared with this length to detect a
     * finished download.
     */
    private static final byte[] PDF = "%PDF-1.4 lecture".getBytes();
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private String serve() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into the returned URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same bytes, so the path in the URL is never checked by the
            // server.
            exchange.sendResponseHeaders(200, PDF.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PDF);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/lecture.pdf";
    }

    private static String[] names(GridView grid) {
        String[] names = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((ParseObject) grid.getAdapter().getItem(i)).getString("name");
        }
        return names;
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void theUsersMaterialsAreListedDownloadedAndOpened() throws Exception {
        // A unique department keeps this run's materials apart from those of other runs.
        String department = TestSupport.unique(), link = serve();
        TestSupport.signUp(department, "2");
        String first = TestSupport.unique(), second = TestSupport.unique();
        TestSupport.save("material", "department", department, "year", "2", "sub", "subject1", "name", first, "link", link);
        TestSupport.save("material", "department", department, "year", "2", "sub", "subject2", "name", second, "link", link);
        // Two decoys, one with the same department but another year and one with another
        // department but the same year; neither may appear.
        TestSupport.save("material", "department", department, "year", "3", "sub", "subject1", "name", "other year", "link", link);
        TestSupport.save("material", "department", TestSupport.unique(), "year", "2", "sub", "subject1", "name", "other", "link", link);

        MainActivity main = TestSupport.open(R.id.nav_all);
        final GridView all = (GridView) main.findViewById(R.id.list_img);
        await(() -> all.getAdapter().getCount() == 2);
        // The expected order is the save order, because CustomAdapter sorts by creation time.
        assertArrayEquals(new String[]{first, second}, names(all));
        await(() -> ParseQuery.getQuery("material").fromPin("All").count() == 2);

        // nav_sub1 opens subject2, whose grid shows only materials with sub subject1.
        TestSupport.select(all, R.id.nav_sub1);
        final GridView subject = (GridView) main.findViewById(R.id.list_img2);
        await(() -> subject.getAdapter().getCount() == 1);
        assertArrayEquals(new String[]{first}, names(subject));

        // The expected target is the material name plus .pdf under Lecture, matching the name
        // extra checked below.
        File pdf = new File(Environment.getExternalStorageDirectory() + "/Lecture/" + first + ".pdf");
        tap(subject, 0);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(link, download.getStringExtra("url"));
        assertEquals(first + ".pdf", download.getStringExtra("name"));
        // Robolectric records started services without running them, so the test runs
        // DownloadService with the captured intent itself.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        await(() -> pdf.length() == PDF.length);
        assertArrayEquals(PDF, Files.readAllBytes(pdf.toPath()));

        // With the file now present, the same tap opens it in a PDF viewer instead of downloading
        // again.
        tap(subject, 0);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(pdf.getPath(), view.getData().getPath());

        // Drains the earlier started activities, so the null check at the end sees only what the
        // last tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start
        }
        // Truncates the downloaded PDF to zero bytes.
        new java.io.FileOutputStream(pdf).close();
        tap(subject, 0);
        assertFalse("an empty file is deleted", pdf.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
