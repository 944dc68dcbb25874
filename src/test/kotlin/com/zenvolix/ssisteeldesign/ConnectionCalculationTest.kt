package com.zenvolix.ssisteeldesign

import com.zenvolix.ssisteeldesign.Calc.check
import com.zenvolix.ssisteeldesign.Calc.pick
import com.zenvolix.ssisteeldesign.Calc.rows
import com.zenvolix.ssisteeldesign.Calc.shown
import com.zenvolix.ssisteeldesign.Calc.type
import com.zenvolix.ssisteeldesign.Connection.ConnectionInputActivity
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.PI

/** The shear tab screen typed as a user would, through LoadingActivity to its resistances (kg). */
@RunWith(RobolectricTestRunner::class)
class ConnectionCalculationTest {
    @Before
    fun setUp() = Calc.reset()

    @Test
    fun shearTabShowsEachResistanceAndTheLeast() {
        val a = Calc.open(ConnectionInputActivity::class.java)
        pick(a, R.id.connectionInput_textField_steelGrade, 4)           // SS400 plate
        pick(a, R.id.connectionInput_textField_boltType, 1)             // A325-N
        pick(a, R.id.connectionInput_textField_db, 8)                   // M24
        pick(a, R.id.connectionInput_textField_weldGrade, 2)            // FE70
        type(a, R.id.connectionInput_textField_tp to "10", R.id.connectionInput_textField_Letop to "40",
            R.id.connectionInput_textField_Lebot to "40", R.id.connectionInput_textField_Ld to "75",
            R.id.connectionInput_textField_Lehor to "40", R.id.connectionInput_textField_n to "3",
            R.id.connectionInput_textField_a to "8", R.id.connectionInput_textField_Lw to "200")
        val fy = shown(a, R.id.connectionInput_textField_Fy); val fu = shown(a, R.id.connectionInput_textField_Fu)
        val fnv = shown(a, R.id.connectionInput_textField_Fnv); val fexx = shown(a, R.id.connectionInput_textField_FEXX)
        val shownRows = rows(Calc.next(a, R.id.connectionInput_button_next))

        // Plate t 1.0 cm, 3 bolts M24 at 7.5 cm, edges 4 cm (top, bottom, horizontal): length 23 cm;
        // two 8 mm fillet welds 20 cm long. Table J3.3M: M24 standard hole 27 mm; B4.3b: +2 mm for net areas.
        val t = 1.0; val n = 3; val db = 2.4; val dh = 2.7; val dn = dh + 0.2
        val length = 4 + 4 + (n - 1) * 7.5
        val gv = 0.6 * fy * length * t                                   // J4-3, phi 1.00
        val nv = 0.75 * 0.6 * fu * (length - n * dn) * t                  // J4-4
        // J4-5 (Ubs = 1): shear from the top bolt to the bottom edge, tension to the side edge
        val agv = (4 + (n - 1) * 7.5) * t; val anv = agv - (n - 0.5) * dn * t; val ant = (4 - dn / 2) * t
        val bs = 0.75 * minOf(0.6 * fu * anv + fu * ant, 0.6 * fy * agv + fu * ant)
        val bearing1 = 2.4 * db * t * fu                                  // J3-6a per bolt
        // J3-6c, per bolt no more than its bearing: bottom bolt lc = 4 - dh/2, the others lc = s - dh
        val tearout = 0.75 * (minOf(1.2 * (4 - dh / 2) * t * fu, bearing1) + (n - 1) * minOf(1.2 * (7.5 - dh) * t * fu, bearing1))
        val bolts = 0.75 * n * fnv * PI * db * db / 4                     // J3-1, single shear
        val weld = 0.75 * 0.6 * fexx * 2 * 0.707 * 0.8 * 20               // J2-3, throat 0.707 a
        val least = minOf(minOf(gv, nv, bs), minOf(0.75 * n * bearing1, tearout, bolts, weld))

        check(shownRows,
            "Factored Shear Yielding Resistance (\u03D5Rn,gv)" to (gv to "kg"),
            "Factored Shear Rupture Resistance (\u03D5Rn,nv)" to (nv to "kg"),
            "Factored Block Shear Rupture Resistance (\u03D5Rn,bs)" to (bs to "kg"),
            "Factored Bearing Resistance (\u03D5Rn,bearing)" to (0.75 * n * bearing1 to "kg"),
            "Factored Tearout Resistance (\u03D5Rn,tearout)" to (tearout to "kg"),
            "Factored Bolt Resistance (\u03D5Rn,bolt)" to (bolts to "kg"),
            "Factored Weld Resistance (\u03D5Rn,weld)" to (weld to "kg"),
            "Factored Shear Connection Resistance" to (least to "kg"))
    }
}
