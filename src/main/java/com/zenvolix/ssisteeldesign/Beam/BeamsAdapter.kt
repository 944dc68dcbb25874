/*
 * Lists three beam types as tappable cards and tracks at most one chosen card, showing a mark
 * image on it. Each tap updates position_selected and beamsMark, rebinds every card, and then
 * calls buttonHandler. buttonHandler styles the Next button and replaces its click listener. When
 * a card is chosen, Next opens that card's input screen, or the login screen if there is no user
 * id. Otherwise Next shows an alert dialog.
 */
package com.zenvolix.ssisteeldesign.Beam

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

class BeamsAdapter(private val ChoosingActivity: BeamChoosingActivity, val next_button: Button): RecyclerView.Adapter<BeamsViewHolder>() {

    /**
     * Titles, images, marks and buttonHandler's directCalc list share the index order 0..2.
     * getItemCount comes from this list, so the other arrays must be at least as long.
     */
    val beamsTitle: List<String> = listOf("Doubly Symmetry", "Singly Symmetry", "Rectangular HSS")
    val beamsImage = intArrayOf(R.drawable.beam_doubly, R.drawable.beam_singly, R.drawable.beam_rhss)
    /**
     * The mark drawable for each card. It is rewritten on every tap so that at most one entry is
     * on, and binding reads it for every card.
     */
    var beamsMark:IntArray = intArrayOf(R.drawable.beam_mark_off, R.drawable.beam_mark_off, R.drawable.beam_mark_off)
    /**
     * Index of the chosen card, or null when none is chosen.
     */
    var position_selected: Int? = null

    override fun getItemCount(): Int {
        return beamsTitle.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeamsViewHolder{
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.beam_card, parent, false)

        // Until a card is chosen, Next only shows an alert; a card created after that keeps Next on.
        if (position_selected == null) next_button.setOnClickListener {
            DialogAlert("A Product hasn't been selected","Please choose your beam or scroll the screen to see more").show(ChoosingActivity.supportFragmentManager,"Alert to choose")
        }

        return BeamsViewHolder(view)
    }

    override fun onBindViewHolder(holder: BeamsViewHolder, position: Int) {

        val subject = beamsTitle[position]
        val image = beamsImage[position]
        val mark = beamsMark[position]

        holder.itemView.findViewById<TextView>(R.id.beamCard_title).text = subject
        holder.itemView.findViewById<ImageView>(R.id.beamCard_image).setImageResource(image)
        holder.itemView.findViewById<ImageView>(R.id.beamCard_mark).setImageResource(mark)
        holder.itemView.setOnClickListener {
            when {
                // First choice: only this card is marked on, since every mark is already off.
                position_selected == null -> {
                    position_selected = position
                    beamsMark[position] = R.drawable.beam_mark_on
                    // Rebinding all cards redraws any card whose mark changed, not just the tapped
                    // one.
                    notifyDataSetChanged()
                    buttonHandler(this,holder,"ON")
                }
                // Switching the choice: with card 2 chosen, tapping card 0 gives marks [on, off,
                // off] and position_selected 0.
                position_selected == null || position != position_selected -> {
                    when (position) {
                        0 -> {
                            position_selected = position
                            beamsMark[0] = R.drawable.beam_mark_on
                            beamsMark[1] = R.drawable.beam_mark_off
                            beamsMark[2] = R.drawable.beam_mark_off
                            notifyDataSetChanged()
                            buttonHandler(this,holder,"ON")
                        }
                        1 -> {
                            position_selected = position
                            beamsMark[1] = R.drawable.beam_mark_on
                            beamsMark[0] = R.drawable.beam_mark_off
                            beamsMark[2] = R.drawable.beam_mark_off
                            notifyDataSetChanged()
                            buttonHandler(this,holder,"ON")
                        }
                        else -> {
                            position_selected = position
                            beamsMark[2] = R.drawable.beam_mark_on
                            beamsMark[0] = R.drawable.beam_mark_off
                            beamsMark[1] = R.drawable.beam_mark_off
                            notifyDataSetChanged()
                            buttonHandler(this,holder,"ON")
                        }
                    }
                }
                // Tapping the chosen card again clears the choice and turns Next back off.
                position == position_selected -> {
                    position_selected = null
                    beamsMark[position] = R.drawable.beam_mark_off
                    notifyDataSetChanged()
                    buttonHandler(this,holder,"OFF")
                }
            }
        }
    }

    /**
     * The holder only supplies the context used to start activities. The condition is "ON" or
     * "OFF".
     */
    private fun buttonHandler(adapter: BeamsAdapter, holder: BeamsViewHolder, condition: String){

        // The order matches beamsTitle, so position_selected picks the input screen directly.
        val directCalc = listOf(DoublyBeamInputActivity::class.java,
            SinglyBeamInputActivity :: class.java,
            RHSSBeamInputActivity::class.java )

        // Next is enabled only when a card really is chosen. In every other case the else branch
        // restores the alert listener.
        if(condition == "ON" && adapter.position_selected != null){
            adapter.next_button.setBackgroundResource(R.drawable.button_on_ui)
            adapter.next_button.setTextColor(Color.parseColor("#FFFFFF"))
            // The listener reads position_selected when Next is clicked, not when this handler
            // runs.
            adapter.next_button.setOnClickListener {
                // signed-in users go to the chosen calculator, others to login
                if(UserProvider().currentuser_uid() != null)
                holder.itemView.context.startActivities(
                    arrayOf(Intent(holder.itemView.context, directCalc[adapter.position_selected!!])))
                else holder.itemView.context.startActivities(
                    arrayOf(Intent(holder.itemView.context, LoginActivity::class.java)))
            }
        }else{
            // The off state differs only in its background; the text stays white in both states.
            adapter.next_button.setBackgroundResource(R.drawable.button_off_ui)
            adapter.next_button.setTextColor(Color.parseColor("#FFFFFF"))
            adapter.next_button.setOnClickListener { DialogAlert("A Product hasn't been selected","Please choose your beam or scroll the screen to see more").show(adapter.ChoosingActivity.supportFragmentManager,"Alert to choose") }
        }
    }
}
