package com.velberia.email.mail.transport;

import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.mail.MessagingException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The socket of one mail protocol connection, plain, SSL from the start or upgraded by STARTTLS,
 * as the host auth flags say. Errors come out as MessagingException with the code the setup
 * screens report: IOERROR, SOCKET_TIMEOUT or CERTIFICATE_VALIDATION_ERROR.
 */
public class MailTransport {
    public static final int SOCKET_CONNECT_TIMEOUT = 10000;
    public static final int SOCKET_READ_TIMEOUT = 60000;

    private final String mDebugLabel;
    private final String mHost;
    private final int mPort;
    private final int mFlags;

    private Socket mSocket;
    private InputStream mIn;
    private OutputStream mOut;

    public MailTransport(String debugLabel, HostAuth hostAuth) {
        mDebugLabel = debugLabel;
        mHost = hostAuth.mAddress;
        mPort = hostAuth.mPort;
        mFlags = hostAuth.mFlags;
    }

    public String getHost() {
        return mHost;
    }

    public boolean canTrySslSecurity() {
        return (mFlags & HostAuth.FLAG_SSL) != 0;
    }

    public boolean canTryTlsSecurity() {
        return (mFlags & HostAuth.FLAG_TLS) != 0;
    }

    private boolean canTrustAllCertificates() {
        return (mFlags & HostAuth.FLAG_TRUST_ALL) != 0;
    }

    private SSLSocketFactory getSslFactory() throws MessagingException {
        if (!canTrustAllCertificates()) {
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new MessagingException(MessagingException.GENERAL_SECURITY, e.getMessage(), e);
        }
    }

    private void verifyHostname(SSLSocket socket) throws IOException {
        if (!canTrustAllCertificates()
                && !HttpsURLConnection.getDefaultHostnameVerifier().verify(mHost, socket.getSession())) {
            throw new SSLPeerUnverifiedException("Certificate does not match host " + mHost);
        }
    }

    public void open() throws MessagingException {
        LogUtils.d(mDebugLabel, "open %s:%d", mHost, mPort);
        try {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(mHost, mPort), SOCKET_CONNECT_TIMEOUT);
                if (canTrySslSecurity()) {
                    socket = getSslFactory().createSocket(socket, mHost, mPort, true);
                    ((SSLSocket) socket).startHandshake();
                    verifyHostname((SSLSocket) socket);
                }
                socket.setSoTimeout(SOCKET_READ_TIMEOUT);
                setSocket(socket);
            } catch (IOException | MessagingException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
                throw e;
            }
        } catch (SSLException e) {
            throw new MessagingException(MessagingException.CERTIFICATE_VALIDATION_ERROR,
                    e.getMessage(), e);
        } catch (SocketTimeoutException e) {
            throw new MessagingException(MessagingException.SOCKET_TIMEOUT, e.getMessage(), e);
        } catch (ConnectException e) {
            // worded as the device's sockets word it: MailSendFailHandler resends on "failed to connect"
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), new ConnectException(
                    "failed to connect to " + mHost + " (port " + mPort + "): " + e.getMessage()));
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        }
    }

    /**
     * Upgrades the open plain socket to TLS, after the server accepted STARTTLS.
     */
    public void reopenTls() throws MessagingException {
        try {
            SSLSocket socket = (SSLSocket) getSslFactory().createSocket(mSocket, mHost, mPort, true);
            socket.startHandshake();
            verifyHostname(socket);
            socket.setSoTimeout(SOCKET_READ_TIMEOUT);
            setSocket(socket);
        } catch (SSLException e) {
            throw new MessagingException(MessagingException.CERTIFICATE_VALIDATION_ERROR,
                    e.getMessage(), e);
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        }
    }

    private void setSocket(Socket socket) throws IOException {
        mSocket = socket;
        mIn = new BufferedInputStream(socket.getInputStream(), 1024);
        mOut = new BufferedOutputStream(socket.getOutputStream(), 512);
    }

    public void setSoTimeout(int timeoutMilliseconds) throws IOException {
        mSocket.setSoTimeout(timeoutMilliseconds);
    }

    public boolean isOpen() {
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    public void close() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        mIn = null;
        mOut = null;
        mSocket = null;
    }

    public InputStream getInputStream() {
        return mIn;
    }

    public OutputStream getOutputStream() {
        return mOut;
    }

    /**
     * Writes one command line; the log shows sensitiveReplacement instead when it is given.
     */
    public void writeLine(String s, String sensitiveReplacement) throws IOException {
        LogUtils.d(mDebugLabel, ">>> %s", sensitiveReplacement != null ? sensitiveReplacement : s);
        OutputStream out = getOutputStream();
        if (out == null) {
            throw new IOException("Connection closed");
        }
        out.write(s.getBytes(StandardCharsets.UTF_8));
        out.write('\r');
        out.write('\n');
        out.flush();
    }

    /**
     * Reads one line without its CRLF; the end of the stream is an IOException.
     */
    public String readLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStream in = getInputStream();
        if (in == null) {
            throw new IOException("Connection closed");
        }
        int d;
        while ((d = in.read()) != -1) {
            if (d == '\r') {
                continue;
            } else if (d == '\n') {
                break;
            }
            sb.append((char) d);
        }
        if (d == -1 && sb.length() == 0) {
            throw new IOException("End of stream reached");
        }
        String line = sb.toString();
        LogUtils.d(mDebugLabel, "<<< %s", line);
        return line;
    }
}
