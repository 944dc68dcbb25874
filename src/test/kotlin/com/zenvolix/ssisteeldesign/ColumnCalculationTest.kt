package com.zenvolix.ssisteeldesign

import com.zenvolix.ssisteeldesign.Calc.check
import com.zenvolix.ssisteeldesign.Calc.pick
import com.zenvolix.ssisteeldesign.Calc.rows
import com.zenvolix.ssisteeldesign.Calc.shown
import com.zenvolix.ssisteeldesign.Calc.type
import com.zenvolix.ssisteeldesign.Column.CircularColumnInputActivity
import com.zenvolix.ssisteeldesign.Column.ColumnInputActivity
import com.zenvolix.ssisteeldesign.Column.RectangularColumnInputActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sqrt

/** Column screens typed as a user would, through LoadingActivity to Pn and phi Pn (kg). */
@RunWith(RobolectricTestRunner::class)
class ColumnCalculationTest {
    private val e = 2_000_000.0

    @Before
    fun setUp() = Calc.reset()

    /** E3: Fcr from the larger slenderness KL/r (E3-2/E3-3, Fe by E3-4). */
    private fun fcr(fy: Double, kl: Double, r: Double): Double {
        val fe = PI * PI * e / (kl / r).pow(2)
        return if (fy / fe <= 2.25) 0.658.pow(fy / fe) * fy else 0.877 * fe
    }

    /** The two rows of a column, Pn and phi Pn = 0.90 Pn (E1). */
    private fun expect(pn: Double) = arrayOf(
        "Nominal Compressive Strength (Pn)" to (pn to "kg"),
        "Factored Nominal Compressive Strength (\u03D5Pn)" to (0.9 * pn to "kg"))

    @Test
    fun builtUpHColumnShowsE3Strength() {
        val a = Calc.open(ColumnInputActivity::class.java)
        pick(a, R.id.columnInput_textField_steelGrade, 2)               // HY420
        pick(a, R.id.columnInput_textField_K, 3)                        // Pin-Pin (1)
        type(a, R.id.columnInput_textField_H to "300", R.id.columnInput_textField_bf to "300",
            R.id.columnInput_textField_tf to "14", R.id.columnInput_textField_tw to "10",
            R.id.columnInput_textField_Lx to "6000", R.id.columnInput_textField_Ly to "3000")
        val fy = shown(a, R.id.columnInput_textField_Fy)
        val shownRows = rows(Calc.next(a, R.id.columnInput_button_next))

        // H 30 x 30 x 1.4 / 1.0 cm, K = 1, Lx = 600 cm, Ly = 300 cm
        val d = 30.0; val bf = 30.0; val tf = 1.4; val tw = 1.0; val h = d - 2 * tf
        // Table B4.1a: flange (case 2, kc = 4/sqrt(h/tw) <= 0.76) and web (case 5) nonslender
        val kc = minOf(4 / sqrt(h / tw), 0.76)
        assertTrue(bf / 2 / tf <= 0.64 * sqrt(kc * e / fy) && h / tw <= 1.49 * sqrt(e / fy))
        val area = 2 * bf * tf + h * tw
        val rx = sqrt((bf * d.pow(3) - (bf - tw) * h.pow(3)) / 12 / area)
        val ry = sqrt((2 * tf * bf.pow(3) / 12 + h * tw.pow(3) / 12) / area)
        val r = if (600 / rx > 300 / ry) rx to 600.0 else ry to 300.0
        check(shownRows, *expect(fcr(fy, r.second, r.first) * area))           // E3-1
    }

    @Test
    fun slenderRoundHssColumnShowsE7EffectiveAreaStrength() {
        val a = Calc.open(CircularColumnInputActivity::class.java)
        pick(a, R.id.chssColumnInput_textField_steelGrade, 1)           // HY370
        pick(a, R.id.chssColumnInput_textField_K, 2)                    // Fix-Pin (0.7)
        type(a, R.id.chssColumnInput_textField_H to "300", R.id.chssColumnInput_textField_t to "4",
            R.id.chssColumnInput_textField_Lx to "5000", R.id.chssColumnInput_textField_Ly to "5000")
        val fy = shown(a, R.id.chssColumnInput_textField_Fy)
        val shownRows = rows(Calc.next(a, R.id.chssColumnInput_button_next))

        // Pipe D 30 x t 0.4 cm, KL = 0.7 x 500 cm about both axes
        val dOut = 30.0; val t = 0.4; val dIn = dOut - 2 * t
        val area = PI * (dOut * dOut - dIn * dIn) / 4
        val r = sqrt((dOut * dOut + dIn * dIn) / 16)
        // Table B4.1a case 9: D/t over 0.11 E/Fy -> slender; E7.2: Ae = (0.038 E/(Fy D/t) + 2/3) Ag (E7-7)
        val dt = dOut / t
        assertTrue(dt in 0.11 * e / fy..0.45 * e / fy)
        val ae = (0.038 * e / (fy * dt) + 2.0 / 3) * area
        check(shownRows, *expect(fcr(fy, 0.7 * 500, r) * ae))                   // E7-1
    }

    @Test
    fun rectangularHssColumnShowsE3Strength() {
        val a = Calc.open(RectangularColumnInputActivity::class.java)
        pick(a, R.id.rhssColumnInput_textField_steelGrade, 4)           // SS400
        pick(a, R.id.rhssColumnInput_textField_K, 5)                    // Fix-Free (2)
        type(a, R.id.rhssColumnInput_textField_H to "250", R.id.rhssColumnInput_textField_bf to "150",
            R.id.rhssColumnInput_textField_t to "8", R.id.rhssColumnInput_textField_Lx to "3500",
            R.id.rhssColumnInput_textField_Ly to "2500")
        val fy = shown(a, R.id.rhssColumnInput_textField_Fy)
        val shownRows = rows(Calc.next(a, R.id.rhssColumnInput_button_next))

        // Box H 25 x B 15 x t 0.8 cm, K = 2, Lx = 350 cm, Ly = 250 cm
        val hh = 25.0; val b = 15.0; val t = 0.8
        // Table B4.1a case 6: flat widths B - 3t, H - 3t within 1.40 sqrt(E/Fy) -> nonslender
        assertTrue((hh - 3 * t) / t <= 1.40 * sqrt(e / fy))
        val area = hh * b - (hh - 2 * t) * (b - 2 * t)
        val rx = sqrt((b * hh.pow(3) - (b - 2 * t) * (hh - 2 * t).pow(3)) / 12 / area)
        val ry = sqrt((hh * b.pow(3) - (hh - 2 * t) * (b - 2 * t).pow(3)) / 12 / area)
        val fcr = minOf(fcr(fy, 2 * 350.0, rx), fcr(fy, 2 * 250.0, ry))
        check(shownRows, *expect(fcr * area))
    }
}
