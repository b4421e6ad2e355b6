package com.velberia.email.logger.printer;

import android.util.Log;

import com.velberia.email.logger.LogUtils;
import com.velberia.email.logger.adapter.LogAdapter;
import com.velberia.email.logger.format.LogUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The printer behind LogRouter and SyncLog. The tag set by withTag lives per thread and is used
 * by the next call only; without one, LogUtils.DEFAULT_TAG is used.
 */
public class LoggerPrinter implements Printer {
    private static final int JSON_INDENT = 2;
    private final ThreadLocal<String> localTag = new ThreadLocal<String>();
    private final List<LogAdapter> logAdapters = new CopyOnWriteArrayList<LogAdapter>();

    @Override
    public void addAdapter(LogAdapter adapter) {
        logAdapters.add(adapter);
    }

    @Override
    public void clearAdapters() {
        logAdapters.clear();
    }

    @Override
    public Printer withTag(String tag) {
        if (tag != null) {
            localTag.set(tag);
        }
        return this;
    }

    @Override
    public void debug(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void debug(Throwable throwable, String message, Object... args) {
        log(Log.DEBUG, throwable, message, args);
    }

    @Override
    public void debug(Object object) {
        log(Log.DEBUG, null, LogUtils2.valueToString(object));
    }

    @Override
    public void error(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void info(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public void info(Throwable throwable, String message, Object... args) {
        log(Log.INFO, throwable, message, args);
    }

    @Override
    public void verbose(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void verbose(Throwable throwable, String message, Object... args) {
        log(Log.VERBOSE, throwable, message, args);
    }

    @Override
    public void warn(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void warn(Throwable throwable, String message, Object... args) {
        log(Log.WARN, throwable, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void wtf(Throwable throwable, String message, Object... args) {
        log(Log.ASSERT, throwable, message, args);
    }

    @Override
    public void json(String json) {
        if (LogUtils2.isEmpty(json)) {
            debug("Empty/Null json content");
            return;
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                debug(new JSONObject(trimmed).toString(JSON_INDENT));
                return;
            }
            if (trimmed.startsWith("[")) {
                debug(new JSONArray(trimmed).toString(JSON_INDENT));
                return;
            }
            error(null, "Invalid Json");
        } catch (JSONException e) {
            error(null, "Invalid Json");
        }
    }

    @Override
    public void xml(String xml) {
        if (LogUtils2.isEmpty(xml)) {
            debug("Empty/Null xml content");
            return;
        }
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, xmlOutput);
            debug(xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
        } catch (Exception e) {
            error(null, "Invalid xml");
        }
    }

    private synchronized void log(int priority, Throwable throwable, String msg, Object... args) {
        String tag = localTag.get();
        localTag.remove();
        if (tag == null) {
            tag = LogUtils.DEFAULT_TAG;
        }
        String message = msg == null ? "" : (args == null || args.length == 0 ? msg : formatMessage(msg, args));
        if (throwable != null) {
            message = message.isEmpty() ? LogUtils2.getStackTraceString(throwable)
                    : message + " : " + LogUtils2.getStackTraceString(throwable);
        }
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }

    private static String formatMessage(String msg, Object... args) {
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            // A message that is no format string (it holds a stray '%') is logged as it is.
            return msg;
        }
    }
}
