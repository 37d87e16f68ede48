/*
 * Builds the list of contact roles for the map search screen and reports the role the user taps.
 * When the view is created, it walks the SDK's user list once and merges the users into one
 * RoleModel per role. That list goes to a CategoriesAdapter, which sends taps back to
 * onCategoryClick. The tap is written into an OptionsViewModel owned by the grandparent fragment,
 * so other fragments using the same model see the choice. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.vellerex.italk.mapScreen.mapSearch.fragments

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelberen.sdk.models.contacts.RoleModel
import com.vellerex.italk.gui.views.adapters.CategoriesAdapter
import java.util.Hashtable
import n9.ContactRepository
import org.koin.android.ext.android.inject
import com.vellerex.italk.databinding.FragmentMapSearchCategoriesBinding
import com.pelberen.sdk.common.Logger

class MapCategoriesSearchFragment : Fragment(), CategoriesAdapter.CategoryClickListener {


    private var binding: FragmentMapSearchCategoriesBinding? = null
    private lateinit var categoriesAdapter: CategoriesAdapter
    private val appServiceLazy: Lazy<ContactRepository> = inject<ContactRepository>()
    private val viewModelLazy: Lazy<ThemeColorsHelper> = inject<ThemeColorsHelper>()

    //shared view model between fragments
    private val searchOptionsViewModel: MapSearchOptionsFragment.OptionsViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMapSearchCategoriesBinding.inflate(inflater, container, false)

        // If contactsService is null, the whole let yields null, and userRolesList is null when it
        // reaches the adapter.
        val userRolesList = appServiceLazy.value.sdk.contactsService?.let { contactsService ->
            // one entry per role, flagged when any of its users is online (and online with a location)
            val rolesTable = Hashtable<String, RoleModel>()
            contactsService.users?.let { users ->
                for (user in users) {
                    // TextUtils.isEmpty is also true for null, which keeps null keys out of the
                    // Hashtable, since Hashtable throws on a null key.
                    if (!TextUtils.isEmpty(user.role)) {
                        val isOnline = user.presence?.isConnected == true
                        val hasLocation = user.location != null
                        // The first user seen for a role fixes its color and its starting flags,
                        // and later users of that role can only switch flags on. For example, user
                        // A offline without location, then user B online with location, give one
                        // entry with A's color and both flags set by B.
                        if (rolesTable[user.role] == null) {
                            rolesTable[user.role] = RoleModel(user.role, user.color, isOnline, hasLocation)
                        } else if (isOnline) {
                            rolesTable[user.role]?.setHaveOnlineUsers(true)
                            if (hasLocation) {
                                rolesTable[user.role]?.setHaveMapOnlineUsers(true)
                            }
                        }
                    }
                }
            }
            // The list order follows the Hashtable's iteration order, not the order in which users
            // arrived.
            ArrayList(rolesTable.values)
        }

        categoriesAdapter = CategoriesAdapter(userRolesList, this)
        binding!!.fragmentHistoryRv.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = categoriesAdapter
        }

        // The count is read from the adapter just built, so a null or empty role list both depend
        // on what the adapter reports.
        binding!!.emptyListView.visibility = if (categoriesAdapter.itemCount != 0) View.GONE else View.VISIBLE

        binding!!.viewmodel = viewModelLazy.value
        return binding!!.root
    }


    override fun onResume() {
        super.onResume()
        Logger.d("MapCategoriesSearchFragment", "onResume()")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so dropping the binding here releases the old view
        // hierarchy, and any binding!! after this point would throw.
        binding = null
    }

    override fun onCategoryClick(role: RoleModel) {
        // Each tap overwrites the previous selection held in the shared model.
        searchOptionsViewModel.selectedRole.value = role
    }

}
