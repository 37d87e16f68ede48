/*
 * Builds step three of the POI-creation flow as a Compose screen: a top bar with a title, a step
 * label and a back arrow, a content area inflated from a view-binding layout, and a "Next" button.
 * It shares CreatePoiViewModel, scoped to the create_poi_navigation graph, with the other
 * fragments of that graph. onAttach registers ExposureFragmentAttachListener on the child fragment
 * manager before any child can attach. On each start, the exposure type falls back to "all" when
 * the exposure list holds no one besides the current user.
 */
package com.vellerex.italk.mapScreen.createPoi

import adapters.ComposeHostAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Button
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.graphics.toColorInt
import androidx.fragment.app.Fragment
import androidx.lifecycle.asFlow
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.vellerex.italk.R
import com.vellerex.italk.databinding.FragmentSelectExposureBinding
import com.pelberen.sdk.models.entities.poi.Exposure
import com.pelberen.sdk.common.Logger
import org.koin.android.ext.android.inject
import n9.ContactRepository
import viewmodel.CreatePoiViewModel
import viewmodel.ExposureFragmentAttachListener

class SelectExposuresFragment : Fragment() {
    /**
     * Scoped to the create_poi_navigation graph, so the same instance lives while that graph is on
     * the back stack and is shared by every fragment in it.
     */
    private val viewModel by navGraphViewModels<CreatePoiViewModel>(R.id.create_poi_navigation)
    /**
     * Resolved lazily from Koin on first access; onStart uses it to look up the current user's
     * contact.
     */
    private val contactRepo: ContactRepository by inject()
    /**
     * Assigned anew in each onCreateView; reading it before the first view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ComposeHostAdapter


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the bound layout holds a FragmentContainerView, AndroidViewBinding adds that fragment
        // through this fragment's childFragmentManager, so it passes through this listener.
        childFragmentManager.addFragmentOnAttachListener(ExposureFragmentAttachListener())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val exposureList = viewModel.exposureList
        val selectedExposureId = viewModel.selectedExposureIds
        adapter= ComposeHostAdapter(requireContext())
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, which
            // follows the fragment's view rather than the fragment itself.
            setViewCompositionStrategy(DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The LiveData is turned into a Flow and collected as Compose state, so each
                // emission recomposes this content; the empty string is the state until the first
                // value arrives.
                val selectedIndex = viewModel.selectedExposure.asFlow().collectAsState("")
                Scaffold(
                    topBar = {
                        TopAppBar(
                            elevation = 5.dp,
                            title = {
                                Column(
                                    modifier = Modifier.padding(0.dp, 48.dp, 0.dp, 0.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = "Who Can Report",
                                        fontWeight = FontWeight.W300,
                                        fontSize = 16.sp,
                                        color = Color.Black
                                    )
                                    Text(
                                        text = "Step 3/3",
                                        color = Color(ITALKSDKUtils.brandColors.mainColor.toColorInt()),
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.W300
                                    )

                                }

                            },
                            navigationIcon = {
                                IconButton(onClick = {
                                    findNavController().navigateUp()
                                }) {
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_back),
                                        contentDescription = "back",

                                        )
                                }
                            },
                            actions = {},
                            backgroundColor = Color.White
                        )
                    },
                    bottomBar = {
                        BottomAppBar(
                            backgroundColor = Color.Transparent,
                            elevation = 0.dp
                        ) {
                            // Like the back arrow, "Next" only pops back to the previous
                            // destination.
                            Button(
                                modifier = Modifier
                                    .padding(25.dp, 8.dp, 25.dp, 8.dp)
                                    .fillMaxWidth(),
                                onClick = { findNavController().navigateUp() }
                            ) {
                                Text(text = "Next")
                            }
                        }
                    },
                    content = {
                        ExposureBindingView()
                    }
                )
            }
        }

    }

    /**
     * Inflates FragmentSelectExposureBinding inside the Compose hierarchy, and it is recreated
     * along with the composition.
     */
    @Composable
    fun ExposureBindingView() {
        AndroidViewBinding(FragmentSelectExposureBinding::inflate)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again each time this screen returns to view, so the check repeats after
        // coming back from another destination.
        with(viewModel.exposureList) {
            // Keeps every entry that differs from the current user's contact id. For example, [me,
            // A] leaves [A], so nothing changes, while [me] or an empty list leaves nothing. If
            // getMyContact() returns null, only null entries are dropped.
            val exposures = filter {
                it != contactRepo.getMyContact()?.id
            }
            // nobody besides the current user is selected: expose to all
            if (exposures.isEmpty()) {
                // Only ever sets the type to "all"; a type already set to something else is not
                // reset when other people are in the list.
                viewModel.exposureType.value = Exposure.ExposureType.all.get()
            }

        }

    }
    override fun onResume() {
        super.onResume()
        // Logged on every resume, including returns from the back stack.
        Logger.log("SelectExposuresFragment", "onResume()")

    }

}
