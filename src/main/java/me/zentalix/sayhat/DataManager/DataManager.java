/*
 * Configures its Manager base for cached direct GET requests and keeps the user's favorite
 * articles. The favorites are loaded from preferences at construction and written back in full
 * after each add or remove. The favorites methods reach the list through
 * UIApplication.getDataManager() rather than this instance's field, so they act on whichever
 * manager that accessor returns. getNewsFeed and pushToken build RequestDescriptors and hand them
 * to the superclass's requestData.
 */
package me.zentalix.sayhat.DataManager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import me.zentalix.datamanager.DataObjects.Descriptors.RequestDescriptor;
import me.zentalix.datamanager.DataObjects.Descriptors.ResponseDescriptor;
import me.zentalix.datamanager.DataObjects.Handlers.RemoteResourceHandler;
import me.zentalix.datamanager.Manager;
import me.zentalix.sayhat.Configuration;
import me.zentalix.sayhat.DataObjects.NewsFeedObject;
import me.zentalix.sayhat.UIApplication;

public class DataManager extends Manager
{
    Context mContext;
    String appVersion = "";
    ArrayList savedArticle = new ArrayList();
    private Handler UIInvocation = null;

    //  constructor
    public DataManager(Context mContext)
    {
        super(mContext);
        this.mContext = mContext;

        //  set listener first
        setManagerListener(new ManagerListener()
        {
            @Override
            public void DidReceiveData(ResponseDescriptor mResponse)
            {
            }

            @Override
            public void DidFail(ResponseDescriptor mResponse)
            {
            }
        });

        //  configure manager
        config();
        setupFavorites();
    }

    private void config()
    {
        setRequestRemoteOption(RemoteRequestOption.DirectRequest);
        setAllowCache(true);
        setRequestMethod(RequestMethod.Get);
    }

    public void setupFavorites()
    {
        try
        {
            // Clears the list and then refills it from preferences, so calling this again reloads
            // rather than duplicates. Any exception from the lookup or the read is caught and the
            // list is left as it stands.
            UIApplication.getDataManager().getSavedArticles().clear();
            if(Configuration.GetArrayListFromPreferences(mContext, Configuration.FAVORITES_KEY) != null)
                UIApplication.getDataManager().getSavedArticles().addAll( Configuration.GetArrayListFromPreferences(mContext, Configuration.FAVORITES_KEY));
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * An article already in the list is moved to the front rather than added twice. New ones go to
     * the front, so the newest favorite comes first.
     */
    public void AddToFavorites(NewsFeedObject newsFeedObject)
    {
        // The related-article list is emptied before the object is saved, so stored favorites
        // carry none.
        newsFeedObject.setFavorites(true);
        newsFeedObject.setOtherArticles(new ArrayList());
        // contains and remove match articles by NewsFeedObject's equals.
        if(UIApplication.getDataManager().getSavedArticles().contains(newsFeedObject))
            UIApplication.getDataManager().getSavedArticles().remove(newsFeedObject);
        UIApplication.getDataManager().getSavedArticles().add(0, newsFeedObject);
        // The whole list is rewritten to preferences on every change.
        Configuration.SaveArrayListToPreferences(mContext, Configuration.FAVORITES_KEY, UIApplication.getDataManager().getSavedArticles());
    }

    public void RemoveFromFavorites(NewsFeedObject newsFeedObject)
    {
        // The flag is cleared and the list is saved even when the article was not in it.
        newsFeedObject.setFavorites(false);
        newsFeedObject.setOtherArticles(new ArrayList());
        if(UIApplication.getDataManager().getSavedArticles().contains(newsFeedObject))
            UIApplication.getDataManager().getSavedArticles().remove(newsFeedObject);
        Configuration.SaveArrayListToPreferences(mContext, Configuration.FAVORITES_KEY, UIApplication.getDataManager().getSavedArticles());
    }

    public ArrayList getSavedArticles()
    {
        // Returns the live list, not a copy, so callers that change it change the favorites
        // directly.
        return savedArticle;
    }

    /** Request Allocation Block **/
    public int getNewsFeed(RemoteResourceHandler mHandler, String url)
    {
        RequestDescriptor mRequest = new RequestDescriptor();
        mRequest.setUri(Uri.parse(url));
        mRequest.setDataType(DataType.JSON);
        mRequest.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
        mRequest.setRequestMethod(RequestMethod.Get);
        mRequest.setExtendedHandler(mHandler);
        // Logged at error level, with the full feed URL.
        Log.e("URL", "getNewsFeed: " + url);

        // Returns whatever requestData returns for this request.
        return super.requestData(mRequest, 10);
    }

    public void pushToken(String pushSignatureTokenKey)
    {
        RemoteResourceHandler mHandler = new RemoteResourceHandler();
        // These are plain Handlers with no callback, so the registration result is not processed
        // here.
        mHandler.setDidFinish(new Handler());
        mHandler.setDidCancel(new Handler());
        mHandler.setDidFail(new Handler());

        RequestDescriptor mRequest = new RequestDescriptor();
        // The registration parameters, including the push token and the device's Android release,
        // travel in the query string even though the method is POST.
        mRequest.setUri(Uri.parse("https://news.example/cmsapi/channels.php?key=YOUR_API_KEY&action=register&pushSignature=" + pushSignatureTokenKey +
                "&clientOS=Android-Say7at&clientOSVersion=" + Build.VERSION.RELEASE + "&clientVersion=1.0&channelId=77"));
        mRequest.setDataType(DataType.JSON);
        // Caching is off for this request, unlike the manager-wide setting made in config.
        mRequest.setAllowCache(false);
        mRequest.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
        mRequest.setRequestMethod(RequestMethod.Post);
        mRequest.setExtendedHandler(mHandler);
        // The returned value is ignored.
        super.requestData(mRequest, 10 );
        //  the request uri carries the api key and push token, so it is not logged
        Log.e("URL", "pushToken: registration requested");
    }
}
