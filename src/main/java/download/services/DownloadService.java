/*
 * Downloads one URL per intent on the IntentService worker thread, streaming it into a named file
 * under the Lecture directory of external storage. Intents whose type extra is anything other than
 * 6 are ignored.
 */
package download.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Answers the subject screens' action com.yyxu.download.services.IDownloadService: type 6
 * downloads "url" into {@code <external storage>/Lecture/<name>}.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.getIntExtra("type", 0) != 6) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Lecture");
        // Creates Lecture on first use; an existing directory is left as it is.
        dir.mkdirs();
        // Both streams are closed by try-with-resources. A failure is only logged, and whatever
        // was written before it stays in the file.
        try (InputStream in = new URL(intent.getStringExtra("url")).openStream();
             OutputStream out = new FileOutputStream(new File(dir, intent.getStringExtra("name")))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("DownloadService", "download failed", e);
        }
    }
}
