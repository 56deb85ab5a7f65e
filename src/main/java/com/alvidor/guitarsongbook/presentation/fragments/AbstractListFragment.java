package com.alvidor.guitarsongbook.presentation.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.AbstractBusinessObject;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;
import com.alvidor.guitarsongbook.presentation.adapters.DividerItemDecoration;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers.ContentFragment;
import com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers.DefaultReceiver;
import com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers.UpdateContentFragment;
import com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers.UpdateContentReceiver;
import com.alvidor.guitarsongbook.presentation.fragments.common.LoginAndProgressComponents;
import com.alvidor.guitarsongbook.presentation.fragments.common.SourceControlButtons;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;

import java.util.List;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * Base list screen for items of type T. It shows them in a RecyclerView with a fast scroller, and
 * blocks USER_ONLINE content behind login. It reloads when a download or update broadcast arrives.
 */
public abstract class AbstractListFragment<T extends AbstractBusinessObject> extends BaseFragment implements ContentFragment, UpdateContentFragment {

    public static final String BUNDLE_CONTENT_TYPE_VALUE = "com.alvidor.guitarsongbook.BUNDLE_CONTENT_TYPE_VALUE";
    public static final String SEARCH_QUERY_EXTRA = "com.alvidor.guitarsongbook.SEARCH_QUERY_EXTRA";

    public static final String ACTION_LOGIN_AND_RESTART = "com.alvidor.guitarsongbook.ACTION_LOGIN_AND_RESTART";

    protected LoginAndProgressComponents loginAndProgressComponents;
    /**
     * RecyclerView adapter object
     */
    private FilterableAdapter<T, ?> rvAdapter;
    private RecyclerView recyclerView;
    /**
     * Determines whether the fragment still needs the user to log in
     */
    protected boolean loginRequired = true;
    /**
     * Search menu item
     */
    private MenuItem searchMenuItem = null;
    private SearchView searchView = null;
    /**
     * Content type of current fragment
     */
    private ContentType contentType;


    /**
     * Creates footer for fragment
     *
     * @param footerContainer
     */
    protected void createFooter(ViewGroup footerContainer) {
        SourceControlButtons.createButtons(this, footerContainer);
    }

    /**
     * Returns content to be displayed in list when fragment do not display downloaded content
     *
     * @return Content to be displayed, null otherwise
     */
    protected List<T> getContent() {
        // Default for subclasses that never receive a list in the broadcast. getContent(Intent)
        // falls back to this when the intent has no list, so such subclasses must override it or
        // this will throw.
        throw new UnsupportedOperationException("getContent must be implemented when using appContainer");
    }

    /**
     * Determines if fragment requires login
     *
     * @return True if login is required for current fragment
     */
    protected boolean isLoginRequired() {
        // Login is only ever required for USER_ONLINE. Once onCreate has cleared loginRequired,
        // this stays false until logout sets the flag back to true.
        return ContentType.USER_ONLINE.equals(contentType) && loginRequired && !ManagersFactory.getUserManager().isLoggedIn();
    }

    /**
     * Method called after first creation of fragment
     *
     * @param savedInstanceState Bundle containing saved state of fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ContentType contentType;
        // A saved state takes precedence over the arguments. On first creation the arguments must
        // be set, or getArguments() returns null and this fails.
        if (savedInstanceState != null)
            contentType = (ContentType) savedInstanceState.getSerializable(BUNDLE_CONTENT_TYPE_VALUE);
        else
            contentType = (ContentType) getArguments().getSerializable(BUNDLE_CONTENT_TYPE_VALUE);

        // Must run before isLoginRequired() below, because that method reads contentType.
        setContentType(contentType);

        // set to true, enable to display menu items
        setHasOptionsMenu(true);

        // The field is still true here, so the result depends only on content type and current
        // login state. If login is not needed now, later checks skip login until logout.
        loginRequired = isLoginRequired();
    }

    /**
     * Method called when fragment is visible to user
     */
    @Override
    public void onStart() {
        super.onStart();
        // Checks in priority order: login prompt, then connection state, then progress. A new
        // download starts only when none is running, so returning to the screen does not start a
        // second one.
        if (isLoginRequired()) {
            // Created in onCreateView, which runs before onStart.
            loginAndProgressComponents.showLoginRequired();
        } else {
            if (isConnectionVisible()) {
                loginAndProgressComponents.showConnection();
            } else {
                if (isDownloading()) {
                    loginAndProgressComponents.showProgress(true);
                } else {
                    showProgressAndDownload();
                }
            }
        }
    }

    /**
     * Called to save per-instance state of the fragment
     *
     * @param savedInstanceState Bundle with saved state
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Read back in onCreate, so the content type survives recreation without the original
        // arguments.
        savedInstanceState.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, contentType);
    }

    /**
     * Determines if the connection state is displayed to user
     *
     * @return True if connection state is displayed to user
     */
    protected boolean isConnectionVisible() {
        // Subclasses return true to show the connection view instead of loading.
        return false;
    }

    /**
     * Determines whether content download is running
     *
     * @return True if content is currently downloading
     */
    protected abstract boolean isDownloading();

    /**
     * Initializes content view of fragment with adapter and fast scroller
     *
     * @param inflater           Inflates a new view
     * @param container          Parent view
     * @param savedInstanceState Bundle containing saved state if fragment is recreated
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);

        recyclerView = view.findViewById(R.id.rvContent);

        // improve performance if you know that changes in content
        // do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // A new adapter is created for every view. swapAdapter can replace it later.
        rvAdapter = createAdapter();
        recyclerView.setAdapter(rvAdapter);

        VerticalRecyclerViewFastScroller fastScroller = view.findViewById(R.id.fastScroller);
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setSectionIndicator(view.findViewById(R.id.fastScrollerSectionTitleIndicator));
        // Connect the recycler to the scroller (to let the scroller scroll the list)
        recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());

        View contentList = view.findViewById(R.id.contentList);
        // Every later state change (login, progress, content) goes through this object. Methods
        // that use it must not run before the view exists.
        loginAndProgressComponents = new LoginAndProgressComponents(this, view, contentList);

        // The footer holds the source control buttons.
        createFooter(view.findViewById(R.id.footer_container));

        return view;
    }

    public abstract FilterableAdapter<T, ?> createAdapter();

    /**
     * Handles selection of items in the options menu
     *
     * @param item The menu item that was selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The host, a BaseActivityWithMenu, has already opened the settings or logged out; this
        // does the list's own part.
        final int id = item.getItemId(); // Get selected item id

        if (id == R.id.action_refresh) {
            if (!isLoginRequired())
                showProgressAndDownload();
            else {
                loginAndProgressComponents.showLoginRequired();
            }
            return true;

        } else if (id == R.id.action_settings) {
            // Collapse search first so the list is not left in search mode when coming back from
            // settings.
            if (searchView != null)
                searchView.onActionViewCollapsed();
            return true;
        } else if (id == R.id.logout) {
            // Re-arms the login check. The prompt is shown right away only for USER_ONLINE
            // content.
            loginRequired = true;

            if (contentType == ContentType.USER_ONLINE)
                loginAndProgressComponents.showLoginRequired();
            return true;
        } else if (id == R.id.action_search) {
            // The search view is only wired once the search item is selected. clearSearch depends
            // on these two fields being set together.
            searchMenuItem = item;
            searchView = (SearchView) item.getActionView();
            searchView.setOnQueryTextListener(createSearchQueryTextListener());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Return object specifying how to deal with clicks on search item in menu
     *
     * @return OnQueryTextListener object
     */
    private SearchView.OnQueryTextListener createSearchQueryTextListener() {
        // The offline/online choice is read once, when the listener is created. A changed
        // preference takes effect only the next time the search item is selected.
        return new SearchView.OnQueryTextListener() {
            /**
             * Determines whether search request should be performed on client or server side
             */
            final boolean offlineSearch = PreferenceHelper.getUseOfflineSearch();
            /**
             * Determines if content is currently displayed as result of search action
             */
            private boolean wasSearched = false;

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (offlineSearch) {
                    // Offline search filters the list already loaded. Online search downloads
                    // results, and only when login is not required.
                    getAdapter().getFilter().filter(query);
                    wasSearched = true;
                } else {
                    if (!isLoginRequired()) {
                        loginAndProgressComponents.showProgress(true);
                        downloadContentBySearch(query);
                        wasSearched = true;
                    } else {
                        loginAndProgressComponents.showLoginRequired();
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returns false, so nothing happens, while text is present or no search is active.
                // When the text is cleared (or null) after a search, the full content reloads once
                // and the flag resets.
                if (newText != null && newText.length() >= 1 || !wasSearched)
                    return false;

                wasSearched = false;
                showProgressAndDownload();
                return true;
            }
        };
    }

    /**
     * Refresh content after successful load - change data set
     *
     * @param intent Intent containing Bundle with Parcelable content
     */
    @Override
    public void refresh(Intent intent) {
        if (!isLoginRequired()) {
            List<T> filteredContent = getContent(intent);
            refreshContent(filteredContent);
        } else {
            loginAndProgressComponents.showLoginRequired();
        }
    }

    /**
     * Refresh content with new content
     *
     * @param filteredContent New content list
     */
    protected void refreshContent(List<T> filteredContent) {
        loginAndProgressComponents.showContent(true);

        // A null list still switches to the content view, but the adapter keeps its current items.
        if (filteredContent != null)
            getAdapter().refreshNoFilter(filteredContent);
    }

    /**
     * Get content from downloaded object
     *
     * @param intent DownloadResponse wrapped in Intent
     * @return Parcelable list dispatched from DownloadResponse, or {@link #getContent()} if none is present
     */
    protected List<T> getContent(Intent intent) {
        // Downloaded items arrive under "EXTRA_LIST_CONTENT". Without that extra, the full content
        // from getContent() is shown instead.
        List<T> filteredContent = intent.getParcelableArrayListExtra(DownloaderService.EXTRA_LIST_CONTENT);

        // show all songs if no filter was used
        if (filteredContent == null)
            filteredContent = getContent();
        return filteredContent;
    }

    /**
     * Method used to correctly close the expanded search box. It needs to be done manually, because when it is done
     * automatically, we can't determine from where the method was called - manually pressed back button or just leaving
     * the activity behind
     */
    public void clearSearch() {
        // Null means search was never opened, so there is nothing to collapse.
        if (searchView != null) {
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();
            searchMenuItem.collapseActionView();
            ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
        }
    }

    /**
     * Clears the content of song list adapter
     */
    public void clearList() {
        rvAdapter.clear();
    }

    /**
     * Sets content type of the fragment and passes it to the hosting TabActivity
     *
     * @param contentType Content type of the fragment
     */
    public void setContentType(ContentType contentType) {
        this.contentType = contentType;

        final Activity activity = getActivity();
        // Also covers a detached fragment: getActivity() is null, so the instanceof check fails
        // and only the field is set.
        if (activity instanceof TabActivity) {
            final TabActivity tabActivity = (TabActivity) activity;
            tabActivity.setContentType(contentType);
        }
    }

    /**
     * Getter for fragment content type
     *
     * @return Content type value
     */
    public ContentType getContentType() {
        return contentType;
    }

    public FilterableAdapter getAdapter() {
        return rvAdapter;
    }

    /**
     * Valid only after onCreateView, since recyclerView is assigned there.
     */
    public void swapAdapter(FilterableAdapter filterableAdapter) {
        rvAdapter = filterableAdapter;
        recyclerView.setAdapter(rvAdapter);
    }

    /**
     * Creates receiver for successful download and failed connection errors
     *
     * @param downloaderReceiverAction Action for which is receiver executed
     */
    protected final BroadcastReceiver createAndRegisterDownloadReceiver(String downloaderReceiverAction) {
        // Registered with the activity's local broadcast manager. The receiver is returned so the
        // caller can unregister it in unregisterReceivers().
        DefaultReceiver defaultReceiver = new DefaultReceiver(this);
        IntentFilter downloaderIntentFilter = new IntentFilter(downloaderReceiverAction);
        // Register the receiver so that your activity will be notified
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(defaultReceiver, downloaderIntentFilter);
        return defaultReceiver;
    }

    /**
     * Creates receiver for content update requests
     *
     * @param downloaderReceiverAction Action for which is receiver executed
     */
    protected final BroadcastReceiver createAndRegisterUpdateReceiver(String downloaderReceiverAction) {
        UpdateContentReceiver receiver = new UpdateContentReceiver(this);
        IntentFilter downloaderIntentFilter = new IntentFilter(downloaderReceiverAction);
        // Register the receiver so that your activity will be notified
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, downloaderIntentFilter);
        return receiver;
    }

    /**
     * Check download response and handle properly any network related errors (e.g. connection error)
     *
     * @param result Download result
     * @return True if result was ok
     */
    @Override
    public boolean checkResultAndHandleErrors(DownloaderService.DownloadResult result) {
        return loginAndProgressComponents.checkResultAndHandleErrors(result);
    }

    /**
     * Show progress and perform download
     */
    public void showProgressAndDownload() {
        // Progress is shown first. The result comes back through refresh(), which switches to the
        // content view.
        loginAndProgressComponents.showProgress(true);
        downloadContent();
    }

    /**
     * Downloads or updates content based on current state
     */
    protected abstract void downloadContent();

    /**
     * Downloads or updates content based on searched criterion
     */
    protected abstract void downloadContentBySearch(String query);

    /**
     * Method called when UPDATE action is called
     */
    @Override
    public void update(Intent intent) {
        // The update intent's contents are not used; every update triggers a full reload.
        showProgressAndDownload();
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected FilterableAdapter<T, ?> getRvAdapter() {
        return rvAdapter;
    }
}
