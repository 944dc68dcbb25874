/*
 * Small working replacement of the app's calculation server (not to be had here), written from the
 * app's callers and AISC 360-16 (LRFD) / AISC Design Guide 1 only. For one stored `Input` document
 * (the map a DBProvider.saveProp* built) it computes the documents the app reads beside it:
 * `Output` (keys of DBProvider.listenOutput) and the `Output_*` documents of
 * DBProvider.exportFullReport / storeDataToItsModel. Units: kg, cm, ksc (kg/cm2); moments kg-m;
 * forces kg. Typed input (as the input screens' comments give it): every size, length and distance
 * in mm (Lb/Lx/Ly too), f'c in MPa; Inp reads them in cm and ksc (1 MPa = 10.197 ksc). The
 * Output documents keep their own units: sizes cm, Lb/Lx/Ly m. The weld leg size stays in mm.
 * Every number is rounded to 2 decimals; nothing is canned, all follows from the Input.
 */
package calculationserver

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sqrt

object CalculationServer {
    private const val PHI = "\u03D5"

    /** Results for one stored Input: document name -> fields. */
    fun compute(category: String, steelGrade: String, input: Map<String, Any?>): Map<String, Map<String, Any>> {
        val d = Docs()
        val i = Inp(input)
        when (category) {
            "Beam_DS" -> iBeam(d, i, steelGrade, singly = false)
            "Beam_SS" -> iBeam(d, i, steelGrade, singly = true)
            "Beam_RHSS" -> boxBeam(d, i, steelGrade)
            "Column", "Column_CHSS", "Column_RHSS" -> column(d, i, steelGrade, category)
            "BasePlate_H", "BasePlate_RHSS", "BasePlate_CHSS" -> basePlate(d, i, steelGrade, category)
            "Connection2" -> shearTab(d, i, steelGrade)
            else -> return emptyMap()
        }
        // "Output" last: once the app hears it, the Output_* documents are already there.
        d.m.remove("Output")?.let { d.m["Output"] = it }
        // 2 decimals for every number; text (grade, bolt type ...) stays as it is
        return d.m.mapValues { (_, doc) -> doc.mapValues { (_, v) -> if (v is Double) r2(v) else v } }
    }

    private fun r2(x: Double) = if (x.isFinite()) round(x * 100) / 100.0 else 0.0

    /** Typed in mm, read in cm: every size, length and distance of the Input documents. */
    private val MM = setOf("H", "bf", "tf", "tw", "btf", "ttf", "bbf", "tbf", "Lb", "a", "t_w", "b_tf", "t_tf",
        "b_bf", "t_bf", "L_b", "Lx", "Ly", "t", "B", "N", "tp", "W", "D", "t_p", "L_e_top", "L_e_bot", "L_d",
        "L_e_hor", "L_w")

    /**
     * Input fields; numbers come as Double (a text number is read too, a missing one is 0).
     * Sizes and lengths typed in mm are read in cm, f'c typed in MPa in ksc.
     */
    private class Inp(val m: Map<String, Any?>) {
        operator fun get(k: String): Double = when (k) { in MM -> 0.1; "fc" -> 10.197; else -> 1.0 } *
            ((m[k] as? Number)?.toDouble() ?: m[k]?.toString()?.toDoubleOrNull() ?: 0.0)
        fun s(k: String) = m[k]?.toString() ?: ""
    }

    /** Documents in the order they are built; fields keep their order too. */
    private class Docs {
        val m = LinkedHashMap<String, Map<String, Any>>()
        fun put(name: String, vararg kv: Pair<String, Any>) { m[name] = linkedMapOf(*kv) }
    }

    /** Plates stacked from the top, (width, thickness) each: area, elastic NA, Ix, plastic NA, Zx. */
    private class Stack(parts: List<Pair<Double, Double>>) {
        val a = parts.sumOf { it.first * it.second }
        val yBar: Double    // elastic NA from the top
        val ix: Double
        val yP: Double      // plastic NA from the top (equal areas)
        val zx: Double
        init {
            var top = 0.0; var mom = 0.0
            for ((b, t) in parts) { mom += b * t * (top + t / 2); top += t }
            yBar = mom / a
            top = 0.0; var i = 0.0
            for ((b, t) in parts) { i += b * t * t * t / 12 + b * t * (top + t / 2 - yBar).pow(2); top += t }
            ix = i
            top = 0.0; var acc = 0.0; var yp = 0.0
            for ((b, t) in parts) {
                if (acc + b * t >= a / 2) { yp = top + (a / 2 - acc) / b; break }
                acc += b * t; top += t
            }
            yP = yp
            // Zx = integral of |y - yP| dA; (y - yP)|y - yP|/2 is its antiderivative
            fun g(y: Double) = (y - yP) * abs(y - yP) / 2
            top = 0.0; var z = 0.0
            for ((b, t) in parts) { z += b * (g(top + t) - g(top)); top += t }
            zx = z
        }
    }

    private fun material(d: Docs, i: Inp, grade: String, doc: String = "Output_MaterialProp(ksc)") =
        d.put(doc, "SteelGrade" to grade, "E" to i["E"], "F_y" to i["F_y"], "F_u" to i["F_u"])

    // ---------------------------------------------------------------- I-shaped beams (F2-F5, G2.1)

    /**
     * Beam_DS (H, bf, tf, tw) and Beam_SS (H, btf/ttf top = compression flange, tw, bbf/tbf);
     * both: Lb, a (stiffener clear spacing, 0 = none), Cb, c. Sections are built up from
     * plates: h = clear web height, flanges per Table B4.1b case 11 (kc).
     * Web compact and doubly symmetric -> F2 (F3 for a noncompact/slender flange); otherwise a
     * noncompact web (or any singly symmetric one) -> F4, a slender web -> F5.
     */
    private fun iBeam(d: Docs, i: Inp, grade: String, singly: Boolean) {
        val e = i["E"]; val fy = i["F_y"]
        val hh = i["H"]; val tw = i["tw"]
        val bt = if (singly) i["btf"] else i["bf"]; val tt = if (singly) i["ttf"] else i["tf"]
        val bb = if (singly) i["bbf"] else i["bf"]; val tb = if (singly) i["tbf"] else i["tf"]
        val lb = i["Lb"]; val cb = i["Cb"]; val c = i["c"]; val stiff = i["a"]
        val h = hh - tt - tb
        val s = Stack(listOf(bt to tt, tw to h, bb to tb))
        val iyc = tt * bt.pow(3) / 12; val iyt = tb * bb.pow(3) / 12
        val iy = iyc + iyt + h * tw.pow(3) / 12
        val sxc = s.ix / s.yBar; val sxt = s.ix / (hh - s.yBar)
        val ho = hh - tt / 2 - tb / 2
        val j = (bt * tt.pow(3) + bb * tb.pow(3) + h * tw.pow(3)) / 3
        val cw = ho * ho * iyc * iyt / (iyc + iyt)
        val ry = sqrt(iy / s.a)
        val hc = 2 * (s.yBar - tt); val hp = 2 * (s.yP - tt)
        val rE = sqrt(e / fy)
        val kc = (4 / sqrt(h / tw)).coerceIn(0.35, 0.76)
        val fyZ = fy * s.zx; val my = fy * min(sxc, sxt)
        // Table B4.1b: flange (case 11, built-up), web (case 15 doubly, case 16 singly symmetric)
        val lf = bt / (2 * tt); val lpf = 0.38 * rE
        val lw = hc / tw; val lrw = 5.70 * rE
        val lpw = if (!singly) 3.76 * rE else min((hc / hp) * rE / (0.54 * fyZ / my - 0.09).pow(2), lrw)
        val fl = if (sxt / sxc >= 0.7) 0.7 * fy else max(fy * sxt / sxc, 0.5 * fy)   // F4-6a/b
        val lrf = 0.95 * sqrt(kc * e / fl)
        val aw = hc * tw / (bt * tt)
        val rt = bt / sqrt(12 * (1 + aw / 6))                                        // F4-11
        val mCfy: Double; val mLtb: Double; val mFlb: Double; val mTfy: Double
        val lp: Double; val lr: Double
        val factors = LinkedHashMap<String, Any>()
        val rName: String; val rVal: Double
        if (!singly && lw <= lpw) {
            // F2 (compact web): yielding, LTB with rts; F3 flange local buckling
            val mp = fyZ; val sx = sxc
            val rts = sqrt(sqrt(iy * cw) / sx)                                       // F2-7
            val jc = j * c / (sx * ho)
            lp = 1.76 * ry * rE                                                      // F2-5
            lr = 1.95 * rts * e / (0.7 * fy) * sqrt(jc + sqrt(jc * jc + 6.76 * (0.7 * fy / e).pow(2)))  // F2-6
            mLtb = when {
                lb <= lp -> mp
                lb <= lr -> min(mp, cb * (mp - (mp - 0.7 * fy * sx) * (lb - lp) / (lr - lp)))        // F2-2
                else -> min(mp, cb * PI * PI * e / (lb / rts).pow(2) * sqrt(1 + 0.078 * jc * (lb / rts).pow(2)) * sx)  // F2-3, F2-4
            }
            mFlb = when {
                lf <= lpf -> mp
                lf <= lrf -> mp - (mp - 0.7 * fy * sx) * (lf - lpf) / (lrf - lpf)   // F3-1
                else -> 0.9 * e * kc * sx / (lf * lf)                               // F3-2
            }
            mCfy = mp; mTfy = mp
            rName = "r_ts"; rVal = rts
        } else if (lw <= lrw) {
            // F4: compression flange yielding (Rpc), LTB, FLB, tension flange yielding (Rpt)
            val mp = min(fyZ, 1.6 * fy * sxc)
            val myc = fy * sxc; val myt = fy * sxt
            fun rp(myx: Double) = if (iyc / iy <= 0.23) 1.0                           // F4-9a/b, F4-15a/b
                else if (lw <= lpw) mp / myx
                else min(mp / myx, mp / myx - (mp / myx - 1) * (lw - lpw) / (lrw - lpw))
            val rpc = rp(myc); val rpt = rp(myt)
            val cap = rpc * myc                                                      // F4-1
            val jj = (if (iyc / iy <= 0.23) 0.0 else j) / (sxc * ho)
            lp = 1.1 * rt * rE                                                       // F4-7
            lr = 1.95 * rt * e / fl * sqrt(jj + sqrt(jj * jj + 6.76 * (fl / e).pow(2)))  // F4-8
            mLtb = when {
                lb <= lp -> cap
                lb <= lr -> min(cap, cb * (cap - (cap - fl * sxc) * (lb - lp) / (lr - lp)))         // F4-2
                else -> min(cap, cb * PI * PI * e / (lb / rt).pow(2) * sqrt(1 + 0.078 * jj * (lb / rt).pow(2)) * sxc)  // F4-3, F4-5
            }
            mFlb = when {
                lf <= lpf -> cap
                lf <= lrf -> cap - (cap - fl * sxc) * (lf - lpf) / (lrf - lpf)      // F4-13
                else -> 0.9 * e * kc * sxc / (lf * lf)                              // F4-14
            }
            mCfy = cap
            mTfy = rpt * myt                                                         // F4-15 (governs only if Sxt < Sxc)
            factors["R_pc"] = rpc; factors["R_pt"] = rpt
            rName = "r_t"; rVal = rt
        } else {
            // F5 (slender web): bending strength reduction factor Rpg
            val awc = min(aw, 10.0)
            val rpg = min(1.0, 1 - awc / (1200 + 300 * awc) * (lw - 5.7 * rE))        // F5-6
            lp = 1.1 * rt * rE                                                       // F4-7
            lr = PI * rt * sqrt(e / (0.7 * fy))                                      // F5-5
            val fcrL = when {
                lb <= lp -> fy
                lb <= lr -> min(fy, cb * (fy - 0.3 * fy * (lb - lp) / (lr - lp)))    // F5-3
                else -> min(fy, cb * PI * PI * e / (lb / rt).pow(2))                 // F5-4
            }
            val fcrF = when {
                lf <= lpf -> fy
                lf <= lrf -> fy - 0.3 * fy * (lf - lpf) / (lrf - lpf)                // F5-8
                else -> 0.9 * e * kc / (lf * lf)                                     // F5-9
            }
            mCfy = rpg * fy * sxc                                                    // F5-1
            mLtb = rpg * fcrL * sxc                                                  // F5-2
            mFlb = rpg * fcrF * sxc                                                  // F5-7
            mTfy = fy * sxt                                                          // F5-10
            factors["R_pg"] = rpg
            rName = "r_t"; rVal = rt
        }
        val mn = minOf(mCfy, mLtb, mFlb, mTfy)
        val ma = 0.9 * mn                                                            // F1: phi_b = 0.90
        val v = shearI(e, fy, hh, h, tw, stiff)

        if (singly) {
            d.put("Output", "M_CFY" to mCfy / 100, "M_LTB" to mLtb / 100, "M_FLB" to mFlb / 100,
                "M_TFY" to mTfy / 100, "M_a" to ma / 100, "V_c" to v.phiVn)
            d.put("Output_MaterialSection", "H" to hh, "b_tf" to bt, "t_tf" to tt, "t_w" to tw,
                "b_bf" to bb, "t_bf" to tb, "a" to stiff)
        } else {
            d.put("Output", "M_p" to mCfy / 100, "M_LTB" to mLtb / 100, "M_FLB" to mFlb / 100,
                "M_a" to ma / 100, "V_c" to v.phiVn)
            d.put("Output_MaterialSection", "H" to hh, "b_f" to bt, "t_f" to tt, "t_w" to tw, "a" to stiff)
        }
        d.put("Output_InputV", "Lb" to lb / 100, "C_b" to cb, "c" to c)
        material(d, i, grade)
        d.put("Output_Section(cm)", "h" to h, "h_o" to ho, "h_c" to hc, "h_p" to hp, "r_y" to ry, rName to rVal)
        d.put("Output_Section(cm^2)", "A" to s.a, "A_w" to hh * tw)
        if (singly) d.put("Output_Section(cm^3)", "S_xc" to sxc, "S_xt" to sxt, "Z_x" to s.zx)
        else d.put("Output_Section(cm^3)", "S_x" to sxc, "Z_x" to s.zx)
        if (singly) d.put("Output_Section(cm^4)", "I_x" to s.ix, "I_y" to iy, "I_yc" to iyc, "J" to j)
        else d.put("Output_Section(cm^4)", "I_x" to s.ix, "I_y" to iy, "J" to j)
        d.put("Output_Section(cm^6)", "C_w" to cw)
        if (factors.isNotEmpty()) d.m["Output_Section(0)"] = factors
        d.put("Output_LBC(0)", "λ_f" to lf, "λ_pf" to lpf, "λ_rf" to lrf, "k_c" to kc,
            "λ_w" to lw, "λ_pw" to lpw, "λ_rw" to lrw)
        d.put("Output_CUL(m)", "L_p" to lp / 100, "L_r" to lr / 100)
        d.put("Output_CUL(ksc)", "F_L" to fl)
        if (singly) d.put("Output_MomentCapacity", "M_CFY" to mCfy / 100, "M_LTB" to mLtb / 100,
            "M_FLB" to mFlb / 100, "M_TFY" to mTfy / 100, "M_n" to mn / 100, "${PHI}M_n" to ma / 100)
        else d.put("Output_MomentCapacity", "M_p" to mCfy / 100, "M_LTB" to mLtb / 100,
            "M_FLB" to mFlb / 100, "M_n" to mn / 100, "${PHI}M_n" to ma / 100)
        shearDoc(d, v)
    }

    private class Shear(val kv: Double, val cv: Double, val vn: Double, val phiVn: Double)

    /**
     * G2.1 for built-up I webs (G2.1(a), phi 1.0, is for rolled shapes only, so phi = 0.90 per
     * G2.1(b)); Aw = d tw; no tension field action (G2.2), valid for end panels too.
     */
    private fun shearI(e: Double, fy: Double, d: Double, h: Double, tw: Double, a: Double): Shear {
        val kv = if (a <= 0 || a / h > 3) 5.34 else 5 + 5 / (a / h).pow(2)            // G2-5
        val lim = 1.10 * sqrt(kv * e / fy)
        val cv1 = if (h / tw <= lim) 1.0 else lim / (h / tw)                           // G2-3, G2-4
        val vn = 0.6 * fy * d * tw * cv1                                               // G2-1
        return Shear(kv, cv1, vn, 0.9 * vn)
    }

    // The app labels the web shear coefficient "C_v2" (shown unitless); it holds the coefficient
    // actually used: Cv1 of G2.1 for I-shapes, Cv2 of G2.2 for the box (G4).
    private fun shearDoc(d: Docs, v: Shear) =
        d.put("Output_ShearCapacity", "k_v" to v.kv, "C_v2" to v.cv, "V_n" to v.vn, "${PHI}V_n" to v.phiVn)

    // ---------------------------------------------------------------- box beam (F7, G4)

    /**
     * Beam_RHSS: box of plates: H overall depth, two webs t_w, top flange b_tf x t_tf
     * (compression), bottom flange b_bf x t_bf, webs flush with the flange edges. Clear widths
     * b = b_tf - 2 t_w and h = H - t_tf - t_bf (welded box: no corner radius). C_b, L_b.
     */
    private fun boxBeam(d: Docs, i: Inp, grade: String) {
        val e = i["E"]; val fy = i["F_y"]
        val hh = i["H"]; val tw = i["t_w"]; val bt = i["b_tf"]; val tt = i["t_tf"]
        val bb = i["b_bf"]; val tb = i["t_bf"]; val cb = i["C_b"]; val lb = i["L_b"]
        val h = hh - tt - tb; val b = bt - 2 * tw
        val s = Stack(listOf(bt to tt, 2 * tw to h, bb to tb))
        val sx = s.ix / max(s.yBar, hh - s.yBar)
        val iy = tt * bt.pow(3) / 12 + tb * bb.pow(3) / 12 + 2 * (h * tw.pow(3) / 12 + h * tw * ((bt - tw) / 2).pow(2))
        val ry = sqrt(iy / s.a)
        // torsional constant of a closed section: J = 4 Am^2 / sum(s/t), centre-line dimensions
        val hm = hh - tt / 2 - tb / 2; val bm = bt - tw
        val j = 4 * (bm * hm).pow(2) / (2 * hm / tw + bm / tt + bm / tb)
        val rE = sqrt(e / fy)
        val mp = fy * s.zx                                                           // F7-1
        // Table B4.1b case 17 (flanges) and 19 (webs)
        val lf = b / tt; val lpf = 1.12 * rE; val lrf = 1.40 * rE
        val lw = h / tw; val lpw = 2.42 * rE; val lrw = 5.70 * rE
        var se = sx
        val mFlb = when {
            lf <= lpf -> mp
            lf <= lrf -> min(mp, mp - (mp - fy * sx) * (3.57 * lf / rE - 4.0))        // F7-2
            else -> {
                // F7-3: Se with the effective width of the compression flange (F7-4)
                val be = min(b, 1.92 * tt * rE * (1 - 0.38 / lf * rE))
                val se2 = Stack(listOf(bt - (b - be) to tt, 2 * tw to h, bb to tb))
                se = se2.ix / max(se2.yBar, hh - se2.yBar)
                fy * se
            }
        }
        val mWlb = when {
            lw <= lpw -> mp
            lw <= lrw -> min(mp, mp - (mp - fy * sx) * (0.305 * lw / rE - 0.738))      // F7-5
            else -> {
                // slender web: compression flange yielding Rpg Fy S, Rpg per F5-6 with aw = 2htw/(btf)
                val aw = min(2 * h * tw / (b * tt), 10.0)
                min(1.0, 1 - aw / (1200 + 300 * aw) * (lw - 5.7 * rE)) * fy * sx
            }
        }
        // F7.4 lateral-torsional buckling of the box
        val sqJA = sqrt(j * s.a)
        val lp = 0.13 * e * ry * sqJA / mp                                           // F7-12
        val lr = 2 * e * ry * sqJA / (0.7 * fy * sx)                                 // F7-13
        val mLtb = when {
            lb <= lp -> mp
            lb <= lr -> min(mp, cb * (mp - (mp - 0.7 * fy * sx) * (lb - lp) / (lr - lp)))  // F7-10
            else -> min(mp, 2 * e * cb * sqJA / (lb / ry))                           // F7-11
        }
        val mn = minOf(mp, mFlb, mWlb, mLtb); val ma = 0.9 * mn
        // G4 (box / rectangular HSS): Aw = 2 h t_w, kv = 5, Cv2 per G2.2 (G2-9 to G2-11), phi 0.90
        val kv = 5.0; val q = sqrt(kv * e / fy)
        val cv2 = when {
            lw <= 1.10 * q -> 1.0
            lw <= 1.37 * q -> 1.10 * q / lw
            else -> 1.51 * kv * e / (lw * lw * fy)
        }
        val vn = 0.6 * fy * 2 * h * tw * cv2                                         // G4-1
        val v = Shear(kv, cv2, vn, 0.9 * vn)

        d.put("Output", "M_p" to mp / 100, "M_FLB" to mFlb / 100, "M_WLB" to mWlb / 100, "M_a" to ma / 100, "V_c" to v.phiVn)
        d.put("Output_MaterialSection", "H" to hh, "t_w" to tw, "b_tf" to bt, "t_tf" to tt, "b_bf" to bb, "t_bf" to tb)
        d.put("Output_InputV", "L_b" to lb / 100, "C_b" to cb)
        material(d, i, grade)
        d.put("Output_Section(cm)", "b" to b, "h" to h, "r_y" to ry)
        d.put("Output_Section(cm^2)", "A" to s.a, "A_w" to 2 * h * tw)
        d.put("Output_Section(cm^3)", "S_x" to sx, "S_e" to se, "Z_x" to s.zx)
        d.put("Output_Section(cm^4)", "I_x" to s.ix, "I_y" to iy, "J" to j)
        d.put("Output_LBC(0)", "λ_f" to lf, "λ_pf" to lpf, "λ_rf" to lrf, "λ_w" to lw, "λ_pw" to lpw, "λ_rw" to lrw)
        d.put("Output_CUL(m)", "L_p" to lp / 100, "L_r" to lr / 100)
        d.put("Output_MomentCapacity", "M_p" to mp / 100, "M_FLB" to mFlb / 100, "M_WLB" to mWlb / 100,
            "M_LTB" to mLtb / 100, "M_n" to mn / 100, "${PHI}M_n" to ma / 100)
        shearDoc(d, v)
    }

    // ---------------------------------------------------------------- columns (E3, E7)

    /** Plate element for E7.1: width b, thickness t, limit λr, Table E7.1 c1/c2, count. */
    private class El(val b: Double, val t: Double, val lr: Double, val c1: Double, val c2: Double, val n: Int)

    /**
     * Column (built-up H: H, bf, tf, tw), Column_RHSS (H, bf, t), Column_CHSS (H = diameter D, t);
     * K, Lx, Ly. E3 flexural buckling about both axes (torsional/flexural-torsional
     * buckling, E4, not checked). Slender elements: E7 (2016) effective area, Pn = Fcr Ae, with
     * E7.1 effective widths for plates and E7.2 for round HSS. Sharp corners assumed for RHSS,
     * flat widths b = B - 3t (B4.1b(d)); the nominal wall t is used.
     */
    private fun column(d: Docs, i: Inp, grade: String, cat: String) {
        val e = i["E"]; val fy = i["F_y"]; val k = i["K"]; val lx = i["Lx"]; val ly = i["Ly"]
        val hh = i["H"]; val rE = sqrt(e / fy)
        val a: Double; val ixx: Double; val iyy: Double
        val els = ArrayList<El>()
        val lbc = LinkedHashMap<String, Any>()
        var round = false
        when (cat) {
            "Column" -> {
                val bf = i["bf"]; val tf = i["tf"]; val tw = i["tw"]; val h = hh - 2 * tf
                a = 2 * bf * tf + h * tw
                ixx = (bf * hh.pow(3) - (bf - tw) * h.pow(3)) / 12
                iyy = 2 * tf * bf.pow(3) / 12 + h * tw.pow(3) / 12
                val kc = (4 / sqrt(h / tw)).coerceIn(0.35, 0.76)
                els += El(bf / 2, tf, 0.64 * sqrt(kc * e / fy), 0.22, 1.49, 4)        // Table B4.1a case 2
                els += El(h, tw, 1.49 * rE, 0.18, 1.31, 1)                             // case 5
                lbc["λ_f"] = bf / 2 / tf; lbc["λ_rf"] = els[0].lr; lbc["λ_w"] = h / tw; lbc["λ_rw"] = els[1].lr
                d.put("Output_MaterialSection", "H" to hh, "b_f" to bf, "t_f" to tf, "t_w" to tw)
            }
            "Column_RHSS" -> {
                val bf = i["bf"]; val t = i["t"]
                a = 2 * t * (hh + bf - 2 * t)
                ixx = (bf * hh.pow(3) - (bf - 2 * t) * (hh - 2 * t).pow(3)) / 12
                iyy = (hh * bf.pow(3) - (hh - 2 * t) * (bf - 2 * t).pow(3)) / 12
                val lr = 1.40 * rE                                                     // Table B4.1a case 6
                els += El(bf - 3 * t, t, lr, 0.20, 1.38, 2)
                els += El(hh - 3 * t, t, lr, 0.20, 1.38, 2)
                lbc["λ_f"] = (bf - 3 * t) / t; lbc["λ_w"] = (hh - 3 * t) / t; lbc["λ_r"] = lr
                d.put("Output_MaterialSection", "H" to hh, "b_f" to bf, "t" to t)
            }
            else -> {
                val t = i["t"]; val di = hh - 2 * t
                a = PI * (hh * hh - di * di) / 4
                ixx = PI * (hh.pow(4) - di.pow(4)) / 64; iyy = ixx
                round = true
                lbc["λ"] = hh / t; lbc["λ_r"] = 0.11 * e / fy                          // Table B4.1a case 9
                d.put("Output_MaterialSection", "D" to hh, "t" to t)
            }
        }
        val rx = sqrt(ixx / a); val ry = sqrt(iyy / a)
        val kLx = k * lx; val kLy = k * ly
        val sl = max(kLx / rx, kLy / ry)
        val fe = PI * PI * e / (sl * sl)                                               // E3-4
        val fcr = if (fy / fe <= 2.25) 0.658.pow(fy / fe) * fy else 0.877 * fe        // E3-2, E3-3
        var ae = a
        if (round) {
            val dt = hh / i["t"]
            if (dt > 0.11 * e / fy) ae = (0.038 * e / (fy * dt) + 2.0 / 3) * a        // E7-7
        } else for (el in els) {
            val lam = el.b / el.t
            if (lam > el.lr * sqrt(fy / fcr)) {
                val fel = (el.c2 * el.lr / lam).pow(2) * fy                            // E7-5
                val be = el.b * (1 - el.c1 * sqrt(fel / fcr)) * sqrt(fel / fcr)        // E7-3
                ae -= el.n * (el.b - be) * el.t
            }
        }
        val pn = fcr * ae; val pa = 0.9 * pn                                            // E3-1 / E7-1, phi_c 0.90

        d.put("Output", "P_n" to pn, "P_a" to pa)
        d.put("Output_InputV", "Lx" to lx / 100, "Ly" to ly / 100, "K" to k)
        material(d, i, grade)
        d.put("Output_Section(cm)", "r_x" to rx, "r_y" to ry, "KL_x" to kLx, "KL_y" to kLy)
        d.put("Output_Section(cm^2)", "A_g" to a, "A_e" to ae)
        d.put("Output_Section(cm^4)", "I_x" to ixx, "I_y" to iyy)
        d.m["Output_LBC(0)"] = lbc
        d.put("Output_CSC", "KL/r" to sl, "F_e" to fe, "F_cr" to fcr)
        d.put("Output_AxialForce(kg)", "P_n" to pn, "${PHI}P_n" to pa)
    }

    // ---------------------------------------------------------------- base plates (J8, DG1)

    /**
     * Fields (from the input screens' checks W >= B, H >= N, N >= D, B >= bf): plate B x N
     * (B along bf, N along the column depth), thickness tp; concrete pedestal W x H (W along B,
     * H along N), so A2 = W H (as JOBS.md says); column depth D and flange width bf (CHSS: D the
     * diameter, no bf). P_p per J8-2 (partial area), phi_c = 0.65.
     * Plate (DG1 sec. 3.1): l = max(m, n, lambda n') for the H column, with lambda from
     * X = 4 d bf/(d+bf)^2 Pu/(phi_c Pp) taken at Pu = phi_c Pp (plate at the full concrete
     * bearing: X largest, conservative); for HSS DG1 uses 0.95 d, 0.95 bf (rectangular) or
     * 0.8 D (round) and no lambda term. Inverting t_min = l sqrt(2 Pu / (0.9 Fy B N)):
     * reported P_n = Fy B N tp^2 / (2 l^2) (nominal) and P_a = 0.9 P_n (the Pu this tp carries).
     */
    private fun basePlate(d: Docs, i: Inp, grade: String, cat: String) {
        val fy = i["F_y"]; val fc = i["fc"]; val b = i["B"]; val n = i["N"]; val tp = i["tp"]
        val w = i["W"]; val hc = i["H"]; val dd = i["D"]; val bf = i["bf"]
        val a1 = b * n; val a2 = w * hc
        val pp = min(0.85 * fc * a1 * sqrt(a2 / a1), 1.7 * fc * a1)                    // J8-2
        val phiPp = 0.65 * pp
        val cbpcd = LinkedHashMap<String, Any>()
        val l: Double
        when (cat) {
            "BasePlate_H" -> {
                val m = (n - 0.95 * dd) / 2; val nn = (b - 0.8 * bf) / 2
                val n1 = sqrt(dd * bf) / 4
                val x = 4 * dd * bf / (dd + bf).pow(2)                                   // DG1 eq. for X, Pu / (phi_c Pp) = 1
                val lam = min(1.0, 2 * sqrt(x) / (1 + sqrt(max(0.0, 1 - x))))
                l = maxOf(m, nn, lam * n1)
                cbpcd += listOf("m" to m, "n" to nn, "n'" to n1, "λ" to lam, "l" to l)
                d.put("Output_ColumnDimension(cm)", "d" to dd, "b_f" to bf)
            }
            "BasePlate_RHSS" -> {
                val m = (n - 0.95 * dd) / 2; val nn = (b - 0.95 * bf) / 2
                l = max(m, nn)
                cbpcd += listOf("m" to m, "n" to nn, "l" to l)
                d.put("Output_ColumnDimension(cm)", "d" to dd, "b_f" to bf)
            }
            else -> {
                val m = (n - 0.8 * dd) / 2; val nn = (b - 0.8 * dd) / 2
                l = max(m, nn)
                cbpcd += listOf("m" to m, "n" to nn, "l" to l)
                d.put("Output_ColumnDimension(cm)", "D" to dd)
            }
        }
        val pn = fy * b * n * tp * tp / (2 * l * l)
        val pa = 0.9 * pn

        d.put("Output", "P_p" to pp, "${PHI}P_p" to phiPp, "P_n" to pn, "P_a" to pa)
        d.put("Output_BasePlateDimension(cm)", "B" to b, "N" to n, "t_p" to tp)
        d.put("Output_ConcreteDimension(cm)", "W" to w, "H" to hc)
        material(d, i, grade, "Output_SteelProp(ksc)")
        d.put("Output_ConProp(ksc)", "f'_c" to fc)
        d.put("Output_ConStrength(kg)", "P_p" to pp, "${PHI}P_p" to phiPp)
        d.m["Output_CBPCD(cm)"] = cbpcd
        d.put("Output_AxialForce(kg)", "P_n" to pn, "${PHI}P_n" to pa)
    }

    // ---------------------------------------------------------------- shear tab (J2, J3, J4)

    /**
     * Single-plate shear tab, one vertical line of n bolts, single shear, load downward. Plate
     * length L = L_e_top + (n-1) L_d + L_e_bot (the screen keeps L_w <= L); L_w is the length of
     * the two fillet welds to the support; L_e_hor the horizontal edge distance of the bolt line.
     * Standard hole (Table J3.3M): d_h = d_b + 2 mm up to M22, + 3 mm from M24; net areas add 2 mm
     * per hole (B4.3b).
     */
    private fun shearTab(d: Docs, i: Inp, grade: String) {
        val fy = i["F_y"]; val fu = i["F_u"]; val fnv = i["F_nv"]; val fnt = i["F_nt"]; val fexx = i["F_EXX"]
        val t = i["t_p"]; val nb = i["n_bolt"]; val leg = i["leg_size"]
        val eTop = i["L_e_top"]; val eBot = i["L_e_bot"]; val s = i["L_d"]; val eHor = i["L_e_hor"]; val lw = i["L_w"]
        val size = i.s("bolt_size")
        val dbMm = size.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0
        val db = dbMm / 10
        val dh = db + if (dbMm < 24) 0.2 else 0.3
        val dn = dh + 0.2
        val lp = eTop + (nb - 1) * s + eBot
        // J4.2(a) shear yielding, phi 1.00
        val agv = lp * t; val rGv = 0.6 * fy * agv
        // J4.2(b) shear rupture, phi 0.75
        val anv = (lp - nb * dn) * t; val rNv = 0.6 * fu * anv
        // J4.3 block shear (Ubs = 1): shear along the bolt line from the top bolt to the bottom
        // edge, tension from the top bolt to the free edge
        val bAgv = (eBot + (nb - 1) * s) * t
        val bAnv = bAgv - (nb - 0.5) * dn * t
        val bAnt = (eHor - 0.5 * dn) * t
        val rBs = min(0.6 * fu * bAnv + fu * bAnt, 0.6 * fy * bAgv + fu * bAnt)       // J4-5
        // J3.10 bearing (deformation a design consideration) 2.4 d t Fu per bolt (J3-6a) and
        // tearout 1.2 lc t Fu per bolt (J3-6c); the group's tearout line takes per bolt the lesser
        // of the two. lc: bottom bolt to the bottom edge, the others to the next hole.
        val bear1 = 2.4 * db * t * fu
        val lcEdge = eBot - dh / 2; val lcIn = s - dh
        val rBear = nb * bear1
        val rTear = min(1.2 * lcEdge * t * fu, bear1) + (nb - 1) * min(1.2 * lcIn * t * fu, bear1)
        // J3.6 bolt shear, single plane, phi 0.75
        val ab = PI * db * db / 4
        val rBolt = nb * fnv * ab                                                      // J3-1
        // J2.4 fillet welds both sides, 0.6 FEXX on the throat 0.707 a, phi 0.75
        val a = leg / 10; val te = 0.707 * a
        val awe = 2 * te * lw
        val rWeld = 0.6 * fexx * awe                                                   // J2-3
        val phiGv = rGv; val phiNv = 0.75 * rNv; val phiBs = 0.75 * rBs; val phiBear = 0.75 * rBear
        val phiTear = 0.75 * rTear; val phiBolt = 0.75 * rBolt; val phiWeld = 0.75 * rWeld
        val phiRn = minOf(minOf(phiGv, phiNv, phiBs, phiBear), minOf(phiTear, phiBolt, phiWeld))

        d.put("Output", "${PHI}R_ngv" to phiGv, "${PHI}R_nnv" to phiNv, "${PHI}R_nbs" to phiBs,
            "${PHI}R_n_bearing" to phiBear, "${PHI}R_n_tear_out" to phiTear, "${PHI}R_n_bolt" to phiBolt,
            "${PHI}R_n_weld" to phiWeld, "${PHI}R_n" to phiRn)
        material(d, i, grade)
        d.put("Output_BoltGrade(ksc)", "boltType" to i.s("bolt_type"), "F_nv" to fnv, "F_nt" to fnt)
        d.put("Output_BoltSize", "boltSize" to size, "d_b" to db, "nBolt" to nb, "A_b" to ab)
        d.put("Output_WeldedGrade", "weldingMetalGrade" to i.s("welding_grade"), "F_EXX" to fexx)
        d.put("Output_WeldedSize", "a" to leg, "t_e" to te, "L_w" to lw, "A_we" to awe)
        d.put("Output_PlateDimensoin(cm)", "t_p" to t, "L_p" to lp, "Le_top" to eTop, "Le_bot" to eBot,
            "boltSpacing" to s, "edgeDistance" to eHor)
        d.put("Output_HoleSize(cm)", "d_h" to dh, "lc_edge" to lcEdge, "lc_inner" to lcIn)
        d.put("Output_ShearYieldingSteelPlate(kg)", "A_gv" to agv, "R_n" to rGv, "${PHI}R_n" to phiGv)
        d.put("Output_ShearRuptureSteelPlate(kg)", "A_nv" to anv, "R_n" to rNv, "${PHI}R_n" to phiNv)
        d.put("Output_BlockShearSteelPlate(cm^2)", "A_gv" to bAgv, "A_nv" to bAnv, "A_nt" to bAnt)
        d.put("Output_BlockShearSteelPlate(kg)", "R_n" to rBs, "${PHI}R_n" to phiBs)
        d.put("Output_BearingSteelPlate(kg)", "R_n" to rBear, "${PHI}R_n" to phiBear)
        d.put("Output_TearoutSteelPlate(kg)", "R_n" to rTear, "${PHI}R_n" to phiTear)
        d.put("Output_ShearBolts(kg)", "R_n" to rBolt, "${PHI}R_n" to phiBolt)
        d.put("Output_ShearWeld(kg)", "R_n" to rWeld, "${PHI}R_n" to phiWeld)
        d.put("Output_ShearTabConnection(kg)", "${PHI}R_n" to phiRn)
    }
}
