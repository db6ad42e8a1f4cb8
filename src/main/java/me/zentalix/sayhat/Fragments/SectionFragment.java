/*
 * Shows one news section as a pull-to-refresh list: an index picks a section title and feed URL,
 * from the main tabs when arguments are set, or otherwise from the extra sections via the host
 * activity's intent. onCreateView builds the list and calls loadData, which restarts at page 1 and
 * hands the first page to the adapter; scrolling near the end calls addData, which appends the
 * next page. The SwipeRefreshLayout's refreshing state doubles as a shared busy flag, so no next
 * page is requested while a load is pending. Results arrive through Handler callbacks on a
 * RemoteResourceHandler passed to the data manager.
 */
package me.zentalix.sayhat.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import me.zentalix.datamanager.DataObjects.Descriptors.ResponseDescriptor;
import me.zentalix.datamanager.DataObjects.Handlers.RemoteResourceHandler;
import me.zentalix.sayhat.Adapters.NewsFeedAdapter;
import me.zentalix.sayhat.DataObjects.NewsFeedObject;
import me.zentalix.sayhat.DataObjects.Parser;
import me.zentalix.sayhat.DataObjects.ServerDataResponse;
import me.zentalix.sayhat.Enums.MoreSections;
import me.zentalix.sayhat.Enums.Tabs;
import me.zentalix.sayhat.Listeners.OnScrollListener;
import me.zentalix.sayhat.R;
import me.zentalix.sayhat.UIApplication;

public class SectionFragment extends Fragment {

    /**
     * Feed address; a value ending in "page=" is paged by appending the page number, and the
     * Favorites URL is served from saved articles instead of the network.
     */
    private String url = null;
    private String name = null;
    private RecyclerView recyclerView;
    /**
     * Page last requested: loadData resets it to 1 and addData raises it before each request, so a
     * late page answer can be recognised by comparing against it.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewsFeedAdapter adapter;
    /**
     * Host activity, set in onAttach only when it implements OnScrollListener, and cleared in
     * onDetach.
     */
    private OnScrollListener mListener;

    public SectionFragment() {
    }

    /**
     * The index is an ordinal into Tabs; onCreate and onCreateView read it back from the
     * arguments.
     */
    public static SectionFragment newInstance(int index) {
        SectionFragment fragment = new SectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Arguments mean a main tab; without them the index comes from the host activity's intent
        // extra "index", the key MoreTab sets, and selects a MoreSections entry instead.
        if (getArguments() != null) {
            int index = getArguments().getInt("index");
            name = getResources().getString(Tabs.values()[index].getTitleRes());
            url = Tabs.values()[index].getUrl();
        } else {
            int index = getActivity().getIntent().getExtras().getInt("index");
            this.url = MoreSections.values()[index].getUrl();
            name = getResources().getString(MoreSections.values()[index].getTitleRes());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same lookup as onCreate, so name and url are set before the list is built and loaded.
        if (getArguments() != null) {
            int index = getArguments().getInt("index");
            name = getResources().getString(Tabs.values()[index].getTitleRes());
            url = Tabs.values()[index].getUrl();
        } else {
            int index = getActivity().getIntent().getExtras().getInt("index");
            this.url = MoreSections.values()[index].getUrl();
            name = getResources().getString(MoreSections.values()[index].getTitleRes());
        }
        View root = inflater.inflate(R.layout.fragment_section, container, false);

        recyclerView = root.findViewById(R.id.RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NewsFeedAdapter();
        recyclerView.setAdapter(adapter);

        final FloatingActionButton fab = root.findViewById(R.id.scroll_to_top);
        fab.setVisibility(View.GONE);
        // Tapping the button both scrolls to the top and reloads from page 1.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
                loadData();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reports the list's vertical scroll offset to the host on every scroll step.
                mListener.onScroll(recyclerView.computeVerticalScrollOffset());
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads more once the last fully visible position reaches two thirds of the item
                // count: with 30 items, position 20 gives 60 >= 60. Repeated calls are ignored by
                // addData while a load is pending.
                if (layoutManager.findLastCompletelyVisibleItemPosition() * 3 >= layoutManager.getItemCount() * 2) {
                    // attempt to load more
                    addData();
                }
                // The button shows once the first row has scrolled fully out of view.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    // activate button
                    fab.setVisibility(View.VISIBLE);
                } else {
                    // hide button
                    fab.setVisibility(View.GONE);
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemCount = state.getItemCount();
                int position = parent.getChildAdapterPosition(view);
                // Only the last item gets a bottom gap of 30 density-independent pixels, e.g. 60
                // px at density 2.0; the count check skips an empty list.
                if (itemCount > 0 && position == itemCount - 1) {
                    outRect.set(0, 0, 0, (int) (getActivity().getResources().getDisplayMetrics().density * 30.0f));
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });

        // The inflated layout's root must itself be the SwipeRefreshLayout, or this cast fails.
        swipeRefreshLayout = (SwipeRefreshLayout) root;

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.mainColor));

        // The first load starts as soon as the view exists, showing the refresh indicator.
        loadData();

        return root;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves mListener null.
        if (context instanceof OnScrollListener) {
            mListener = (OnScrollListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Does nothing until onCreateView has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    public void loadData() {
        // Needs onCreateView to have run, since it uses swipeRefreshLayout, adapter and
        // recyclerView. Resetting page to 1 also marks any pending addData answer as stale.
        page = 1;
        swipeRefreshLayout.setRefreshing(true);
        RemoteResourceHandler handler = new RemoteResourceHandler();
        handler.setDidFinish(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                swipeRefreshLayout.setRefreshing(false);
                ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
                ServerDataResponse response = Parser.parseObject(descriptor.getResponseDictionary());
                // On error or an empty result the current list is kept and only a toast is shown.
                // No toast once the fragment has left its screen, when getContext() is null.
                if (response.isError() || response.getResponseObject().isEmpty()) {
                    if (getContext() != null)
                        Toast.makeText(getContext().getApplicationContext(), "Error loading data", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Items are flagged as video, not trending, only on the Videos tab, matched by
                    // its title string. A null name is caught, so items stay unflagged.
                    if (name.equals(getResources().getString(Tabs.Videos.getTitleRes()))) {
                        for (NewsFeedObject obj : response.getResponseObject()) {
                            obj.setVideo(true);
                            obj.setTrending(false);
                        }
                    }
                } catch (Exception e) {
                    // That's ok ...
                }
                // The first page goes to the adapter together with the saved articles list.
                adapter.loadData(response.getResponseObject(), UIApplication.getDataManager().getSavedArticles());
            }
        });
        // Failure only clears the indicator and, while attached, shows a toast; the list is left
        // as it is.
        handler.setDidFail(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                swipeRefreshLayout.setRefreshing(false);
                if (getContext() != null)
                    Toast.makeText(getContext().getApplicationContext(), "Error loading data", Toast.LENGTH_SHORT).show();
            }
        });
        // A cancelled request is still parsed and applied like a success, but errors and empty
        // results stay silent.
        handler.setDidCancel(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                swipeRefreshLayout.setRefreshing(false);
                ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
                ServerDataResponse response = Parser.parseObject(descriptor.getResponseDictionary());
                if (response.isError() || response.getResponseObject().isEmpty()) {
                    return;
                }
                try {
                    if (name.equals(getResources().getString(Tabs.Videos.getTitleRes()))) {
                        for (NewsFeedObject obj : response.getResponseObject()) {
                            obj.setVideo(true);
                            obj.setTrending(false);
                        }
                    }
                } catch (Exception e) {
                    // That's ok ...
                }
                adapter.loadData(response.getResponseObject(), UIApplication.getDataManager().getSavedArticles());
            }
        });
        // Favorites reads saved articles locally, passing the same list as both the items and the
        // saved set, with no network request.
        if (url.equals(MoreSections.Favorites.getUrl())) {
            swipeRefreshLayout.setRefreshing(false);
            ArrayList<NewsFeedObject> articles = UIApplication.getDataManager().getSavedArticles();
            adapter.loadData(articles, articles);
        } else {
            // A paged URL gets the page number appended, e.g. "...page=" becomes "...page=1";
            // other URLs are requested unchanged.
            UIApplication.getDataManager().getNewsFeed(handler, url + (url.endsWith("page=") ? page : ""));
        }
        // Scrolls back to the top whenever a reload starts, whatever its source.
        recyclerView.smoothScrollToPosition(0);

    }

    private void addData() {
        // Only paged URLs load more, and requests stop after page 301: page 300 passes this check
        // and is raised to 301, after which every call returns here.
        if (!url.endsWith("page=") || page > 300) {
            return;
        }
        // A running load of either kind blocks another request, since both keep the indicator on
        // until their answer arrives.
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        page++;
        // Captured so the callback can tell whether loadData has reset page since this request.
        final int requestedPage = page;
        swipeRefreshLayout.setRefreshing(true);
        RemoteResourceHandler handler = new RemoteResourceHandler();
        handler.setDidFinish(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A reload since this request restarted at page 1: this late page is dropped, and
                // the reload's own answer clears the indicator.
                if (page != requestedPage)
                    return;
                ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
                ServerDataResponse response = Parser.parseObject(descriptor.getResponseDictionary());
                if (!response.isError() && !response.getResponseObject().isEmpty()) {
                    // An exception while flagging or appending is swallowed; the indicator is
                    // still cleared below.
                    try {
                        if (name.equals(getResources().getString(Tabs.Videos.getTitleRes()))) {
                            for (NewsFeedObject obj : response.getResponseObject()) {
                                obj.setVideo(true);
                                obj.setTrending(false);
                            }
                        }
                        adapter.addData(response.getResponseObject());
                    } catch (Exception e) {
                        // That's ok ...
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Fail and cancel only clear the indicator, adding nothing to the list.
        handler.setDidFail(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        handler.setDidCancel(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The first call after a reload requests e.g. "...page=2".
        UIApplication.getDataManager().getNewsFeed(handler, url + page);
    }

    /**
     * Section title resolved from the index in onCreate.
     */
    public String getName() {
        return name;
    }
}
