/*
 * Shows three column-type cards in a RecyclerView, lets the user mark at most one, and switches an
 * external Next button between an alert and navigation. Each card click updates position_selected
 * and columnsMark, then calls notifyDataSetChanged so every card redraws its mark. After that,
 * buttonHandler rewires Next. With a selection, Next opens the input activity at the card's index
 * if UserProvider returns a user id, and the login screen otherwise. Titles, images, marks and the
 * activity list in buttonHandler are matched by index, so all four must stay in the same order and
 * length.
 */
package com.zenvolix.ssisteeldesign.Column

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvolix.ssisteeldesign.ExtensionView.DialogAlert
import com.zenvolix.ssisteeldesign.Login.LoginActivity
import com.zenvolix.ssisteeldesign.Plugin.UserProvider
import com.zenvolix.ssisteeldesign.R

/**
 * ChoosingActivity only supplies the fragment manager for the alert dialog; next_button belongs to
 * the activity and is only restyled and given new click listeners here.
 */
class ColumnsAdapter(private val ChoosingActivity: ColumnChoosingActivity, val next_button: Button) : RecyclerView.Adapter<ColumnsViewHolder>() {

    // VARIABLE
    val columnsTitle = listOf("Built-up H-Section", "Round (HSS)", "Rectangular (HSS)")
    val columnsImage = intArrayOf(R.drawable.beam_doubly, R.drawable.column_chss, R.drawable.column_rhss)
    /**
     * The only record of which mark each card shows: clicks change it and onBindViewHolder reads
     * it back after notifyDataSetChanged.
     */
    var columnsMark = intArrayOf(R.drawable.beam_mark_off, R.drawable.beam_mark_off, R.drawable.beam_mark_off)
    /**
     * Null means no card is chosen; otherwise it is an index from 0 to 2 into both columnsTitle
     * and the activity list.
     */
    var position_selected: Int? = null

    override fun getItemCount(): Int {
        // The count comes from columnsTitle alone, so columnsImage and columnsMark must be at
        // least this long or binding will index past their ends.
        return columnsTitle.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColumnsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.beam_card, parent, false)

        // Until a card is selected, Next only shows an alert; a card created after that keeps Next on.
        if (position_selected == null) next_button.setOnClickListener {
            val fragmentManager = ChoosingActivity.supportFragmentManager
            DialogAlert("A Product hasn't been selected", "Please choose your column or scroll the screen to see more").show(fragmentManager, "Alert to choose")
        }

        return ColumnsViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColumnsViewHolder, position: Int) {
        val title = columnsTitle[position]
        val image = columnsImage[position]
        val mark = columnsMark[position]
        holder.itemView.findViewById<TextView>(R.id.beamCard_title).text = title
        holder.itemView.findViewById<ImageView>(R.id.beamCard_image).setImageResource(image)
        holder.itemView.findViewById<ImageView>(R.id.beamCard_mark).setImageResource(mark)

        // The listener captures the position from bind time, which stays valid because the list
        // never changes size or order.
        holder.itemView.setOnClickListener {
            if (position_selected == null){
                // First selection: tapping card 1 sets position_selected to 1, turns that mark on
                // and enables Next for the round HSS input.
                position_selected = position
                columnsMark[position] = R.drawable.beam_mark_on
                notifyDataSetChanged()
                buttonHandler(this, holder, "ON")
            } else if (position_selected != position) {
                if (position == 0){
                    position_selected = position
                    columnsMark[0] = R.drawable.beam_mark_on
                    columnsMark[1] = R.drawable.beam_mark_off
                    columnsMark[2] = R.drawable.beam_mark_off
                    notifyDataSetChanged()
                    buttonHandler(this, holder, "ON")
                } else if (position == 1){
                    position_selected = position
                    columnsMark[1] = R.drawable.beam_mark_on
                    columnsMark[0] = R.drawable.beam_mark_off
                    columnsMark[2] = R.drawable.beam_mark_off
                    notifyDataSetChanged()
                    buttonHandler(this, holder, "ON")
                } else {
                    position_selected = position
                    columnsMark[2] = R.drawable.beam_mark_on
                    columnsMark[0] = R.drawable.beam_mark_off
                    columnsMark[1] = R.drawable.beam_mark_off
                    notifyDataSetChanged()
                    buttonHandler(this, holder, "ON")
                }
            } else {
                // Tapping the selected card again clears the selection and puts Next back to
                // showing the alert.
                position_selected = null
                columnsMark[position] = R.drawable.beam_mark_off
                notifyDataSetChanged()
                buttonHandler(this, holder, "OFF")
            }
        }
    }

    private fun buttonHandler(adapter: ColumnsAdapter, holder: ColumnsViewHolder, userAction: String){
        // The order must match columnsTitle: built-up H-section, then round HSS, then rectangular
        // HSS.
        val activityList = listOf(ColumnInputActivity::class.java, CircularColumnInputActivity::class.java, RectangularColumnInputActivity::class.java)
        when{
            // Next is enabled only for "ON" with a selection present; "OFF" and every other case
            // fall through to the disabled branch.
            userAction == "ON" && adapter.position_selected != null -> {
                adapter.next_button.setBackgroundResource(R.drawable.button_on_ui)
                adapter.next_button.setTextColor(Color.parseColor("#FFFFFF"))
                adapter.next_button.setOnClickListener {
                    // The login check runs each time Next is clicked, not when the card was
                    // selected.
                    if (UserProvider().currentuser_uid() != null){
                        // Within this class, clearing the selection always goes through the
                        // disabled branch, which replaces this listener, so the non-null assertion
                        // holds here.
                        val intent = Intent(holder.itemView.context, activityList[adapter.position_selected!!])
                        holder.itemView.context.startActivities(arrayOf(intent))
                    } else {
                        val intent = Intent(holder.itemView.context, LoginActivity::class.java)
                        holder.itemView.context.startActivities(arrayOf(intent))
                    }
                }
            }
            else -> {
                // The disabled state keeps white text, switches to the off background and restores
                // the alert listener.
                adapter.next_button.setBackgroundResource(R.drawable.button_off_ui)
                adapter.next_button.setTextColor(Color.parseColor("#FFFFFF"))

                adapter.next_button.setOnClickListener {
                    val fragmentManager = adapter.ChoosingActivity.supportFragmentManager
                    DialogAlert("A Product hasn't been selected", "Please choose your column or scroll the screen to see more").show(fragmentManager, "Alert to choose")
                }
            }
        }
    }
}
