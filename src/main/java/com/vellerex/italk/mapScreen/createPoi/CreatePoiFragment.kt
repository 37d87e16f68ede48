/*
 * Builds a Compose form for creating or editing a point of interest and turns it into a POI plus a
 * circular geofence. All form state lives in a CreatePoiViewModel scoped to the
 * create_poi_navigation graph, so the dialogs and the map screen reached from here share it. When
 * a poi_id argument is given, onCreate copies the stored POI and its geofence into that view
 * model. onCreateView then seeds the location and street name and composes the scaffold.
 * Submitting copies the form into the POI, builds the geofence with buildGeofenceData and passes
 * both to transmitResult, while back and close both consult isPoiUnchanged.
 */
package com.vellerex.italk.mapScreen.createPoi

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.addCallback
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.vellerex.italk.R
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.turf.TurfConversion
import com.pelberen.sdk.models.entities.GeofenceExtendedData
import com.pelberen.sdk.models.entities.poi.Exposure
import com.pelberen.sdk.models.entities.poi.PoiExtendedData

import composables.ComposeHostAdapterHelper
import composables.noRippleClickable
import contacts.ContactViewModel
import geofence.GeofenceViewModel
import com.pelberen.sdk.common.Logger as AppLogger
import viewmodel.CreatePoiViewModel
import poi.poiSymbolIcons
import poi.severityColors
import utils.colorFromResource

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Holds no form state of its own beyond isEditMode; every field shown or submitted is read from
 * and written to poiViewModel, so state survives navigation to the symbol, icon and map
 * destinations of the same graph.
 */
class CreatePoiFragment : Fragment() {
    companion object {
        // Returns true when the form differs from the POI that was loaded into it
        fun isPoiUnchanged(fragment: CreatePoiFragment): Boolean {
            // Compares the POI as loaded in onCreate, which is the view model's poi before submit
            // mutates it, against the live form values.
            val poiExtendedData = fragment.poiViewModel.poi.value
            val viewModel = fragment.poiViewModel
            // Each nullable field uses a pair of clauses. A stored value must equal the form
            // value, and a stored null counts as unchanged only if the form is blank or, for the
            // symbol, 0. For example, a stored displayName of null with a typed name "Gate" fails
            // the second clause, so the function returns true. A null stored location or empty
            // stored contact list matches any form value.
            return !(
                (poiExtendedData.displayName == null || poiExtendedData.displayName == viewModel.displayName.value) &&
                    (poiExtendedData.displayName != null || viewModel.displayName.value.isBlank()) &&
                    (poiExtendedData.description == null || poiExtendedData.description == viewModel.description.value) &&
                    (poiExtendedData.description != null || viewModel.description.value.isBlank()) &&
                    poiExtendedData.severity == viewModel.severity.value &&
                    poiExtendedData.perimeter == viewModel.perimeter.value &&
                    (poiExtendedData.location == null || poiExtendedData.location == viewModel.location) &&
                    (poiExtendedData.symbol == null || poiExtendedData.symbol ==
                        PoiExtendedData.PoiSymbol.fromValue(viewModel.symbol.value).toString()) &&
                    (poiExtendedData.symbol != null || viewModel.symbol.value == 0) &&
                    Exposure.ExposureType.valueOf(poiExtendedData.exposure.type).get() == viewModel.exposureType.value &&
                    (poiExtendedData.exposure.contacts.isNullOrEmpty() ||
                        poiExtendedData.exposure.contacts == viewModel.selectedContacts)
                )
        }
    }

    /**
     * Created in onCreateView before setContent, so showCancelDialog and composePoiForm may only
     * run inside that content.
     */
    private lateinit var composableHelper: ComposeHostAdapterHelper
    /**
     * Shared with every destination in the create_poi_navigation graph; geofenceViewModel below is
     * scoped to this fragment only, and contactViewModel comes from Koin.
     */
    private val poiViewModel by navGraphViewModels<CreatePoiViewModel>(R.id.create_poi_navigation)
    private val geofenceViewModel by viewModels<GeofenceViewModel>()
    private val contactViewModel by inject<ContactViewModel>()

    /**
     * Set once in onCreate from the is_edit_mode argument; it selects titles and dialog text and
     * is passed to transmitResult.
     */
    private var isEditMode = false

    @Composable
    fun showCancelDialog() {
        // The dialog is composed only while the flag is set; onClicked clears the flag and
        // onDismiss leaves the screen by popping the back stack.
        if (poiViewModel.isCancelDialogVisible.value) {
            composableHelper.ConfirmationDialog(
                text = stringResource(
                    id = if (isEditMode)
                        R.string.are_you_sure_you_want_to_cancel_poi_editing
                    else
                        R.string.are_you_sure_you_want_to_cancel_poi_creation
                ),
                positiveButtonText = stringResource(id = R.string.yes_cancel),
                negativeButtonText = stringResource(id = R.string.no_dont_cancel),
                onClicked = {
                    poiViewModel.isCancelDialogVisible.value = false
                }, onDismiss = {
                    findNavController().popBackStack()
                }
            )
        }
    }

    /**
     * Mutates and returns the view model's geofence object itself, so values copied in onCreate,
     * such as id and alert settings, are kept and only the fields below are overwritten.
     */
    fun buildGeofenceData(): GeofenceExtendedData {
        val geofenceData = poiViewModel.geofence.value
        geofenceData.isActive = true
        geofenceData.isEditable = false
        geofenceData.displayName = poiViewModel.displayName.value
        geofenceData.description = poiViewModel.description.value
        // The form keeps severity as a 0-based index into severity_levels, while stored entities
        // use 1-based values; index 2 is saved as 3.
        geofenceData.severity = poiViewModel.severity.value + 1
        // The colour is looked up with the 0-based index, the same one the severity dot in the
        // form uses.
        geofenceData.color = colorFromResource(
            resources,
            severityColors[poiViewModel.severity.value]
        )

        val area: MutableList<List<Double>> = mutableListOf()
        val poi =
            Point.fromLngLat(poiViewModel.location[0], poiViewModel.location[1])
        // The perimeter in meters is the circle radius; with the me exposure the perimeter row is
        // hidden, so the last value set is used.
        val distance = poiViewModel.perimeter.value.toDouble()

        // The first and last points in the polygon have to be exactly equal
        val noOfTrianglesForCircle = 64
        var i = 0
        val points =
            mutableListOf<Point>()
        // Walks 64 evenly spaced bearings and computes the point at the given distance on each,
        // giving a 64-sided approximation of the circle.
        while (i < noOfTrianglesForCircle) {
            val latRadians = TurfConversion.degreesToRadians(poi.latitude())
            val longRadians = TurfConversion.degreesToRadians(poi.longitude())
            // Bearing in degrees, for example i = 1 gives 360 * 1 / 64 = 5.625.
            val angle = 360.0 * i / noOfTrianglesForCircle
            val angleRadians = TurfConversion.degreesToRadians(angle)
            // Converts meters to an angle at the earth's centre by dividing by Turf's earth
            // radius, so 100 meters is about 1.57e-5 radians.
            val angularDistance = TurfConversion.lengthToRadians(distance, "meters")
            // Great-circle destination formula: latitude reached when travelling the angular
            // distance from the centre along the current bearing.
            val newLatRadians = asin(
                sin(latRadians) * cos(angularDistance) + cos(latRadians) * sin(
                    angularDistance
                ) * cos(
                    angleRadians
                )
            )
            // The matching longitude is an offset from the centre longitude, computed with atan2
            // from the bearing and the new latitude.
            val newLongRadians = longRadians + atan2(
                sin(angleRadians) * sin(angularDistance) * cos(latRadians),
                cos(angularDistance) - sin(latRadians) * sin(newLatRadians)
            )

            // Each result is reduced modulo 2π in radians before conversion back to degrees.
            points.add(
                Point.fromLngLat(
                    newLongRadians % (2 * Math.PI) * 180.0 / Math.PI,
                    newLatRadians % (2 * Math.PI) * 180.0 / Math.PI
                )
            )
            ++i
        }
        // Appending the first point closes the ring, giving 65 coordinates for 64 bearings.
        if (points.size > 0) {
            points.add(points[0])
        }
        val nestedCircles = listOf(points)
        // Round-trips through Polygon to turn each Point into a [longitude, latitude] list for the
        // area field.
        for (circlePoint in Polygon.fromLngLats(nestedCircles).coordinates()[0]) {
            area.add(circlePoint.coordinates())
        }

        // The area holds a single ring, the circle.
        geofenceData.area = listOf(area)
        // A timestamp already copied from an existing geofence is kept; a new one gets the current
        // time in whole seconds.
        if (geofenceData.creationTimestamp == 0) {
            geofenceData.creationTimestamp = (System.currentTimeMillis() / 1000).toInt()
        }
        // Chooses who the geofence affects from the exposure index. all gives an empty list, and
        // me gives only the current user's id, which is null when there is no current user. custom
        // adds the selected contacts to the current user, my_contacts gives every contact plus the
        // current user, and any other index gives null.
        val affectedContacts = when (poiViewModel.exposureType.value) {
            Exposure.ExposureType.all.get() -> emptyList()
            Exposure.ExposureType.me.get() -> {
                listOf(
                    contactViewModel.getCurrentUser()?.id
                )
            }
            Exposure.ExposureType.custom.get() -> {
                listOf(
                    contactViewModel.getCurrentUser()?.id
                ) + poiViewModel.selectedContacts
            }
            Exposure.ExposureType.my_contacts.get() -> {
                contactViewModel.getContacts().map {
                    it.id
                } + contactViewModel.getCurrentUser()?.id
            }
            else -> null
        }
        geofenceData.affectedContacts = affectedContacts
        return geofenceData
    }

    /**
     * Scrollable column with two cards: symbol, name and description first, then severity,
     * exposure, perimeter, location and edit lock.
     */
    @Composable
    fun composePoiForm() {
        val scrollState = rememberScrollState()
        // These flags only drive the error text under each field; submit checks only that the name
        // is not blank. rememberSaveable keeps them across configuration changes.
        val displayNameInvalid = rememberSaveable { mutableStateOf(false) }
        val descriptionInvalid = rememberSaveable { mutableStateOf(false) }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(state = scrollState)
        ) {
            composableHelper.Card {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .padding(vertical = 16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The large symbol is taken from poiSymbolIcons at the view model's symbol
                        // index, and tapping it opens the popup dialog with argument true.
                        composableHelper.SymbolPicker(poiSymbolIcons[poiViewModel.symbol.value]) {
                            findNavController().navigate(
                                CreatePoiFragmentDirections.actionCreatePoiFragmentToCreatePoiPopupDialog(
                                    true
                                )
                            )
                        }
                        // The width fraction of the overlaid edit badge depends on orientation, so
                        // the badge keeps its place over the symbol in landscape.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(if (LocalConfiguration.current.orientation != Configuration.ORIENTATION_LANDSCAPE) 0.416f else 0.452f)
                                .align(Alignment.BottomCenter)
                        ) {
                            Image(
                                painter = painterResource(id = 2131230952),
                                contentDescription = "Edit icon",
                                modifier = Modifier
                                    .fillMaxWidth(
                                        if (LocalConfiguration.current.orientation != Configuration.ORIENTATION_LANDSCAPE)
                                            0.268f
                                        else
                                            0.145f
                                    )
                                    .fillMaxHeight(0.333f)
                                    .aspectRatio(1f, true)
                                    .background(
                                        color = colorResource(R.color.bg_elevation),
                                        shape = CircleShape
                                    )
                                    .border(
                                        width = 2.dp,
                                        color = colorResource(R.color.bg_general),
                                        shape = CircleShape
                                    )
                                    .clip(CircleShape)
                                    .noRippleClickable {
                                        // The icons dialog receives the current symbol as its
                                        // PoiSymbol name, not as the numeric index held in the
                                        // view model.
                                        findNavController().navigate(
                                            CreatePoiFragmentDirections.actionCreatePoiFragmentToCreatePoiIconsDialog(
                                                PoiExtendedData.PoiSymbol.fromValue(
                                                    (poiViewModel.symbol.value)
                                                ).toString()
                                            )
                                        )
                                    },
                                alignment = Alignment.CenterStart,
                                colorFilter = ColorFilter.tint(colorResource(R.color.foreground80))
                            )
                        }
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(16.dp)
                    ) {
                        // The name is stored on every keystroke whether or not it passes the check
                        // below.
                        composableHelper.TextInput(
                            stringResource(id = R.string.poi_name_hint),
                            1,
                            poiViewModel.displayName.value,
                            displayNameInvalid.value,
                            R.string.please_use_alpha_numeric_characters_only
                        ) { displayName: String ->
                            poiViewModel.displayName.value = displayName
                            // Flags any character that is neither a letter, a digit nor
                            // whitespace; "Gate 3" passes, while "Gate-3" shows the error.
                            displayNameInvalid.value =
                                displayName.any { !it.isLetterOrDigit() && !it.isWhitespace() }
                        }
                    }
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(16.dp)
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                    ) {
                        composableHelper.TextInput(
                            stringResource(id = R.string.poi_desc_hint),
                            4,
                            poiViewModel.description.value,
                            descriptionInvalid.value,
                            R.string.please_use_alpha_numeric_characters_only
                        ) { description: String ->
                            poiViewModel.description.value = description
                            // Same character rule as the name field.
                            descriptionInvalid.value =
                                description.any { !it.isLetterOrDigit() && !it.isWhitespace() }
                        }
                    }
                }
            }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(16.dp)
            )
            composableHelper.Card {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Tapping opens the severity SelectionDialog composed in onCreateView, and the
                    // dot shows the colour for the current index.
                    composableHelper.SettingItem(
                        iconId = 2131230955,
                        title = stringResource(id = R.string.severity),
                        text = stringArrayResource(id = R.array.severity_levels)[poiViewModel.severity.value],
                        onClick = {
                            poiViewModel.isSeverityDialogVisible.value = true
                        },
                        valueContent = {
                            Box(
                                modifier = Modifier
                                    .size(16.dp)
                                    .background(
                                        color = colorResource(severityColors[poiViewModel.severity.value]),
                                        shape = CircleShape
                                    )
                            )
                        }
                    )
                    val exposureValue = poiViewModel.exposureType.value
                    // For custom exposure the label counts selected contacts other than the
                    // current user, so a selection of [me, a, b] reads as 2. Other exposures index
                    // the exposures array directly.
                    val exposureString = if (exposureValue == Exposure.ExposureType.custom.get())
                        stringResource(
                            id = R.string.num_users,
                            ((poiViewModel.selectedContacts.filter {
                                it != contactViewModel.getCurrentUser()?.id
                            }).size)
                        )
                    else stringArrayResource(id = R.array.exposures)[exposureValue]
                    composableHelper.SettingItem(
                        iconId = 2131230951,
                        title = stringResource(id = R.string.exposure),
                        text = exposureString,
                        onClick = {
                            poiViewModel.isExposureDialogVisible.value = true
                        }
                    )
                    // The perimeter input is hidden when exposure is me.
                    if (exposureValue != Exposure.ExposureType.me.get()) {
                        composableHelper.SettingItem(
                            iconId = 2131230953,
                            title = stringResource(id = R.string.perimeter_radius),
                            text = stringResource(id = R.string.meters),
                            onClick = {},
                            inputContent = {
                                TextField(
                                    value = poiViewModel.perimeterText.value,
                                    onValueChange = { requiredPerimeter ->
                                        poiViewModel.perimeterText.value = requiredPerimeter
                                        requiredPerimeter.toIntOrNull()?.let {
                                            poiViewModel.perimeter.value = it
                                        }
                                    },
                                    singleLine = true,
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                                )
                            }
                        )
                    }
                    // Shows the street name loaded in onCreateView; tapping navigates to the map
                    // destination.
                    composableHelper.SettingItem(
                        iconId = 2131231236,
                        title = stringResource(id = R.string.location),
                        text = poiViewModel.streetName.value,
                        onClick = {
                            findNavController().navigate(
                                CreatePoiFragmentDirections.actionCreatePoiFragmentToMaMapFragment()
                            )
                        }
                    )
                    composableHelper.SettingItem(
                        iconId = 2131230956,
                        title = stringResource(id = R.string.edit_lock),
                        info = stringResource(id = R.string.limits_editing_dispatcher_and_creator_only),
                        onClick = {},
                        actionContent = {
                            Switch(
                                checked = poiViewModel.isEditLocked.value,
                                onCheckedChange = {
                                    poiViewModel.isEditLocked.value = it
                                }
                            )
                        }
                    )
                }
            }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(16.dp)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here rather than in onCreateView so that the back callback and the composables see
        // the final value.
        isEditMode = arguments?.getBoolean("is_edit_mode") ?: false
        // Loads the stored POI only when it is present in the geofence view model's POI map; an
        // unknown id leaves the form unchanged.
        arguments?.getString("poi_id")?.let { poiId ->
            geofenceViewModel.getPois()?.value?.get(poiId)?.let { poi ->
                poiViewModel.poi.value.apply {
                    id = poi.id
                    location = poi.location
                    creationTimestamp = poi.creationTimestamp
                    perimeter = poi.perimeter
                    geofenceId = poi.geofenceId
                    displayName = poi.displayName
                    description = poi.description
                    symbol = poi.symbol
                    // Converted to the 0-based form index here as well, so the baseline compares
                    // equal to the severity field below.
                    severity = poi.severity - 1
                    exposure = poi.exposure
                }
                // Both the current and original symbol index are set from the stored symbol name.
                poiViewModel.symbol.value = PoiExtendedData.PoiSymbol.valueOf(poi.symbol).get()
                poiViewModel.originalSymbol.value = PoiExtendedData.PoiSymbol.valueOf(poi.symbol).get()
                poiViewModel.severity.value = poi.severity - 1
                poiViewModel.perimeter.value = poi.perimeter
                poiViewModel.displayName.value = poi.displayName
                poiViewModel.description.value = poi.description ?: ""
                // Appends to the shared location list; onCreateView adds the navigation location
                // only while this list is empty.
                poiViewModel.location.addAll(poi.location)
                poiViewModel.isEditLocked.value =
                    poi.editPermission == PoiExtendedData.EditPermission.dispatchers
                // A perimeter of 0 leaves the text field as it was instead of showing "0".
                if (poi.perimeter > 0) {
                    poiViewModel.perimeterText.value = poi.perimeter.toString()
                }
                // Exposure type and selected contacts are each copied only when present.
                poi.exposure?.let {
                    it.type?.let {
                        poiViewModel.exposureType.value = Exposure.ExposureType.valueOf(it).get()
                    }
                    it.contacts?.let {
                        poiViewModel.selectedContacts.addAll(it)
                    }
                }
                // Copies the linked geofence's identity, timestamps and alert settings into the
                // view model's geofence, which buildGeofenceData later extends rather than
                // replaces.
                if (!poi.geofenceId.isNullOrBlank()) {
                    geofenceViewModel.getGeofences()?.value?.get(poi.geofenceId)?.let { geofence ->
                        poiViewModel.geofence.value.apply {
                            this.id = geofence.id
                            isDynamicGroup = geofence.isDynamicGroup
                            alertedContacts = geofence.alertedContacts
                            creationTimestamp = geofence.creationTimestamp
                            alertOnEnterStyle = geofence.alertOnEnterStyle
                            alertOnLeaveStyle = geofence.alertOnLeaveStyle
                            setAlertOnEnter(geofence.isAlertOnEnter)
                            setAlertOnLeave(geofence.isAlertOnLeave)
                            setAlarm(geofence.isAlarm)
                            receivers = geofence.receivers
                            proximity = geofence.proximity
                        }
                    }
                }
            }
            // Removing the argument stops a later onCreate with the same arguments from reloading
            // the stored POI over edits held in the nav-graph-scoped view model.
            arguments?.remove("poi_id")
        }
        // Takes a street name passed in navigation once, then removes it so it is not applied
        // again.
        arguments?.getString("poi_street_name")?.let {
            poiViewModel.streetName.value = it
            arguments?.remove("poi_street_name")
        }
        // Bound to this fragment's lifecycle. When isPoiUnchanged reports a difference, the cancel
        // dialog is shown; otherwise the screen is left at once.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (isPoiUnchanged(this@CreatePoiFragment)) {
                poiViewModel.isCancelDialogVisible.value = true
            } else {
                findNavController().popBackStack()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // In create mode the tapped map location comes from the poi_location argument, and it is
        // copied only while the list is empty so a location already held is not overwritten.
        if (!isEditMode) {
            arguments?.let { navArgs ->
                navArgs.getDoubleArray("poi_location")?.toList()?.let { location ->
                    if (poiViewModel.location.isEmpty()) {
                        poiViewModel.location.addAll(location)
                    }
                }
            }
        }
        // The loading placeholder makes the name non-empty, so a later onCreateView does not start
        // loadStreetName again.
        if (poiViewModel.streetName.value.isEmpty()) {
            val createPoiViewModel = poiViewModel
            createPoiViewModel.streetName.value = getString(R.string.loading)
            createPoiViewModel.loadStreetName()
        }
        composableHelper = ComposeHostAdapterHelper(requireContext())
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view's lifecycle owner is destroyed, matching the
            // fragment view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val coroutineScope = rememberCoroutineScope()
                val scaffoldState = rememberScaffoldState()
                // Disables submit after the first tap so transmitResult is not called twice; it is
                // saved across configuration changes.
                val isSubmitting = rememberSaveable { mutableStateOf(false) }
                showCancelDialog()
                // The selection dialogs are always composed and show themselves from their
                // visibility flags; choosing an item stores it and hides the dialog.
                composableHelper.SelectionDialog(
                    stringResource(id = R.string.severity),
                    stringArrayResource(id = R.array.severity_levels),
                    poiViewModel.isSeverityDialogVisible.value,
                    poiViewModel.severity.value
                ) { selected: Int ->
                    poiViewModel.severity.value = selected
                    poiViewModel.isSeverityDialogVisible.value = false
                }
                composableHelper.SelectionDialog(
                    stringResource(id = R.string.exposure),
                    stringArrayResource(id = R.array.exposures),
                    poiViewModel.isExposureDialogVisible.value,
                    poiViewModel.exposureType.value
                ) { selected: Int ->
                    poiViewModel.exposureType.value = selected
                    poiViewModel.isExposureDialogVisible.value = false
                }
                Scaffold(
                    scaffoldState = scaffoldState,
                    topBar = {
                        TopAppBar(
                            title = {
                                Text(
                                    text = stringResource(id = if (isEditMode) R.string.poi_edit else R.string.poi_creation)
                                )
                            },
                            navigationIcon = {
                                IconButton(onClick = {
                                    if (isPoiUnchanged(this@CreatePoiFragment)) {
                                        poiViewModel.isCancelDialogVisible.value = true
                                    } else {
                                        findNavController().popBackStack()
                                    }
                                }) {
                                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                                }
                            }
                        )
                    },
                    bottomBar = {
                        Button(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            enabled = !isSubmitting.value,
                            onClick = {
                                if (poiViewModel.displayName.value.isBlank()) {
                                    coroutineScope.launch {
                                        scaffoldState.snackbarHostState.showSnackbar(getString(R.string.poi_name_hint))
                                    }
                                } else {
                                    isSubmitting.value = true
                                    // Writes the form into the same poi object that isPoiUnchanged
                                    // uses as its baseline.
                                    val createdPoi = poiViewModel.poi.value
                                    createdPoi.location = poiViewModel.location
                                    createdPoi.editPermission = if (poiViewModel.isEditLocked.value)
                                        PoiExtendedData.EditPermission.dispatchers
                                    else
                                        PoiExtendedData.EditPermission.all
                                    // Converts the 0-based form severity back to the stored
                                    // 1-based value.
                                    createdPoi.severity = poiViewModel.severity.value + 1
                                    createdPoi.displayName = poiViewModel.displayName.value
                                    createdPoi.description = poiViewModel.description.value
                                    // Stores the PoiSymbol name for the selected index, as the
                                    // icons dialog receives it.
                                    createdPoi.symbol =
                                        PoiExtendedData.PoiSymbol.fromValue(poiViewModel.symbol.value).toString()
                                    createdPoi.perimeter = poiViewModel.perimeter.value
                                    // buildGeofenceData reads the same view model fields, so the
                                    // geofence and the POI share name, severity and location.
                                    poiViewModel.transmitResult(createdPoi, buildGeofenceData(), isEditMode)
                                    // Navigates by the action id, which passes no arguments.
                                    findNavController().navigate(
                                        CreatePoiFragmentDirections.actionCreatePoiFragmentToMaMapFragment().actionId
                                    )
                                }
                            }
                        ) {
                            Icon(imageVector = Icons.Default.Check, contentDescription = null)
                        }
                    }
                ) {
                    composePoiForm()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs each resume under the fragment's tag.
        AppLogger.info("CreatePoiFragment", "onResume()")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hides the activity's tool bar, push-to-talk bar, bottom navigation and navigation view
        // whenever this view is created; a missing view is skipped by the null-safe calls.
        activity?.findViewById<View>(R.id.Ma_tool_bar_TB)?.visibility = View.GONE
        activity?.findViewById<View>(R.id.Ma_ptt_bar_CL)?.visibility = View.GONE
        activity?.findViewById<View>(R.id.bottom_navigation)?.visibility = View.GONE
        activity?.findViewById<View>(R.id.navigation_view)?.visibility = View.GONE
    }
}
