/*
 * Binds a list of connection cards and allows at most one to be marked selected. The selection
 * lives in position_selected and in the connectionsMark array. Each card tap updates both, calls
 * notifyDataSetChanged so every card is redrawn with its current mark, and then calls
 * buttonHandler. buttonHandler switches the shared Next button between two states: an "on" style
 * that opens the chosen input screen (or the login screen when no user id is returned), and an
 * "off" style that only shows an alert dialog.
 */
package com.zenvolix.ssisteeldesign.Connection

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.ExtensionView.DialogAlert
import com.zenvolix.ssisteeldesign.Login.LoginActivity
import com.zenvolix.ssisteeldesign.Plugin.UserProvider
import com.zenvolix.ssisteeldesign.R

class ConnectionsAdapter (activity: ConnectionChoosingActivity, next: Button): RecyclerView.Adapter<ConnectionsViewHolder>() {

    private val ChoosingActivity = activity
    /**
     * Index of the selected card, or null when none is selected; buttonHandler also uses it to
     * index next_activity.
     */
    var position_selected: Int? = null
    /**
     * connectionsTitle, connectionsImage and connectionsMark are parallel by position, and
     * getItemCount uses the title count. Each array must therefore have at least as many entries
     * as there are titles.
     */
    val connectionsTitle = listOf("Shear Tab")
    val connectionsImage = intArrayOf(R.drawable.connection)
    /**
     * Mutable because card taps swap each entry between the mark-on and mark-off drawables.
     */
    var connectionsMark = intArrayOf(R.drawable.beam_mark_off)
    val next_button = next

    override fun getItemCount(): Int = connectionsTitle.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectionsViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.baseplate_card,parent,false)

        // Each time a view holder is created, the Next button is reset to its unselected
        // behaviour, so before any card is chosen a tap on it only shows the alert.
        next_button.setOnClickListener {
            val manager: FragmentManager = ChoosingActivity.supportFragmentManager
            val alert = DialogAlert("A Product hasn't been selected","Please choose your column or scroll the screen to see more")
            alert.show(manager,"Alert to choose")
        }

        return ConnectionsViewHolder(view)
    }

    override fun onBindViewHolder(holder: ConnectionsViewHolder, position: Int) {

        val title: String = connectionsTitle[position]
        val image: Int = connectionsImage[position]
        val mark: Int = connectionsMark[position]

        holder.itemView.findViewById<TextView>(R.id.beamCard_title).text = title
        holder.itemView.findViewById<ImageView>(R.id.beamCard_image).setImageResource(image)
        holder.itemView.findViewById<ImageView>(R.id.beamCard_mark).setImageResource(mark)

        // Event Handler
        holder.itemView.setOnClickListener {

            // Example: with nothing selected, tapping card 0 sets position_selected to 0, shows
            // the "on" mark and enables the Next button.
            if (position_selected == null) { // Currently, no card is selected -> can select
                // Change interface
                position_selected = position
                connectionsMark[position] = R.drawable.beam_mark_on
                notifyDataSetChanged()
                buttonHandler(this, holder,"ON")
            } else if (position_selected != null && position == position_selected) { // Currently, this card is selected -> can unselect
                // Change interface
                position_selected = null //No card is selected
                connectionsMark[position] = R.drawable.beam_mark_off
                notifyDataSetChanged()
                buttonHandler(this, holder,"OFF")
            } else { // Currently, other card is selected -> can select
                // While another card is selected, only a tap on position 0 changes state; taps on
                // any other position are ignored.
                if (position == 0) { // Allow to select
                    // Change interface
                    position_selected = position
                    connectionsMark[0] = R.drawable.beam_mark_on
                    notifyDataSetChanged()
                    buttonHandler(this, holder,"ON")
                }
            }

        }

    }

    /**
     * "ON" with a non-null selection gives the enabled style and navigation. Every other
     * combination falls through to the disabled style and the alert. next_activity maps each card
     * position to its target screen, so it needs an entry for every selectable position.
     */
    private fun buttonHandler(adapter: ConnectionsAdapter, holder: ConnectionsViewHolder, status: String) {
        val next_activity = listOf(
            ConnectionInputActivity::class.java)
        if (status == "ON" && adapter.position_selected != null) {
            adapter.next_button.setBackgroundResource(R.drawable.button_on_ui)
            adapter.next_button.setTextColor(Color.parseColor("#FFFFFF"))
            adapter.next_button.setOnClickListener {
                // Handler Login status
                if (UserProvider().currentuser_uid() != null) { // Current user is logged in
                    val intent = Intent(holder.itemView.context,next_activity[adapter.position_selected!!])
                    holder.itemView.context.apply { startActivities(arrayOf(intent)) }
                } else { // Redirect to login page
                    val intent = Intent(holder.itemView.context, LoginActivity::class.java)
                    holder.itemView.context.apply { startActivities(arrayOf(intent)) }
                }
            }
        } else {
            adapter.next_button.setBackgroundResource(R.drawable.button_off_ui)
            adapter.next_button.setTextColor(Color.parseColor("#FFFFFF"))
            adapter.next_button.setOnClickListener {
                val manager: FragmentManager = adapter.ChoosingActivity.supportFragmentManager
                val alert = DialogAlert("A Product hasn't been selected","Please choose your column or scroll the screen to see more")
                alert.show(manager,"Alert to choose")
            }
        }
    }
}
