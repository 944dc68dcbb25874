/*
 * Fills the category list: each row gets a title, an image and a button that opens the matching
 * choosing screen. The rows come from three parallel lists read at the same position, so row 0
 * shows "Beam" and the beam drawable, and opens BeamChoosingActivity.
 */
package com.zenvolix.ssisteeldesign.Calculation

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.BasePlate.BasePlateChoosingActivity
import com.zenvolix.ssisteeldesign.Beam.BeamChoosingActivity
import com.zenvolix.ssisteeldesign.Column.ColumnChoosingActivity
import com.zenvolix.ssisteeldesign.Connection.ConnectionChoosingActivity
import com.zenvolix.ssisteeldesign.R

class CategoriesAdapter : RecyclerView.Adapter<CategoriesViewHolder>() {

    /**
     * Its size sets the row count, so categoriesImage and categoriesSegue must keep the same
     * length and order. Otherwise a position would pair the wrong screen or run past the end of a
     * shorter list.
     */
    private val categoriesTitle = listOf(
        "Beam",
        "Column",
        "Base Plate",
        "Connection"
    )

    private val categoriesImage = intArrayOf(
        R.drawable.category_beam,
        R.drawable.category_column,
        R.drawable.category_baseplate,
        R.drawable.category_connection
        )

    private val categoriesSegue = listOf(
        BeamChoosingActivity::class.java,
        ColumnChoosingActivity::class.java,
        BasePlateChoosingActivity::class.java,
        ConnectionChoosingActivity::class.java
    )

    override fun getItemCount(): Int {
        return categoriesTitle.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.category_row, parent, false)

        return CategoriesViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoriesViewHolder, position: Int) {

        val title = categoriesTitle[position]
        val image = categoriesImage[position]
        val segue = categoriesSegue[position]

        holder.view.findViewById<TextView>(R.id.categoriesSelect_row_title).text = title
        holder.view.findViewById<ImageView>(R.id.categoriesSelect_row_image).setImageResource(image)

        // The listener is set again on every bind, so a recycled row opens the screen for its
        // current position. startActivities gets a one-intent array, which starts just that
        // screen.
        holder.view.findViewById<Button>(R.id.category_row_button).setOnClickListener {
            holder.view.context.startActivities(arrayOf(Intent(holder.view.context, segue)))
        }
    }

}
