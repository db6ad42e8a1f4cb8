/*
 * Stand-in for the maker's data manager library (not served): one request. Method and cache left
 * unset take the manager's defaults; direct JSON requests are the only kind, so the remote option
 * and data type are taken and not kept.
 */
package me.zentalix.datamanager.DataObjects.Descriptors;

import android.net.Uri;

import me.zentalix.datamanager.DataObjects.Handlers.RemoteResourceHandler;
import me.zentalix.datamanager.Manager;

public class RequestDescriptor
{
    private Uri uri;
    private Manager.RequestMethod requestMethod;
    private Boolean allowCache;
    private RemoteResourceHandler extendedHandler;

    public Uri getUri()
    {
        return uri;
    }

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    public void setDataType(Manager.DataType dataType)
    {
    }

    public void setRequestRemoteOption(Manager.RemoteRequestOption requestRemoteOption)
    {
    }

    public Manager.RequestMethod getRequestMethod()
    {
        return requestMethod;
    }

    public void setRequestMethod(Manager.RequestMethod requestMethod)
    {
        this.requestMethod = requestMethod;
    }

    public Boolean getAllowCache()
    {
        return allowCache;
    }

    public void setAllowCache(boolean allowCache)
    {
        this.allowCache = allowCache;
    }

    public RemoteResourceHandler getExtendedHandler()
    {
        return extendedHandler;
    }

    public void setExtendedHandler(RemoteResourceHandler extendedHandler)
    {
        this.extendedHandler = extendedHandler;
    }
}
