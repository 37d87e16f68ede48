package com.vellerex.italk.applicationSearch

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.vellerex.italk.BaseActivity
import com.vellerex.italk.R
import com.vellerex.italk.ScannerFragment
import com.vellerex.italk.VideoCallback
import com.vellerex.italk.controls.SearchControl
import com.vellerex.italk.controls.pttButton.PttButtonControl
import com.vellerex.italk.ptv.MainVideoScreen
import com.vellerex.italk.unifiedContactScreen.UnifiedContactActivity
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.Permission
import com.pelberen.sdk.models.contacts.PushToAction

import connectivity.ConnectivityState
import databinding.ActivityApplicationSearchBinding
import dialogs.ContactInfoDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.pelberen.sdk.common.Logger
import managers.ChatManager
import managers.ContactRepository
import managers.PlaybackController
import org.koin.android.ext.android.inject
import search.SearchData
import search.SearchResultsAdapter
import video.MainVideoState
import viewmodel.AccountViewModel

class ApplicationSearchActivity :
    BaseActivity(), SearchControl.Listener, PttButtonControl.PttButtonListener {

    private lateinit var binding: ActivityApplicationSearchBinding

    private var searchJob: Job? = null
    private var unifiedSearchJob: Job? = null

    private lateinit var resultsAdapter: SearchResultsAdapter

    private var searchUnlinkedUsers: Boolean = false

    private var searchData: SearchData? = null

    private val searchViewModel: AccountViewModel by viewModels()
    
    private val contactRepository: ContactRepository by inject()
    private val connectivityState: ConnectivityState by inject()
    private val callManager: PlaybackController by inject()
    private val nameRepository: ChatManager by inject()

    private val resultClickListener = object : SearchResultsAdapter.Listener {
        override fun onOpenContact(contactId: String?) {
            openUnifiedContact(contactId)
        }

        override fun onContactClicked(contactId: String?) {
            // Bots that push to scan open the scanner instead of the contact screen
            val contact = contactRepository.findContact(contactId);
            // Both sides are compared as strings, so the contact's fields must hold exactly the
            // enum names.
            if(contact?.permission == Permission.bot.toString() && contact.pushToAction == PushToAction.scan.toString()){
                val fragmentTransaction = this@ApplicationSearchActivity.supportFragmentManager.beginTransaction()
                var scannerFragment: Fragment = ScannerFragment()
                var bundle = Bundle()
                bundle.putString("contactId", contact.id)
                scannerFragment.arguments = bundle;
                fragmentTransaction.replace(R.id.AS_fl, scannerFragment);
                // Adding to the back stack lets Back pop the scanner and return to the search
                // results.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }else{
                openUnifiedContact(contact?.id)
            }
        }


        override fun onResolveContact(contactId: String?) {
            lifecycleScope.launch {
                resolveContact(contactId)
            }
        }

        override fun onLoadMore() {
            // Stored in searchJob so that a query change, closing the search, the filter button or
            // onDestroy can cancel it. A second call replaces the reference without cancelling the
            // first load.
            searchJob = lifecycleScope.launch {
                loadSearchHistory()
            }
        }
    }

    /**
     * Each new query cancels any pending history page and the previous search, so results from an
     * older query cannot arrive after the newer one has started.
     */
    override fun onQueryChanged(query: String?) {
        searchJob?.cancel()
        unifiedSearchJob?.cancel()
        unifiedSearchJob = lifecycleScope.launch {
            searchUnifiedContacts(query)
        }
    }

    override fun onShowContactInfo(contactId: String?) {
        ContactInfoDialog.newInstance(contactId).show(supportFragmentManager, null)
    }

    override fun onPlayContact(contactId: String?) {
        nameRepository.play(2000, contactId)
    }

    override fun onPttDown() {}
    override fun onPttUp() {}

    /**
     * Closing the search stops both history paging and the running query.
     */
    override fun onSearchClosed() {
        searchJob?.cancel()
        unifiedSearchJob?.cancel()
    }

    override fun onSearchOpened() {}

    override fun onPttCancel() {}

    override fun onSearchModeChanged(searchStarted: Boolean) {}

    override fun onQuerySubmitted(query: String?) {}

    override fun onFilterClicked() {
        // Stop paging history before leaving, so nothing is added to the adapter after the screen
        // closes.
        searchJob?.cancel()
        onBackPressed()
    }

    override fun onBackButtonClicked() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityApplicationSearchBinding
            .inflate(layoutInflater)

        val acc = searchViewModel.getAccount()
        val accountValue = acc?.value;
        val accountSettings = accountValue?.accountSettings
        // True only when the account, its value and its settings are all present and the flag is
        // explicitly true. A null anywhere counts as false.
        searchUnlinkedUsers = acc != null && accountValue != null && accountSettings != null && (accountSettings.isSearchUnlinkedUsers==true)

        searchViewModel.getSearchHistory()?.observe(this) {
            // resultsAdapter is assigned only here, and the observers below call it. A fresh
            // adapter is built on every history emission, and later updates go to the latest one.
            resultsAdapter = SearchResultsAdapter(resultClickListener, contactRepository)
            binding.FASRecyclerView.adapter = resultsAdapter
            resultsAdapter.updateList(it ?: emptyList())
        }
        // An empty result list shows the "no result" text; any result hides it.
        searchViewModel.getSearchResults()?.observe(this) { if(it.isEmpty()) binding.textViewNoResult.visibility = View.VISIBLE else binding.textViewNoResult.visibility = View.GONE }
        searchViewModel.getProfileImages()?.observe(this) { resultsAdapter.notifyDataSetChanged() }
        searchViewModel.getProfileUrls()?.observe(this) { resultsAdapter.notifyDataSetChanged() }
        searchViewModel.getMainVideoState()?.observe(this) { handleMainVideoState(it) }
        searchViewModel.getSyncedResults()?.observe(this) { resultsAdapter.updateList(it ?: emptyList()) }

        setContentView(binding.root)

        binding.FASRecyclerView.layoutManager = LinearLayoutManager(this)

        // The panel opens straight away, so the user can type as soon as the screen appears.
        binding.FASSearchView.openSearch()
        binding.FASSearchView.setSearchViewPanelListener(this)
    }

    private fun searchUnifiedContacts(query: String?) {
        searchViewModel.searchContactsByName(query, searchUnlinkedUsers, false)
    }

    private suspend fun loadSearchHistory() {
        val data = searchViewModel.loadSearchHistory(searchUnlinkedUsers)
        resultsAdapter.addLastHistoryItems(data)
    }

    private suspend fun resolveContact(contactId: String?) {
        val contact = contactRepository.findContact(contactId)
        // Marked checked only when the contact exists in the repository. An unknown or null id
        // gives false.
        resultsAdapter.setPtvChecked(contactId, contact != null)
    }

    override fun onDestroy() {
        searchJob?.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(LOG_TAG, "onResume()")
    }

    private fun openUnifiedContact(contactId: String?) {
        val intent = Intent(this, UnifiedContactActivity::class.java)
        intent.putExtra("contactId", contactId)
        this.startActivity(intent)
    }

    private fun handleMainVideoState(state: MainVideoState) {
        // States that are not visible are ignored here. They never close a video screen that is
        // already shown.
        if (state.visible) {
            // The video for this contact is already on screen
            if (MainVideoScreen.findVideoFragment(supportFragmentManager) is MainVideoScreen
                && TextUtils.equals(
                    state.contactId,
                    (MainVideoScreen.findVideoFragment(supportFragmentManager) as MainVideoScreen).contactId
                )
            ) {
                // Showing the same contact again would stack a second video screen.
                return
            }
            val contact: Contact? = contactRepository.findContact(state.contactId)
            val relative: Contact? = contactRepository.findContact(state.otherContactId)

            showVideo(2, data = state, contact = contact, relative = relative, videoCallback = object : VideoCallback {
                override fun onMinimize(data: MainVideoState) {
                    // The cast assumes a MainVideoScreen is still attached when minimize is
                    // called.
                    supportFragmentManager
                        .beginTransaction()
                        .remove(
                            MainVideoScreen.findVideoFragment(supportFragmentManager) as MainVideoScreen
                        ).commit()
                }

                override fun onExitedWithDisconnect() {
                }

                override fun onClosed() {
                }

            })
        }
    }

    companion object {
        private const val LOG_TAG = "ApplicationSearchActivity"
    }

}
