/*
 * Renders each computed capacity as a card with a title, a value and a unit. The list is taken
 * from MomentProvider.Output.moments_sorted once, at construction, so later changes to the
 * provider do not show in this adapter. Every card starts with the unit "kg-m". The when block
 * then matches the exact title to switch force results to "kg" and to give the headline factored
 * results the highlight background.
 */
package com.zenvolix.ssisteeldesign.Calculation

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.Plugin.MomentModel
import com.zenvolix.ssisteeldesign.Plugin.MomentProvider
import com.zenvolix.ssisteeldesign.R

class OutputAdapter : RecyclerView.Adapter<OutputViewHolder>() {

    /**
     * moments_sorted must be filled before OutputActivity creates this adapter, because the
     * non-null assertion throws on a null list.
     */
    private val momentsDisplay: List<MomentModel> = MomentProvider.Output.moments_sorted!!

    override fun getItemCount(): Int {
        return momentsDisplay.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutputViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.capacity_card, parent, false)

        return OutputViewHolder(view)
    }

    override fun onBindViewHolder(holder: OutputViewHolder, position: Int) {
        val title = momentsDisplay[position].title
        val capacity = momentsDisplay[position].capacity

        holder.itemView.findViewById<TextView>(R.id.output_card_title).text = title
        // The capacity is set as the text exactly as given, so any number formatting comes from
        // where the MomentModel is built.
        holder.itemView.findViewById<TextView>(R.id.output_card_capacity).text = capacity
        // This is the default unit, kept for moment results and for any title the when block does
        // not list.
        holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg-m"


        when (title) {
            "Factored Nominal Moment (\u03d5Mn)" -> {
                // The moment result keeps "kg-m"; only the card background changes.
                holder.itemView.findViewById<CardView>(R.id.output_card).setCardBackgroundColor(Color.parseColor("#e0dfdf"))
            }

            "Factored Nominal Shear Strength (\u03d5Vn)" -> {
                holder.itemView.findViewById<CardView>(R.id.output_card).setCardBackgroundColor(Color.parseColor("#e0dfdf"))
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Factored Nominal Compressive Strength (\u03d5Pn)" -> {
                holder.itemView.findViewById<CardView>(R.id.output_card).setCardBackgroundColor(Color.parseColor("#e0dfdf"))
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Nominal Compressive Strength (Pn)" -> {
                // Nominal, unfactored values switch the unit only and keep the default card
                // background.
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Factored Bearing Resistance (\u03d5Rn,bearing)" -> {
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Factored Tearout Resistance (\u03d5Rn,tearout)" -> {
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Factored Weld Resistance (\u03d5Rn,weld)" -> {
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Factored Bolt Resistance (\u03d5Rn,bolt)" -> {
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Factored Shear Yielding Resistance (\u03d5Rn,gv)" -> {
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Factored Shear Rupture Resistance (\u03d5Rn,nv)" -> {
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Factored Block Shear Rupture Resistance (\u03d5Rn,bs)" -> {
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Factored Shear Connection Resistance" -> {
                holder.itemView.findViewById<CardView>(R.id.output_card).setCardBackgroundColor(Color.parseColor("#e0dfdf"))
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Nominal Bearing Strength of Concrete (Pp)" -> {
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Factored Nominal Bearing Strength of Concrete (\u03d5Pp)" -> {
                holder.itemView.findViewById<CardView>(R.id.output_card).setCardBackgroundColor(Color.parseColor("#e0dfdf"))
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Nominal Compressive Strength of Steel Base Plate (Pn)" -> {
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }

            "Factored Nominal Compressive Strength of Steel Base Plate (\u00d8Pn)" -> {
                holder.itemView.findViewById<CardView>(R.id.output_card).setCardBackgroundColor(Color.parseColor("#e0dfdf"))
                holder.itemView.findViewById<TextView>(R.id.output_card_unit).text = "kg"
            }
        }
    }
}
