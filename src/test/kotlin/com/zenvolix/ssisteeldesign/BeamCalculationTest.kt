package com.zenvolix.ssisteeldesign

import com.google.firebase.firestore.FirebaseFirestore
import com.zenvolix.ssisteeldesign.Beam.DoublyBeamInputActivity
import com.zenvolix.ssisteeldesign.Beam.RHSSBeamInputActivity
import com.zenvolix.ssisteeldesign.Beam.SinglyBeamInputActivity
import com.zenvolix.ssisteeldesign.Calculation.OutputActivity
import com.zenvolix.ssisteeldesign.ExtensionView.MainActivity
import com.zenvolix.ssisteeldesign.Plugin.MomentProvider
import com.zenvolix.ssisteeldesign.Plugin.SectionDetailProvider
import com.zenvolix.ssisteeldesign.Calc.check
import com.zenvolix.ssisteeldesign.Calc.pick
import com.zenvolix.ssisteeldesign.Calc.rows
import com.zenvolix.ssisteeldesign.Calc.shown
import com.zenvolix.ssisteeldesign.Calc.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import kotlin.math.pow
import kotlin.math.sqrt

/** Beam screens typed as a user would, through LoadingActivity to the capacities shown (kg-m, kg). */
@RunWith(RobolectricTestRunner::class)
class BeamCalculationTest {
    private val e = 2_000_000.0   // ksc, the same for every grade

    @Before
    fun setUp() = Calc.reset()

    @Test
    fun doublySymmetricBeamShowsF2F3AndG2Capacities() {
        val a = Calc.open(DoublyBeamInputActivity::class.java)
        pick(a, R.id.doublyBeamInput_textField_steelGrade, 2)           // HY420
        pick(a, R.id.doublyBeamInput_textField_a, 2)                    // "Doesn't have" stiffeners
        type(a, R.id.doublyBeamInput_textField_H to "400", R.id.doublyBeamInput_textField_bf to "200",
            R.id.doublyBeamInput_textField_tf to "10", R.id.doublyBeamInput_textField_tw to "8",
            R.id.doublyBeamInput_textField_Lb to "4000", R.id.doublyBeamInput_textField_Cb to "1.1",
            R.id.doublyBeamInput_textField_c to "1")
        val fy = shown(a, R.id.doublyBeamInput_textField_Fy)
        val shownRows = rows(Calc.next(a, R.id.doublyBeamInput_button_next))

        // Welded I 40 x 20 x 1.0 / 0.8 cm, Lb = 400 cm, Cb = 1.1
        val (d, bf, tf, tw, lb, cb) = listOf(40.0, 20.0, 1.0, 0.8, 400.0, 1.1)
        val h = d - 2 * tf; val ho = d - tf; val rE = sqrt(e / fy)
        val ix = (bf * d.pow(3) - (bf - tw) * h.pow(3)) / 12
        val sx = ix / (d / 2)
        val zx = bf * tf * ho + tw * h * h / 4
        val iy = 2 * tf * bf.pow(3) / 12 + h * tw.pow(3) / 12
        val area = 2 * bf * tf + h * tw
        assertTrue("web compact (B4.1b case 15)", h / tw <= 3.76 * rE)
        val mp = fy * zx                                                  // F2-1
        // F2.2: Lp (F2-5), rts with Cw = Iy ho^2 / 4, Lr (F2-6), c = 1; Lp < Lb < Lr -> F2-2
        val lp = 1.76 * sqrt(iy / area) * rE
        val rts = sqrt(iy * ho / (2 * sx))
        val jc = (2 * bf * tf.pow(3) + h * tw.pow(3)) / 3 / (sx * ho)
        val lr = 1.95 * rts * e / (0.7 * fy) * sqrt(jc + sqrt(jc * jc + 6.76 * (0.7 * fy / e).pow(2)))
        assertTrue(lb in lp..lr)
        val mLtb = minOf(mp, cb * (mp - (mp - 0.7 * fy * sx) * (lb - lp) / (lr - lp)))
        // F3-1: noncompact flange (B4.1b case 11, kc = 4 / sqrt(h / tw))
        val lam = bf / (2 * tf); val lpf = 0.38 * rE
        val lrf = 0.95 * sqrt(4 / sqrt(h / tw) * e / (0.7 * fy))
        assertTrue(lam in lpf..lrf)
        val mFlb = mp - (mp - 0.7 * fy * sx) * (lam - lpf) / (lrf - lpf)
        // G2.1(b) built-up web, no stiffeners: kv = 5.34, h/tw <= 1.10 sqrt(kv E/Fy) -> Cv1 = 1, phi 0.90
        assertTrue(h / tw <= 1.10 * sqrt(5.34 * e / fy))
        val vc = 0.9 * 0.6 * fy * d * tw

        check(shownRows,
            "Plastic Bending Moment" to (mp / 100 to "kg-m"),
            "Lateral Torsional Buckling Moment" to (mLtb / 100 to "kg-m"),
            "Flange Local Buckling Moment" to (mFlb / 100 to "kg-m"),
            "Factored Nominal Moment (\u03D5Mn)" to (0.9 * minOf(mp, mLtb, mFlb) / 100 to "kg-m"),
            "Factored Nominal Shear Strength (\u03D5Vn)" to (vc to "kg"))
    }

    @Test
    fun singlySymmetricBeamWithStiffenersShowsF4AndG2Capacities() {
        val a = Calc.open(SinglyBeamInputActivity::class.java)
        pick(a, R.id.singlyBeamInput_textField_steelGrade, 1)           // HY370
        pick(a, R.id.singlyBeamInput_textField_a, 1)                    // "Has" stiffeners
        type(a, R.id.singlyBeamInput_textField_H to "450", R.id.singlyBeamInput_textField_btf to "250",
            R.id.singlyBeamInput_textField_ttf to "16", R.id.singlyBeamInput_textField_tw to "6",
            R.id.singlyBeamInput_textField_bbf to "150", R.id.singlyBeamInput_textField_tbf to "10",
            R.id.singlyBeamInput_textField_Lb to "3000", R.id.singlyBeamInput_textField_a_distance to "800",
            R.id.singlyBeamInput_textField_Cb to "1", R.id.singlyBeamInput_textField_c to "1")
        val fy = shown(a, R.id.singlyBeamInput_textField_Fy)
        val shownRows = rows(Calc.next(a, R.id.singlyBeamInput_button_next))

        // Compression (top) flange 25 x 1.6, web 0.6, tension flange 15 x 1.0, depth 45 cm;
        // Lb = 300 cm, Cb = 1; stiffeners at a clear 80 cm
        val (d, bc, tc, tw, bt, tt) = listOf(45.0, 25.0, 1.6, 0.6, 15.0, 1.0)
        val lb = 300.0; val st = 80.0
        val h = d - tc - tt; val rE = sqrt(e / fy)
        val af = bc * tc; val aw = h * tw; val at = bt * tt; val area = af + aw + at
        val yc = (af * tc / 2 + aw * (tc + h / 2) + at * (d - tt / 2)) / area        // elastic NA from the top
        val ix = bc * tc.pow(3) / 12 + af * (yc - tc / 2).pow(2) + tw * h.pow(3) / 12 +
            aw * (tc + h / 2 - yc).pow(2) + bt * tt.pow(3) / 12 + at * (d - tt / 2 - yc).pow(2)
        val sxc = ix / yc; val sxt = ix / (d - yc)
        val yp = tc + (area / 2 - af) / tw                                            // plastic NA, in the web
        assertTrue(yp in tc..d - tt)
        val zx = af * (yp - tc / 2) + tw * (yp - tc).pow(2) / 2 + tw * (d - tt - yp).pow(2) / 2 + at * (d - tt / 2 - yp)
        val hc = 2 * (yc - tc); val hp = 2 * (yp - tc)
        val iyc = tc * bc.pow(3) / 12; val iy = iyc + tt * bt.pow(3) / 12 + h * tw.pow(3) / 12
        // B4.1b case 16 compact web, case 11 compact flange; Iyc/Iy > 0.23; the 1.6 Fy S caps don't bind
        val lpw = minOf(hc / hp * rE / (0.54 * zx / minOf(sxc, sxt) - 0.09).pow(2), 5.70 * rE)
        assertTrue(hc / tw <= lpw && bc / (2 * tc) <= 0.38 * rE && iyc / iy > 0.23 && zx < 1.6 * sxt)
        // F4.1, F4.4: compact web -> Rpc Myc = Rpt Myt = Mp = Fy Zx (flange yielding both sides); F4.3: no FLB
        val mp = fy * zx
        // F4-2: rt (F4-11), Lp (F4-7), FL (F4-6), Lr (F4-8)
        val rt = bc / sqrt(12 * (1 + hc * tw / (bc * tc) / 6))
        val lp = 1.1 * rt * rE
        val fl = if (sxt / sxc >= 0.7) 0.7 * fy else maxOf(fy * sxt / sxc, 0.5 * fy)
        val jr = (bc * tc.pow(3) + bt * tt.pow(3) + h * tw.pow(3)) / 3 / (sxc * (d - tc / 2 - tt / 2))
        val lr = 1.95 * rt * e / fl * sqrt(jr + sqrt(jr * jr + 6.76 * (fl / e).pow(2)))
        assertTrue(lb in lp..lr)
        val mLtb = mp - (mp - fl * sxc) * (lb - lp) / (lr - lp)
        // G2.1(b): stiffened web kv = 5 + 5/(a/h)^2 (G2-5); h/tw over 1.10 sqrt(kv E/Fy) -> Cv1 by G2-4
        val lim = 1.10 * sqrt((5 + 5 / (st / h).pow(2)) * e / fy)
        assertTrue(st / h <= 3 && h / tw > lim)
        val vc = 0.9 * 0.6 * fy * d * tw * lim / (h / tw)

        check(shownRows,
            "Compression Flange Yielding Moment" to (mp / 100 to "kg-m"),
            "Lateral Torsional Buckling Moment" to (mLtb / 100 to "kg-m"),
            "Flange Local Buckling Moment" to (mp / 100 to "kg-m"),
            "Tension Flange Yielding Moment" to (mp / 100 to "kg-m"),
            "Factored Nominal Moment (\u03D5Mn)" to (0.9 * mLtb / 100 to "kg-m"),
            "Factored Nominal Shear Strength (\u03D5Vn)" to (vc to "kg"))
    }

    /** Job 9 for the box beam, then job 10 (back), then the same box again with a longer Lb. */
    @Test
    fun boxBeamShowsF7G4CapacitiesAndBackLetsARecalculationWithAnotherLb() {
        // Welded box: flanges 12 x 1.0, two webs 0.6, depth 50 cm; HY500, Cb = 1
        val (d, b, tf, tw) = listOf(50.0, 12.0, 1.0, 0.6)
        val h = d - 2 * tf
        val short = boxBeam("1000")
        val fy = short.first; val rE = sqrt(e / fy)
        val ix = (b * d.pow(3) - (b - 2 * tw) * h.pow(3)) / 12
        val sx = ix / (d / 2)
        val zx = b * tf * (d - tf) + tw * h * h / 2
        val mp = fy * zx                                                          // F7-1
        // B4.1b case 17: flange (clear width b - 2 tw) compact, no FLB; case 19: web noncompact -> F7-5
        assertTrue((b - 2 * tw) / tf <= 1.12 * rE && h / tw in 2.42 * rE..5.70 * rE)
        val mWlb = mp - (mp - fy * sx) * (0.305 * h / tw / rE - 0.738)
        // F7.4: Lp (F7-12), Lr (F7-13) with J = 4 Am^2 / sum(s/t) of the centre lines
        val area = 2 * b * tf + 2 * h * tw
        val ry = sqrt((2 * tf * b.pow(3) / 12 + 2 * (h * tw.pow(3) / 12 + h * tw * ((b - tw) / 2).pow(2))) / area)
        val j = 4 * ((b - tw) * (d - tf)).pow(2) / (2 * (d - tf) / tw + 2 * (b - tw) / tf)
        val lp = 0.13 * e * ry * sqrt(j * area) / mp
        val lr = 2 * e * ry * sqrt(j * area) / (0.7 * fy * sx)
        // G4: Aw = 2 h tw, kv = 5, h/tw > 1.37 sqrt(kv E/Fy) -> Cv2 by G2-11, phi 0.90
        assertTrue(h / tw > 1.37 * sqrt(5 * e / fy))
        val vc = 0.9 * 0.6 * fy * 2 * h * tw * 1.51 * 5 * e / ((h / tw).pow(2) * fy)
        fun rowsWith(ma: Double) = arrayOf(
            "Plastic Bending Moment" to (mp / 100 to "kg-m"),
            "Flange Local Buckling Moment" to (mp / 100 to "kg-m"),
            "Web Local Buckling Moment" to (mWlb / 100 to "kg-m"),
            "Factored Nominal Moment (\u03D5Mn)" to (ma / 100 to "kg-m"),
            "Factored Nominal Shear Strength (\u03D5Vn)" to (vc to "kg"))

        assertTrue(100.0 <= lp)                                                   // Lb = 1 m: no LTB
        check(rows(short.second), *rowsWith(0.9 * mWlb))

        // Job 10: back clears the result and section state and returns to MainActivity
        val shortOutput = with(SectionDetailProvider.Section) {
            FirebaseFirestore.getInstance().collection(categories!!).document(steelGrade!!).collection(colName!!).document("Output")
        }
        short.second.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(short.second).nextStartedActivity.component!!.className)
        with(MomentProvider.Output) { assertTrue(moments.isEmpty() && moments_sorted == null && maIsEmpty && pnIsEmpty) }
        with(SectionDetailProvider.Section) { assertTrue(categories == null && steelGrade == null && colName == null) }
        shortOutput.set(mapOf("M_p" to mp)); ShadowLooper.idleMainLooper()      // answered again: no longer listened to
        assertTrue(MomentProvider.Output.moments.isEmpty())

        // Lb = 15 m: inelastic LTB (F7-10) governs
        val long = boxBeam("15000")
        assertTrue(1500.0 in lp..lr)
        val mLtb = mp - (mp - 0.7 * fy * sx) * (1500 - lp) / (lr - lp)
        assertTrue(mLtb < mWlb)
        check(rows(long.second), *rowsWith(0.9 * mLtb))
    }

    /** Types the box beam above with [lb] (mm) and follows it to OutputActivity; gives Fy as shown too. */
    private fun boxBeam(lb: String): Pair<Double, OutputActivity> {
        val a = Calc.open(RHSSBeamInputActivity::class.java)
        pick(a, R.id.rhssBeamInput_textField_steelGrade, 3)             // HY500
        type(a, R.id.rhssBeamInput_textField_H to "500", R.id.rhssBeamInput_textField_bf to "120",
            R.id.rhssBeamInput_textField_ttf to "10", R.id.rhssBeamInput_textField_tbf to "10",
            R.id.rhssBeamInput_textField_tw to "6", R.id.rhssBeamInput_textField_Lb to lb,
            R.id.rhssBeamInput_textField_Cb to "1", R.id.rhssBeamInput_textField_c to "1")
        return shown(a, R.id.rhssBeamInput_textField_Fy) to Calc.next(a, R.id.rhssBeamInput_button_next)
    }
}

private operator fun <T> List<T>.component6() = this[5]
