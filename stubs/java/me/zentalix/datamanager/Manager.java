/*
 * Stand-in for the maker's data manager library (not served): makes each request over HTTP off
 * the main thread, decodes the JSON answer and reports to the request's handlers and the manager
 * listener on the main thread.
 *
 * The system property datamanager.host (e.g. http://127.0.0.1:8080) sends every request to that
 * scheme, host and port with its own path and query; unset, the addresses are used as they are.
 */
package me.zentalix.datamanager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import me.zentalix.datamanager.DataObjects.Descriptors.RequestDescriptor;
import me.zentalix.datamanager.DataObjects.Descriptors.ResponseDescriptor;
import me.zentalix.datamanager.DataObjects.Handlers.RemoteResourceHandler;
import me.zentalix.datamanager.DataObjects.ResponseDictionary;
import me.zentalix.datamanager.Parser.JsonConverter;

public class Manager
{
    public static final String HOST_PROPERTY = "datamanager.host";

    public enum RemoteRequestOption { DirectRequest }

    public enum RequestMethod { Get, Post }

    public enum DataType { JSON }

    public interface ManagerListener
    {
        void DidReceiveData(ResponseDescriptor mResponse);

        void DidFail(ResponseDescriptor mResponse);
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final AtomicInteger requestCount = new AtomicInteger();

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private ManagerListener managerListener;
    private boolean allowCache = true;
    private RequestMethod requestMethod = RequestMethod.Get;

    public Manager(Context mContext)
    {
    }

    public void setManagerListener(ManagerListener managerListener)
    {
        this.managerListener = managerListener;
    }

    /** Direct requests are the only kind. */
    public void setRequestRemoteOption(RemoteRequestOption requestRemoteOption)
    {
    }

    public void setAllowCache(boolean allowCache)
    {
        this.allowCache = allowCache;
    }

    public void setRequestMethod(RequestMethod requestMethod)
    {
        this.requestMethod = requestMethod;
    }

    /**
     * Starts the request and returns its number. timeoutSeconds bounds the connection and each
     * read; running out of it cancels the request.
     */
    public int requestData(final RequestDescriptor request, final int timeoutSeconds)
    {
        final int number = requestCount.incrementAndGet();
        final RequestMethod method = request.getRequestMethod() != null ? request.getRequestMethod() : requestMethod;
        final boolean cache = request.getAllowCache() != null ? request.getAllowCache() : allowCache;
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                RemoteResourceHandler handler = request.getExtendedHandler();
                try
                {
                    ResponseDictionary dictionary = JsonConverter.Parse(fetch(request.getUri(), method, cache, timeoutSeconds * 1000));
                    deliver(handler == null ? null : handler.getDidFinish(), new ResponseDescriptor(dictionary), true);
                }
                catch (SocketTimeoutException e)
                {
                    deliver(handler == null ? null : handler.getDidCancel(), new ResponseDescriptor(null), false);
                }
                catch (Exception e)
                {
                    deliver(handler == null ? null : handler.getDidFail(), new ResponseDescriptor(null), false);
                }
            }
        });
        return number;
    }

    private static String fetch(Uri uri, RequestMethod method, boolean cache, int timeout) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(address(uri)).openConnection();
        try
        {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(cache);
            if (method == RequestMethod.Post)
            {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }
            if (connection.getResponseCode() >= 400)
                throw new Exception("HTTP " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            return body.toString("UTF-8");
        }
        finally
        {
            connection.disconnect();
        }
    }

    private static String address(Uri uri)
    {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty())
            return uri.toString();
        Uri base = Uri.parse(host);
        return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }

    private void deliver(final Handler handler, final ResponseDescriptor response, final boolean received)
    {
        if (handler != null)
            handler.sendMessage(Message.obtain(handler, 0, response));
        mainThread.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (managerListener == null)
                    return;
                if (received)
                    managerListener.DidReceiveData(response);
                else
                    managerListener.DidFail(response);
            }
        });
    }
}
