/*
 * Becomes the process-wide uncaught-exception handler. On a crash it writes the stack text and
 * marks a crash in MailPreferences unless that text mentions CloseGuard. It then passes the
 * exception to the previous handler, or ends the process if there was none.
 */
package com.velberia.email;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Field initializers run before the constructor body, so this holds the handler installed
     * before this one, not this object.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 系统默认的UncaughtException处理类
    private MailPreferences reporter;

    public CrashHandler(Context ctx) {
        Thread.setDefaultUncaughtExceptionHandler(this);
        reporter = MailPreferences.getInstance(ctx);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        final StringWriter w = new StringWriter();// 字符串输出流，用于记录抛出异常和异常堆栈
        final PrintWriter pw = new PrintWriter(w);ex.printStackTrace(pw);

        Throwable t = ex.getCause();
        while(t!=null){
            t.printStackTrace(pw);
            t = t.getCause();
        }

        // Traces containing "CloseGuard" are still passed on below but do not set the crash flag.
        if(!w.toString().contains("CloseGuard")){
            reporter.setWpsAppCrash(true);
        }
        pw.close();

        if (defaultHandler != null) {
            // 如果开发者定义了自己的捕获异常的处理器，则交给开发者自己的处理器，开发者可以根据需要来关闭程序
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0); // 杀死该应用进程
        }
    }
}
