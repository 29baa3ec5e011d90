package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain stand-in for bravobit FFmpeg (a media engine, not rebuilt): a command converts nothing. Off the main thread
 * it copies the input (after -i) to the output (the last argument), where the caller expects the result, and reports
 * success; only a missing or unreadable input reports failure.
 */
public class FFmpeg {

    private static FFmpeg sInstance;

    public static synchronized FFmpeg getInstance(Context context) {
        if (sInstance == null) sInstance = new FFmpeg();
        return sInstance;
    }

    public boolean isSupported() {
        return true;
    }

    public void execute(final String[] command, final ExecuteBinaryResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String input = null;
            for (int i = 0; i + 1 < command.length; i++) {
                if ("-i".equals(command[i])) input = command[i + 1];
            }
            String output = command.length > 0 ? command[command.length - 1] : null;
            try {
                if (input == null || output == null) throw new IOException("no input or output in the command");
                copy(new File(input), new File(output));
                main.post(() -> handler.onSuccess(output));
            } catch (IOException e) {
                main.post(() -> handler.onFailure(e.getMessage()));
            }
        }).start();
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }
}
