/*
 * Builds a one-step Compose screen for choosing a POI icon: a top bar with a title, a "Step 1/1"
 * label and a back arrow, a content area inflated from AdditionalInfoFragmentBinding, and a
 * brand-colored "Next" button. The fragment shares CreatePoiViewModel, scoped to the
 * create_poi_navigation graph, with the other steps of the flow. A ComposeHostAdapter made in
 * onCreateView is handed to the binding's colorRecyclerView when the content is inflated. Both the
 * back arrow and "Next" call navigateUp, so leaving the screen in either way returns to the
 * previous destination.
 */
package com.vellerex.italk.mapScreen.createPoi

import adapters.ComposeHostAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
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
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.vellerex.italk.R
import com.vellerex.italk.databinding.AdditionalInfoFragmentBinding
import com.pelberen.sdk.common.Logger
import viewmodel.CreatePoiViewModel

class SelectPoiIconFragment : Fragment() {
    /**
     * Scoped to the create_poi_navigation graph, so the instance outlives this fragment and is
     * shared with the other fragments in that graph.
     */
    private val viewModel by navGraphViewModels<CreatePoiViewModel>(R.id.create_poi_navigation)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Captured by the AndroidViewBinding factory below, which attaches it to
        // colorRecyclerView. A new adapter is made on every onCreateView, so its state does not
        // survive recreation of the view.
        val adapter = ComposeHostAdapter(requireContext())
        val selectedIconIdLiveData = viewModel.selectedIconId
        val selectedColorLiveData = viewModel.selectedColor


        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle, so the
            // composition is released when the view is destroyed even though the fragment may stay
            // on the back stack.
            setViewCompositionStrategy(DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Scaffold(topBar = {
                    TopAppBar(
                        elevation = 5.dp,
                        title = {
                            Column(
                                modifier = Modifier.padding(0.dp, 48.dp, 0.dp, 0.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = "Change Icon",
                                    fontWeight = FontWeight.W300,
                                    fontSize = 16.sp,
                                    color = Color.Black
                                )
                                Text(
                                    text = "Step 1/1",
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

                }, bottomBar = {
                    // bottom action buttons
                    BottomAppBar(
                        cutoutShape = MaterialTheme.shapes.small.copy(
                               CornerSize(20)
                        ),
                        backgroundColor = Color.Transparent,
                        elevation = 0.dp
                    ) {
                        // The button background uses the brand main color, and the label is forced
                        // to white so it contrasts with that background.
                        Button(
                            modifier = Modifier
                                .padding(25.dp, 8.dp, 25.dp, 8.dp)
                                .fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = Color(
                                    ITALKSDKUtils.brandColors.mainColor.toColorInt()
                                )
                            ),
                            shape = RoundedCornerShape(10.dp),
                            onClick = { findNavController().navigateUp() }
                        ) {

                            // Vertical padding of 5 dp on the label makes the button taller than
                            // the default content height.
                            Text(
                                text = "Next",
                                color = Color.White,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.padding(0.dp, 5.dp, 0.dp, 5.dp),

                                )
                        }
                    }
                }, content = {
                    AndroidViewBinding(modifier = Modifier.fillMaxSize(), factory =
                    { inflater, parent, _ ->
                        val binding = AdditionalInfoFragmentBinding.inflate(inflater)

                        binding.colorRecyclerView.adapter = adapter

                        binding

                    })



                })
            }
        }
    }

    /**
     * Logs each resume, so the log shows every return to this screen and not only its first
     * display.
     */
    override fun onResume() {
        super.onResume()
        Logger.log("SelectPoiIconFragment", "onResume()")

    }
}
