package com.zenvolix.ssisteeldesign

import android.app.Activity
import com.zenvolix.ssisteeldesign.BasePlate.CHSSBasePlateInputActivity
import com.zenvolix.ssisteeldesign.BasePlate.HBasePlateInputActivity
import com.zenvolix.ssisteeldesign.BasePlate.RHSSBasePlateInputActivity
import com.zenvolix.ssisteeldesign.Calc.check
import com.zenvolix.ssisteeldesign.Calc.pick
import com.zenvolix.ssisteeldesign.Calc.rows
import com.zenvolix.ssisteeldesign.Calc.shown
import com.zenvolix.ssisteeldesign.Calc.type
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.sqrt

/**
 * Base plate screens typed as a user would, through LoadingActivity to the concrete bearing
 * strength (J8) and the plate's axial strength (AISC Design Guide 1), in kg.
 */
@RunWith(RobolectricTestRunner::class)
class BasePlateCalculationTest {
    @Before
    fun setUp() = Calc.reset()

    /**
     * The rows for plate B x N x tp (cm) on a W x H support (A2 = W H) of f'c (MPa, read in ksc), cantilever l:
     * J8-2 Pp = 0.85 f'c A1 sqrt(A2/A1) <= 1.7 f'c A1, phi 0.65; DG1 tp = l sqrt(2 Pu/(0.9 Fy B N))
     * solved for Pu = phi Pn.
     */
    private fun expect(fy: Double, fcMpa: Double, b: Double, n: Double, tp: Double, w: Double, h: Double, l: Double): Array<Pair<String, Pair<Double, String>>> {
        val a1 = b * n; val fc = fcMpa * 10.197
        val pp = minOf(0.85 * fc * a1 * sqrt(w * h / a1), 1.7 * fc * a1)
        val phiPn = 0.9 * fy * b * n * tp * tp / (2 * l * l)
        return arrayOf(
            "Nominal Bearing Strength of Concrete (Pp)" to (pp to "kg"),
            "Factored Nominal Bearing Strength of Concrete (\u03D5Pp)" to (0.65 * pp to "kg"),
            "Nominal Compressive Strength of Steel Base Plate (Pn)" to (phiPn / 0.9 to "kg"),
            "Factored Nominal Compressive Strength of Steel Base Plate (\u00D8Pn)" to (phiPn to "kg"))
    }

    /** Picks the grade, types the fields, and gives Fy as the screen shows it. */
    private fun fill(a: Activity, grade: Pair<Int, Int>, fy: Int, vararg fields: Pair<Int, String>): Double {
        pick(a, grade.first, grade.second)
        type(a, *fields)
        return shown(a, fy)
    }

    @Test
    fun hColumnBasePlate() {
        val a = Calc.open(HBasePlateInputActivity::class.java)
        val fy = fill(a, R.id.hBasePlateInput_textField_steelGrade to 4, R.id.hBasePlateInput_textField_Fy,   // SS400
            R.id.hBasePlateInput_textField_fc to "24", R.id.hBasePlateInput_textField_b to "400",
            R.id.hBasePlateInput_textField_n to "450", R.id.hBasePlateInput_textField_tp to "25",
            R.id.hBasePlateInput_textField_w to "600", R.id.hBasePlateInput_textField_h to "700",
            R.id.hBasePlateInput_textField_d to "300", R.id.hBasePlateInput_textField_bf to "250")
        val shownRows = rows(Calc.next(a, R.id.hBasePlateInput_button_next))
        // DG1 3.1: m = (N - 0.95 d)/2 = 8.25, n = (B - 0.8 bf)/2 = 10 govern over lambda n' <= sqrt(d bf)/4 = 6.8
        val l = maxOf((45 - 0.95 * 30) / 2, (40 - 0.8 * 25) / 2, sqrt(30.0 * 25) / 4)
        check(shownRows, *expect(fy, 24.0, 40.0, 45.0, 2.5, 60.0, 70.0, l))
    }

    @Test
    fun rectangularHssBasePlate() {
        val a = Calc.open(RHSSBasePlateInputActivity::class.java)
        val fy = fill(a, R.id.rhssBasePlateInput_textField_steelGrade to 1, R.id.rhssBasePlateInput_textField_Fy, // HY370
            R.id.rhssBasePlateInput_textField_fc to "28", R.id.rhssBasePlateInput_textField_b to "350",
            R.id.rhssBasePlateInput_textField_n to "350", R.id.rhssBasePlateInput_textField_tp to "20",
            R.id.rhssBasePlateInput_textField_w to "500", R.id.rhssBasePlateInput_textField_h to "800",
            R.id.rhssBasePlateInput_textField_d to "250", R.id.rhssBasePlateInput_textField_bf to "200")
        val shownRows = rows(Calc.next(a, R.id.rhssBasePlateInput_button_next))
        // DG1 3.1.3, rectangular HSS: m = (N - 0.95 d)/2, n = (B - 0.95 bf)/2
        val l = maxOf((35 - 0.95 * 25) / 2, (35 - 0.95 * 20) / 2)
        check(shownRows, *expect(fy, 28.0, 35.0, 35.0, 2.0, 50.0, 80.0, l))
    }

    @Test
    fun roundHssBasePlateOnAWideSupportCapsPpAt1_7fcA1() {
        val a = Calc.open(CHSSBasePlateInputActivity::class.java)
        val fy = fill(a, R.id.chssBasePlateInput_textField_steelGrade to 3, R.id.chssBasePlateInput_textField_Fy, // HY500
            R.id.chssBasePlateInput_textField_fc to "21", R.id.chssBasePlateInput_textField_b to "300",
            R.id.chssBasePlateInput_textField_n to "300", R.id.chssBasePlateInput_textField_tp to "16",
            R.id.chssBasePlateInput_textField_w to "800", R.id.chssBasePlateInput_textField_h to "800",
            R.id.chssBasePlateInput_textField_d to "200")
        val shownRows = rows(Calc.next(a, R.id.chssBasePlateInput_button_next))
        // sqrt(A2/A1) = 8/3 > 2: Pp = 1.7 f'c A1; DG1 3.1.3, round HSS: m = n = (N - 0.8 D)/2
        check(shownRows, *expect(fy, 21.0, 30.0, 30.0, 1.6, 80.0, 80.0, (30 - 0.8 * 20) / 2))
    }
}
