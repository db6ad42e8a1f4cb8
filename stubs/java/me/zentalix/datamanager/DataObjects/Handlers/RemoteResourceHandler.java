/*
 * Stand-in for the maker's data manager library (not served): the handlers that hear how one
 * request ended. Each gets a Message whose obj is the ResponseDescriptor.
 */
package me.zentalix.datamanager.DataObjects.Handlers;

import android.os.Handler;

public class RemoteResourceHandler
{
    private Handler didFinish;
    private Handler didFail;
    private Handler didCancel;

    public Handler getDidFinish()
    {
        return didFinish;
    }

    public void setDidFinish(Handler didFinish)
    {
        this.didFinish = didFinish;
    }

    public Handler getDidFail()
    {
        return didFail;
    }

    public void setDidFail(Handler didFail)
    {
        this.didFail = didFail;
    }

    public Handler getDidCancel()
    {
        return didCancel;
    }

    public void setDidCancel(Handler didCancel)
    {
        this.didCancel = didCancel;
    }
}
