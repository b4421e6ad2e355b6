package com.velberia.KSO.stat;

import android.content.Context;

import com.velberia.email.logger.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

/**
 * Writes each uncaught exception to "crash-<millis>.er" in the private files directory, then
 * forwards it. KsoStat moves these files into the database on the next start.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{

    public static final String logTag = KsoStat.logTag;

    private Context context;

    //the previous default handler, called after the exception has been stored
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Reused across calls, so each save overwrites the stackTrace and crashTime entries.
     */
    private Properties props = new Properties();

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        //save the exception information into local storage
        saveCrash(ex);

        //pass the exception to the default handler(mostly system exception handler) for system processing
        passToDefault(thread, ex);
    }

    private String saveCrash(Throwable ex) {

        String crashId = null;
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        // printStackTrace already prints the "Caused by" chain, so each cause appears again here.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = stringWriter.toString();

        // Such traces are not saved, but they are still passed to the default handler.
        if (result.contains("CloseGuard")) {
            //CloseGuard is not a problem that needs to be detected.
            return null;
        }

        props.put("stackTrace", result);

        printWriter.close();

        try {
            //use last caught exception time(milliseconds) as filename
            long time = System.currentTimeMillis();
            final String FILENAME_SUFFIX = ".er";
            props.put("crashTime", String.valueOf(time));
            // For example, time 1700000000000 gives "crash-1700000000000.er". The ".er" suffix
            // must match the getCrashFiles filter. Two crashes in the same millisecond write to
            // the same name.
            String filename = "crash-" + time + FILENAME_SUFFIX;
            FileOutputStream trace = context.openFileOutput(filename, Context.MODE_PRIVATE);
            props.store(trace, "");
            trace.flush();
            trace.close();
            crashId = filename;

        } catch (Exception e) {

            LogUtils.e(logTag, "can not create Crash file");
            e.printStackTrace();
        }

        // null when nothing was written. uncaughtException ignores the value.
        return crashId;
    }

    /**
     * get all error files in the local storage
     */
    public static String[] getCrashFiles(Context ctx) {

        File filesDir = ctx.getFilesDir();

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".er");
            }
        };

        if (filesDir != null && filesDir.exists()) {
            // Returns bare file names, not paths. The result is an empty array when no files match
            // and null when the directory is missing.
            return filesDir.list(filter);
        }

        return null;
    }

    /**
     * pass the exception to the default handler(mostly system exception handler) for system processing
     */
    private void passToDefault(Thread thread, Throwable ex) {

        if (defaultHandler != null) {

            // let the exception be passed to the previous default handler
            defaultHandler.uncaughtException(thread, ex);
        } else {
            LogUtils.i(logTag,"KSUncaughtExceptionHandler no handler");
            // With no previous handler, the process is ended here so it cannot keep running after
            // the crash.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
