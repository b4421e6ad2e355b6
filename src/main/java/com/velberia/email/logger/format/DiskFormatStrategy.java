package com.velberia.email.logger.format;

import android.os.Environment;

import com.velberia.email.logger.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Formats a line as "time level/tag: message" and appends it to
 * external storage / logFolder / fileName.log. Writes run on one background thread, in order.
 */
public final class DiskFormatStrategy {
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
    private final String logFolder;
    private final String fileName;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private DiskFormatStrategy(Builder builder) {
        logFolder = builder.logFolder;
        fileName = builder.fileName;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void log(int priority, String tag, String message) {
        final String line;
        synchronized (dateFormat) {
            line = dateFormat.format(new Date()) + " " + LogUtils2.getLevelName(priority) + "/" + tag + ": "
                    + message + "\n";
        }
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                write(line);
            }
        });
    }

    private void write(String line) {
        File folder = new File(Environment.getExternalStorageDirectory(), logFolder);
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(folder, fileName + ".log"), true);
            writer.write(line);
        } catch (IOException e) {
            // The log file is best effort; a full or missing storage drops the line.
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static final class Builder {
        private String logFolder = LogUtils.FILE_LOG_PATH;
        private String fileName = LogUtils.FILE_LOG_NAME;

        private Builder() {
        }

        public Builder logFolder(String logFolder) {
            this.logFolder = logFolder;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DiskFormatStrategy build() {
            return new DiskFormatStrategy(this);
        }
    }
}
