/*
 * Shows three base plate cards in a RecyclerView, lets the user select at most one, and sets up
 * the shared Next button for the selected card. The title, image and mark arrays are parallel and
 * indexed by adapter position, and each bind reads all three. A card tap updates position_selected
 * and the mark array, then calls notifyDataSetChanged so every card rebinds with its new mark. It
 * then calls buttonHandler, which restyles the button and swaps its click listener, so the button
 * always does what the last listener set says.
 */
package com.zenvolix.ssisteeldesign.BasePlate

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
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
 * ChoosingActivity supplies the fragment manager for the alert dialog; next_button belongs to the
 * activity layout, but this adapter sets its click listener.
 */
class BasePlateAdapter(private val ChoosingActivity: BasePlateChoosingActivity, val next_button: Button): RecyclerView.Adapter<BasePlatesViewHolder>() {

    /**
     * Card order here defines positions 0, 1 and 2, which basePlatesImage, basePlatesMark and
     * activity_list in buttonHandler all follow, so these lists must keep the same length and
     * order.
     */
    val basePlatesTitle = listOf("H-Section","Rectangular","Round")

    val basePlatesImage = intArrayOf(
        R.drawable.baseplate_h,
        R.drawable.baseplate_rhss,
        R.drawable.baseplate_chss
    )

    /**
     * At most one entry is beam_mark_on, and it is the one at position_selected.
     */
    var basePlatesMark = intArrayOf(
        R.drawable.beam_mark_off,
        R.drawable.beam_mark_off,
        R.drawable.beam_mark_off
    )

    /**
     * Index of the selected card, or null when none is selected; it picks the entry in
     * activity_list when Next is pressed.
     */
    var position_selected: Int? = null

    override fun getItemCount(): Int {
        return basePlatesTitle.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasePlatesViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.baseplate_card,parent,false)

        // Until a card is selected, Next only shows the alert. buttonHandler replaces this
        // listener when the selection changes, and a card created later keeps it.
        if (position_selected == null) next_button.setOnClickListener {
            val manager = ChoosingActivity.supportFragmentManager
            val dialog = DialogAlert("A Product hasn't been selected","Please choose your column or scroll the screen to see more")
            dialog.show(manager,"Alert to choose")
        }
        return BasePlatesViewHolder(v)
    }

    override fun onBindViewHolder(holder: BasePlatesViewHolder, position: Int) {

        val title: String = basePlatesTitle[position]
        val image: Int = basePlatesImage[position]
        // Selection is stored in the mark array rather than in the holder, so a recycled view
        // shows the right mark after rebinding.
        val mark: Int = basePlatesMark[position]

        holder.itemView.findViewById<TextView>(R.id.beamCard_title).text = title
        holder.itemView.findViewById<ImageView>(R.id.beamCard_image).setImageResource(image)
        holder.itemView.findViewById<ImageView>(R.id.beamCard_mark).setImageResource(mark)

        // Tapping a card selects it; tapping the selected card again clears the selection
        holder.itemView.setOnClickListener {
            // First selection: only the tapped card needs its mark switched on, because all the
            // others are already off.
            if (position_selected == null){
                position_selected = position
                basePlatesMark[position] = R.drawable.beam_mark_on
                notifyDataSetChanged()
                buttonHandler(this,holder,"ON")
            }
            else if (position == position_selected){
                position_selected = null
                basePlatesMark[position] = R.drawable.beam_mark_off
                notifyDataSetChanged()
                buttonHandler(this,holder,"OFF")
            }
            else{
                // Moving the selection from one card to another turns the new card's mark on and
                // the other two off; for example, tapping position 1 while 0 is selected leaves
                // the marks off, on, off. Any position other than 0 or 1 is handled as 2.
                when (position){
                    0 -> {
                        position_selected = position
                        basePlatesMark[0] = R.drawable.beam_mark_on
                        basePlatesMark[1] = R.drawable.beam_mark_off
                        basePlatesMark[2] = R.drawable.beam_mark_off
                        notifyDataSetChanged()
                        buttonHandler(this,holder,"ON")
                    }
                    1 -> {
                        position_selected = position
                        basePlatesMark[1] = R.drawable.beam_mark_on
                        basePlatesMark[0] = R.drawable.beam_mark_off
                        basePlatesMark[2] = R.drawable.beam_mark_off
                        notifyDataSetChanged()
                        buttonHandler(this,holder,"ON")
                    }
                    else -> {
                        position_selected = position
                        basePlatesMark[2] = R.drawable.beam_mark_on
                        basePlatesMark[0] = R.drawable.beam_mark_off
                        basePlatesMark[1] = R.drawable.beam_mark_off
                        notifyDataSetChanged()
                        buttonHandler(this,holder,"ON")
                    }
                }
            }
        }
    }

    /**
     * With "ON" and a selection, Next opens the chosen input screen; any other case restores the
     * disabled look and the alert listener.
     */
    private fun buttonHandler(adapter: BasePlateAdapter, holder: BasePlatesViewHolder, userAction: String){

        val activity_list = listOf(
            HBasePlateInputActivity::class.java,
            RHSSBasePlateInputActivity::class.java,
            CHSSBasePlateInputActivity::class.java
        )

        if (userAction == "ON" && adapter.position_selected != null){
            adapter.next_button.setBackgroundResource(R.drawable.button_on_ui)
            adapter.next_button.setTextColor(Color.parseColor("#FFFFFF"))
            adapter.next_button.setOnClickListener {
                // The signed-in user is checked when Next is pressed, not when the card is
                // selected, so a sign-in in between is picked up; with no user id the login screen
                // opens instead.
                if (UserProvider().currentuser_uid() != null){
                    // position_selected is read at click time, so it gives the card selected last;
                    // for example, 2 opens CHSSBasePlateInputActivity.
                    val intent = Intent(holder.itemView.context,activity_list[adapter.position_selected!!])
                    holder.itemView.context.startActivities(arrayOf(intent))
                }
                else{
                    val intent = Intent(holder.itemView.context, LoginActivity::class.java)
                    holder.itemView.context.startActivities(arrayOf(intent))
                }
            }
        }
        else{
            adapter.next_button.setBackgroundResource(R.drawable.button_off_ui)
            adapter.next_button.setTextColor(Color.parseColor("#FFFFFF"))
            adapter.next_button.setOnClickListener {
                val manager = adapter.ChoosingActivity.supportFragmentManager
                val dialog = DialogAlert("A Product hasn't been selected","Please choose your column or scroll the screen to see more")
                dialog.show(manager,"Alert to choose")
            }
        }
    }
}
