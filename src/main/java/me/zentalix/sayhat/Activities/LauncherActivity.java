/*
 * Splash screen that decides where the app opens: an "ArticleId" extra sends it straight to
 * ArticleActivity, and otherwise the trending article ids are fetched and stored before
 * MainActivity starts. onCreate reads the extras and prepares favorites and the push token, and
 * onResume makes the routing choice each time the screen comes back.
 */
package me.zentalix.sayhat.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import me.zentalix.datamanager.DataObjects.Descriptors.ResponseDescriptor;
import me.zentalix.datamanager.DataObjects.Handlers.RemoteResourceHandler;
import me.zentalix.sayhat.Configuration;
import me.zentalix.sayhat.DataObjects.NewsFeedObject;
import me.zentalix.sayhat.DataObjects.Parser;
import me.zentalix.sayhat.DataObjects.ServerDataResponse;
import me.zentalix.sayhat.Enums.Tabs;
import me.zentalix.sayhat.R;
import me.zentalix.sayhat.UIApplication;

public class LauncherActivity extends AppCompatActivity
{
    private String id;
    private String message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_activity);

        this.id = getIntent().getStringExtra("ArticleId");
        this.message = getIntent().getStringExtra("message");

        UIApplication.getDataManager().setupFavorites();
        
        // A push token saved earlier is sent again on every launch, unless the stored value is
        // empty.
        String tempToken = Configuration.ReadSharedPreferences(getApplicationContext(), "PushToken", "");
        if (!tempToken.isEmpty())
            UIApplication.getDataManager().pushToken(tempToken);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Because startArticleActivity clears id, returning here from the article takes the
        // trending path and then opens the main screen.
        if (this.id == null)
            getTrendingArticles();
        else
            startArticleActivity();
    }

    private void getTrendingArticles()
    {
        // When trending ids are already held, the request is skipped and the main screen opens at
        // once.
        if(UIApplication.trendingFilled())
        {
            startMainActivity();
            return;
        }

        RemoteResourceHandler remote = new RemoteResourceHandler();
        remote.setDidFinish(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                ResponseDescriptor response = (ResponseDescriptor) msg.obj;
                ServerDataResponse serverResponse = Parser.parseObject(response.getResponseDictionary());
                // Trending ids are replaced only when the response has no error and at least one
                // item; otherwise the previous ids stay.
                if(!serverResponse.isError() && !serverResponse.getResponseObject().isEmpty())
                {
                    List<String> trending = new ArrayList<>();
                    for(NewsFeedObject item: serverResponse.getResponseObject())
                        trending.add(item.getId());
                    UIApplication.setTrendingIds(trending);
                }

                // Success, failure and cancellation all end in startMainActivity, so a network
                // problem never leaves the app stuck on the splash screen.
                LauncherActivity.this.startMainActivity();
            }
        });
        remote.setDidFail(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                LauncherActivity.this.startMainActivity();
            }
        });
        remote.setDidCancel(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                LauncherActivity.this.startMainActivity();
            }
        });

        UIApplication.getDataManager().getNewsFeed(remote, Tabs.Trending.getUrl());
    }

    private void startMainActivity()
    {
        Intent mainIntent = new Intent(LauncherActivity.this, MainActivity.class);
        startActivity(mainIntent);
        // finishAffinity removes the splash screen and any other activity of this task, so Back
        // from the main screen does not return here.
        finishAffinity();
    }

    private void startArticleActivity()
    {
        Intent articleIntent = new Intent(LauncherActivity.this, ArticleActivity.class);
        articleIntent.putExtra("id", this.id);
        startActivity(articleIntent);

        UIApplication.getAnalyticsTracker().logNotification(this.id, this.message);
        this.id = null;
    }
}
