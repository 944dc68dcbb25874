/*
 * Feeds the settings RecyclerView from three parallel lists (title, icon and target activity), all
 * read by the same adapter position. Binding fills each row and attaches a click handler that
 * opens the row's activity. The row titled "Logout" first asks for confirmation through an
 * AlertDialog. The holder only wraps the inflated row view.
 */
package com.zenvolix.ssisteeldesign.Setting

import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.zenvolix.ssisteeldesign.R

class SettingMenuAdapter : RecyclerView.Adapter<SettingMenuViewHolder>() {

    /**
     * The three lists must stay the same length and order. getItemCount counts only titles, so a
     * shorter image or segue list throws on bind. For example, position 1 yields "Logout", the
     * logout icon and LogoutActivity.
     */
    val settingMenusTitle = listOf(
        "Privacy Policy",
        "Logout"
    )

    val settingMenusImage = intArrayOf(
        R.drawable.setting_menu_privacy_black,
        R.drawable.setting_menu_logout_black
    )

    val settingMenusSegue: List<Class<out AppCompatActivity>> = listOf(
        PrivacyPolicySettingActivity::class.java,
        LogoutActivity::class.java
    )

    override fun getItemCount(): Int {
        return settingMenusTitle.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingMenuViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val cellForRow = LayoutInflater.from(parent.context).inflate(R.layout.setting_menu_row, parent, false)
        return SettingMenuViewHolder(cellForRow)
    }

    override fun onBindViewHolder(holder: SettingMenuViewHolder, position: Int) {
        val title   = settingMenusTitle[position]
        val image   = settingMenusImage[position]
        val segue   = settingMenusSegue[position]

        val titleLabel      = holder.view.findViewById<TextView>(R.id.settingMenu_row_title)
        val imageIcon       = holder.view.findViewById<ImageView>(R.id.settingMenu_row_image)

        titleLabel.text = title
        imageIcon.setImageResource(image)

        // The listener is reset on every bind, so a recycled row opens the activity for its
        // current position rather than its old one.
        holder.view.setOnClickListener {

            // The Logout row is found by its title text, so renaming that title drops the
            // confirmation and logs out at once.
            if(title == "Logout") {
                // The positive button is "No" and does nothing; the negative button is "Yes"
                val listener = object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        when (which) {
                            // Pressing No lets the dialog dismiss itself without starting
                            // anything.
                            DialogInterface.BUTTON_POSITIVE -> {

                            }
                            DialogInterface.BUTTON_NEGATIVE -> {
                                val intent = Intent(holder.view.context, segue)
                                holder.view.context.startActivities(arrayOf(intent))
                            }
                        }
                    }
                }

                val builder = AlertDialog.Builder(holder.view.context)
                builder.setTitle("Are you sure!")
                builder.setMessage("Do you want to logout the app?")
                builder.setPositiveButton("No", listener)
                builder.setNegativeButton("Yes", listener)
                builder.show()
            } else {
                val intent = Intent(holder.view.context, segue)
                holder.view.context.startActivities(arrayOf(intent))
            }
        }
    }
}
