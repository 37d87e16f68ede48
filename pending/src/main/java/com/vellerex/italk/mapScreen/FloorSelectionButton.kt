/*
 * A compound view that shows floors in a ListView, marks the tapped floor as selected and reports
 * it to a listener. setFloors stores the list and builds an adapter over it, and the adapter draws
 * each row from that same floorList field, so the two stay in step only through setFloors. A tap
 * clears every item's selected flag, sets the tapped one, redraws the rows and then notifies the
 * listener. Selected rows take a highlight color from a theme helper that is looked up lazily.
 */
package com.vellerex.italk.mapScreen

import theme.ThemeColorsHelper
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import floors.FloorItem
import floors.FloorSelectionListener
import com.vellerex.italk.R
import hs.g
import databinding.FloorSelectionBinding

class FloorSelectionButton : RelativeLayout, ts.a_2,
    AdapterView.OnItemClickListener {
    lateinit var binding: FloorSelectionBinding
    var listener: FloorSelectionListener? = null

    /**
     * The lookup runs only on first read, which happens in getView for a selected row.
     */
    private val themeColorsLazy = lazy {
        getKoin().a.c(
            g(
                "",
                ThemeColorsHelper::class,
                null,
                js.b_2.a
            )
        ) as ThemeColorsHelper
    }
    private val themeColorsHelper get() = themeColorsLazy.value

    var adapter: FloorListAdapter? = null
    /**
     * Starts empty until setFloors replaces it. A null list means there is no adapter.
     */
    var floorList: List<FloorItem>? = ArrayList()

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }


    /**
     * Inflates with attachToRoot false and then adds the view by hand. The layout root must be a
     * ListView, or the cast throws ClassCastException.
     */
    fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(
            R.layout.button_floor_selection,
            this,
            false
        )
        addView(rootView)
        if (rootView == null) {
            throw NullPointerException("rootView")
        }
        val listView = rootView as ListView
        binding = FloorSelectionBinding(listView, listView, 0)
        listView.onItemClickListener = this
    }

    /**
     * For example, with three floors and position 1, floors 0 and 2 are cleared and floor 1 is set
     * before the listener gets floor 1. If floorList is null, the listener receives null.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        floorList?.forEach {
            it.selected = false
        }
        floorList?.get(position)?.selected = true
        adapter?.notifyDataSetChanged()

        listener?.onFloorSelected(floorList?.get(position))
    }

    /**
     * Passing null sets a null adapter, which empties the list.
     */
    fun setFloors(floors: List<FloorItem>?) {
        floorList = floors
        adapter = floorList?.let {
            FloorListAdapter(context, it)
        }

        (binding.listView as ListView).adapter = adapter
    }

    inner class FloorListAdapter(context: Context, items: List<FloorItem>) :
        ArrayAdapter<FloorItem>(context, R.layout.floor_list_item, items) {

        /**
         * Every call inflates a fresh row, so convertView is never reused.
         */
        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reads the outer floorList rather than the adapter's items. These are the same list
            // because setFloors builds the adapter from it.
            val item = floorList?.get(position)
            val rootView = LayoutInflater.from(parent.context).inflate(
                R.layout.floor_list_item,
                parent,
                false
            ) ?: throw NullPointerException("rootView")
            val ret = rootView as TextView

            // A floor with a null or empty name shows its number instead, so name "" and number 3
            // shows "3".
            ret.text = if (item?.name.isNullOrEmpty()) item?.number.toString() else item?.name
            ret.setBackgroundColor(
                if (item?.selected == true) {
                    themeColorsHelper.getHighlightColor(context)
                } else {
                    e3.a_2.d_2.a(context, R.color.transparent)
                }
            )

            return ret
        }
    }
}
