package com.zenvolix.ssisteeldesign.Plugin

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * As a singleton object, the Firestore handle, the section-title constants and the single
 * outputListener registration are shared by every caller in the process.
 */
object DBProvider {
    /**
     * Firestore handle for the default Firebase app. It is fetched once, when the object is first
     * used, and reused by every read, write and listener below.
     */
    val db: FirebaseFirestore = FirebaseFirestore.getInstance()

    // category title -> section title
    val MATERIAL_SECTION = "Material Section"
    /**
     * storeDataToItsModel stores each of these strings as a row's section_title, and filterResult
     * compares them with ==. The exact text, spelling included, is therefore both the heading
     * shown and the grouping key, and both sides refer to the constant rather than a literal so
     * they stay in step.
     */
    val INPUT_VARIABLES = "Input Variables"
    val MATERIAL_PROPERTIES = "Material Properties"

    // - Beam -
    val SECTION_PROPERTIES = "Section Properties"
    /**
     * Section used for all three "Output_LBC(...)" documents; those documents differ only in the
     * unit given to their rows.
     */
    val LWTR = "Limiting Width-to-Thickness Ratio"
    /**
     * Section used for the "Output_CSC" document, whose KL/r field is unitless and whose other
     * fields are in ksc.
     */
    val COMPRESSIVE_STRENTH = "Compressive Strength"
    /**
     * Heading for "Output_AxialForce(kg)" rows when the global category is not a base plate
     * category; otherwise AXIAL_FORCE_BP is used.
     */
    val AXIAL_FORCE = "Axial Force"
    /**
     * Section shared by the three "Output_CUL(...)" documents (no unit, m and ksc).
     */
    val UNBRACED_LENGTH = "Unbraced Length"
    /**
     * Section for "Output_MomentCapacity", whose rows are all given the unit kg-m.
     */
    val MOMENT_CAPACITY = "Moment Capacity"
    /**
     * Section for "Output_ShearCapacity"; C_v2 and k_v are unitless there and every other field is
     * in kg.
     */
    val SHEAR_CAPACITY = "Shear Capacity"

    // - Base Plate -
    val BASEPLATE_DIMENSOIN = "Base Plate Dimension"
    /**
     * Base plate sections, used only by the "Output_..." documents that belong to base plate
     * results.
     */
    val CONCRETE_DIMENSION = "Concrete Dimension"
    val COLUMN_DIMENSION = "Column Dimension"
    val STEEL_PROPERTIES = "Steel Properties"
    val CONCRETE_PROPERTIES = "Concrete Properties"
    /**
     * Section for "Output_CBPCD(cm)", where λ is unitless and the other fields are in cm.
     */
    val CRITICAL_PLATE = "Critical Plate Cantilever Dimension"
    /**
     * Section for "Output_ConStrength(kg)" rows, all in kg.
     */
    val CONCRETE_FORCE = "Nominal Bearing Strength of Concrete"
    /**
     * Replaces AXIAL_FORCE as the heading for axial force rows when
     * SectionDetailProvider.Section.categories is BasePlate_H, BasePlate_RHSS or BasePlate_CHSS.
     */
    val AXIAL_FORCE_BP = "Nominal Compressive Strength of Plate"

    // - Connection -
    val BOLT_GRADE = "Bolt Grade"
    /**
     * Connection sections, filled from the bolt, weld, plate and resistance documents of the
     * report list.
     */
    val BOLT_SIZE = "Bolt Size"
    val WELDED_GRADE = "Welded Grade"
    val WELDED_SIZE = "Welded Size"
    val PLATE_DIMENSION = "Plate Dimension"
    val HOLE_SIZE = "Hole Size"
    val SHEAR_YIELDING_STEEL_PLATE = "Shear Yeidling Resistance of Steel Plate"
    val SHEAR_RUPTURE_STEEL_PLATE = "Shear Rupture Resistance of Steel Plate"
    /**
     * Filled from both "Output_BlockShearSteelPlate" documents, so area rows (cm^2) and force rows
     * (kg) end up in one group.
     */
    val BLOCK_SHEAR_STEEL_PLATE = "Block Shear Resistance of Steel Plate"
    val BEARING_STEEL_PLATE = "Bearing Resistance of Steel Plate"
    val TEAR_OUT_STEEL_PLATE = "Tearout Resistance of Steel Plate"
    val SHEAR_BOLTS = "Shear Resistance of Bolts"
    val SHEAR_WELD = "Shear Resistance of Weld"
    /**
     * Last of the 32 section constants; filterResult gives each one a fixed rank from 1 to 32.
     */
    val SHEAR_TAB_CONNECTION = "Resistance of the Shear Tab Connection"

    /**
     * Writes a profile document at Users/<uid> with set(), which replaces any document already
     * there with exactly these seven fields. Nullable profile fields are stored as null values
     * rather than left out. The uid comes from a fresh UserProvider at call time, and the outcome
     * is only printed, so callers get no success or failure signal back.
     */
    fun saveUser_information(
        email: String,
        name: String,
        birthday: String?,
        gender: String?,
        job: String?,
        company: String?,
        consent_2020_04_03_agree: Boolean
    ) {
        // The map keys become the stored field names exactly as written, capital letters included.
        val map = hashMapOf(
            "Email" to email,
            "Name" to name,
            "Birthday" to birthday,
            "Gender" to gender,
            "Job" to job,
            "Company" to company,
            "Consent_2020_04_03_Agree" to consent_2020_04_03_agree
        )
        // The document ID is the current user's uid as text, so each user has one profile document
        // and a later call overwrites the earlier one.
        db.collection("Users").document(UserProvider().currentuser_uid().toString())
            .set(map)
            .addOnSuccessListener { println("Save User Information") }
            .addOnFailureListener { exception ->
                println("Save User Information Fail $exception")
            }
    }


    /**
     * Saves a beam's dimensions and design inputs under Beam_DS/<steelGrade>/<colName>/Input,
     * together with E, F_u and F_y. The Firestore work is asynchronous, so the function returns
     * before anything is stored.
     */
    fun savePropDS(
        input_H: Double,
        input_bf: Double,
        input_tf: Double,
        input_tw: Double,
        input_Lb: Double,
        input_a: Double,
        input_Cb: Double,
        input_c: Double,
        steelGrade: String
    ) {
        // Declared without a value and assigned once below, after the shared provider values have
        // been read.
        val map: MutableMap<String, Any>
        println("Save DS Prop")
        // colName names the subcollection and must be set in SectionDetailProvider.Section before
        // the call. If it is null, !! throws a NullPointerException before any Firestore work
        // starts.
        val colName = SectionDetailProvider.Section.colName!!
        // The three steel properties come from the shared SteelGradeProvider.Prop; the steelGrade
        // argument only names the document in the path. Each !! throws if that property is still
        // null.
        val e = SteelGradeProvider.Prop.e!!
        val f_u = SteelGradeProvider.Prop.f_u!!
        val f_y = SteelGradeProvider.Prop.f_y!!

        // Inputs are stored as given, with no range checks, so zero or negative values reach the
        // store unchanged.
        map = hashMapOf(
            "H" to input_H,
            "bf" to input_bf,
            "tf" to input_tf,
            "tw" to input_tw,
            "Lb" to input_Lb,
            "a" to input_a,
            "Cb" to input_Cb,
            "c" to input_c,

            "E" to e,
            "F_u" to f_u,
            "F_y" to f_y
        )

        println("DS Prop, $colName")

        // The whole subcollection is read first, and the write happens only if it holds no
        // documents at all. Any existing document for this grade and section, Input or otherwise,
        // stops the save.
        db.collection("Beam_DS").document(steelGrade).collection(colName).get()
            .addOnSuccessListener { result ->
                if (result.isEmpty) {
                    println("Save DS Prop in")
                    // set() on the fixed ID "Input" keeps one input document per grade and
                    // section. The nested callbacks only log.
                    db.collection("Beam_DS").document(steelGrade).collection(colName)
                        .document("Input")
                        .set(map)
                        .addOnSuccessListener { println("Save DS Successful") }
                        .addOnFailureListener { e -> println("DS Prop Error $e") }
                } else {
                    // In this branch the passed values are not written, and the stored documents
                    // keep their earlier contents.
                    println("Already has DS Prop in the store.")
                    println("DS Prop: $result")
                }

            }
            .addOnFailureListener { exception ->
                Log.d("ADD_FAIL", "DS, Get failed with", exception)
                // A failed read is only logged: no write is attempted and the caller is not told.
                println("DS Prop Add Fail $exception")
            }


    }

    /**
     * Same check-then-write flow as savePropDS, under Beam_SS, with btf, ttf, bbf and tbf stored
     * in place of bf and tf.
     */
    fun savePropSS(
        input_H: Double,
        input_btf: Double,
        input_ttf: Double,
        input_tw: Double,
        input_bbf: Double,
        input_tbf: Double,
        input_Lb: Double,
        input_a: Double,
        input_Cb: Double,
        input_c: Double,
        steelGrade: String
    ) {
        val map: MutableMap<String, Any>
        println("Save SS Prop")
        // Same preconditions as the other save functions: colName and the three steel properties
        // must already be set, or !! throws here.
        val colName = SectionDetailProvider.Section.colName!!
        val e = SteelGradeProvider.Prop.e!!
        val f_u = SteelGradeProvider.Prop.f_u!!
        val f_y = SteelGradeProvider.Prop.f_y!!

        // Ten input fields plus the three steel properties; the keys are the exact field names
        // stored in the Input document.
        map = hashMapOf(
            "H" to input_H,
            "btf" to input_btf,
            "ttf" to input_ttf,
            "tw" to input_tw,
            "bbf" to input_bbf,
            "tbf" to input_tbf,
            "Lb" to input_Lb,
            "a" to input_a,
            "Cb" to input_Cb,
            "c" to input_c,

            "E" to e,
            "F_u" to f_u,
            "F_y" to f_y
        )

        // The emptiness check runs on Beam_SS/<steelGrade>/<colName>, the same path the write
        // below uses.
        db.collection("Beam_SS").document(steelGrade).collection(colName).get()
            .addOnSuccessListener { result ->
                if (result.isEmpty) {
                    println("Save SS Prop in")
                    db.collection("Beam_SS").document(steelGrade).collection(colName)
                        .document("Input")
                        .set(map)
                        .addOnSuccessListener { println("Save SS Successful") }
                        .addOnFailureListener { e -> println("SS Prop Error $e") }
                } else {
                    // The existing data is left as it is and the new values are discarded.
                    println("Already has SS Prop in the store.")
                    println("DS Prop: $result")
                }

            }
            .addOnFailureListener { exception ->
                Log.d("ADD_FAIL", "SS, Get failed with", exception)
                println("SS Prop Add Fail $exception")
            }
    }

    /**
     * Column variant of the flow: stores H, bf, tf, tw, the lengths Lx and Ly and K under
     * Column/<steelGrade>/<colName>/Input, but only while that subcollection is empty.
     */
    fun savePropColumn(
        input_H: Double,
        input_bf: Double,
        input_tf: Double,
        input_tw: Double,
        input_Lx: Double,
        input_Ly: Double,
        input_K: Double,
        steelGrade: String
    ) {
        val map: MutableMap<String, Any>
        println("Save DS Prop")
        // Throws before any Firestore call if the section name or any steel property has not been
        // set.
        val colName = SectionDetailProvider.Section.colName!!
        val e = SteelGradeProvider.Prop.e!!
        val f_u = SteelGradeProvider.Prop.f_u!!
        val f_y = SteelGradeProvider.Prop.f_y!!

        // No beam-only fields such as Lb or Cb are included; the stored document holds exactly
        // these ten fields.
        map = hashMapOf(
            "H" to input_H,
            "bf" to input_bf,
            "tf" to input_tf,
            "tw" to input_tw,
            "Lx" to input_Lx,
            "Ly" to input_Ly,
            "K" to input_K,
            "E" to e,
            "F_u" to f_u,
            "F_y" to f_y
        )

        // A read of the entire subcollection decides whether to write, so one earlier document of
        // any name blocks the save.
        db.collection("Column").document(steelGrade).collection(colName).get()
            .addOnSuccessListener { result ->
                if (result.isEmpty) {
                    println("Save Column Prop in")
                    db.collection("Column").document(steelGrade).collection(colName)
                        .document("Input")
                        .set(map)
                        .addOnSuccessListener { println("Save Column Successful") }
                        .addOnFailureListener { e -> println("Column Prop Error $e") }
                } else {
                    // No update is made here; the earlier Input document stays in force.
                    println("Already has Column Prop in the store.")
                    println("Column Prop: $result")
                }

            }
            .addOnFailureListener { exception ->
                Log.d("ADD_FAIL", "SS, Get failed with", exception)
                // Only logged; the caller cannot tell a failed read from a successful save.
                println("Column Prop Add Fail $exception")
            }
    }

    /**
     * Column variant for Column_CHSS, storing only H and t as section dimensions along with the
     * lengths, K and the steel properties.
     */
    fun savePropCHSS(
        input_H: Double,
        input_t: Double,
        input_Lx: Double,
        input_Ly: Double,
        input_K: Double,
        steelGrade: String
    ) {
        val map: MutableMap<String, Any>
        println("Save CHSS Prop")
        // All four provider values are read up front, so a missing one throws before the read
        // starts.
        val colName = SectionDetailProvider.Section.colName!!
        val e = SteelGradeProvider.Prop.e!!
        val f_u = SteelGradeProvider.Prop.f_u!!
        val f_y = SteelGradeProvider.Prop.f_y!!

        map = hashMapOf(
            "H" to input_H,
            "t" to input_t,
            "Lx" to input_Lx,
            "Ly" to input_Ly,
            "K" to input_K,
            "E" to e,
            "F_u" to f_u,
            "F_y" to f_y
        )

        // The write below uses the same path; this read only tests whether the subcollection
        // already has documents.
        db.collection("Column_CHSS").document(steelGrade).collection(colName).get()
            .addOnSuccessListener { result ->
                if (result.isEmpty) {
                    println("Save CHSS Prop in")
                    // The fixed "Input" document ID means repeated saves would target the same
                    // document, but the emptiness check above stops them first.
                    db.collection("Column_CHSS").document(steelGrade).collection(colName)
                        .document("Input")
                        .set(map)
                        .addOnSuccessListener { println("Save Column_CHSS Successful") }
                        .addOnFailureListener { e -> println("Column_CHSS Prop Error $e") }
                } else {
                    println("Already has CHSS Prop in the store.")
                    println("CHSS Prop: $result")
                }

            }
            .addOnFailureListener { exception ->
                Log.d("ADD_FAIL", "SS, Get failed with", exception)
                println("CSHH Prop Add Fail $exception")
            }
    }

    /**
     * Column variant for Column_RHSS, storing H, bf and t plus the lengths, K and the steel
     * properties.
     */
    fun savePropRHSS(
        input_H: Double,
        input_bf: Double,
        input_t: Double,
        input_Lx: Double,
        input_Ly: Double,
        input_K: Double,
        steelGrade: String
    ) {
        val map: MutableMap<String, Any>
        println("Save RHSS Prop")
        val colName = SectionDetailProvider.Section.colName!!
        val e = SteelGradeProvider.Prop.e!!
        val f_u = SteelGradeProvider.Prop.f_u!!
        val f_y = SteelGradeProvider.Prop.f_y!!

        // The nine fields are stored as a flat map; a HashMap keeps no insertion order, so field
        // order in the store is not meaningful.
        map = hashMapOf(
            "H" to input_H,
            "bf" to input_bf,
            "t" to input_t,
            "Lx" to input_Lx,
            "Ly" to input_Ly,
            "K" to input_K,
            "E" to e,
            "F_u" to f_u,
            "F_y" to f_y
        )

        // Same rule as the other savers: write only if Column_RHSS/<steelGrade>/<colName> is still
        // empty.
        db.collection("Column_RHSS").document(steelGrade).collection(colName).get()
            .addOnSuccessListener { result ->
                if (result.isEmpty) {
                    println("Save RHSS Prop in")
                    db.collection("Column_RHSS").document(steelGrade).collection(colName)
                        .document("Input")
                        .set(map)
                        .addOnSuccessListener { println("Save Column_RHSS Successful") }
                        .addOnFailureListener { e -> println("Column_RHSS Prop Error $e") }
                } else {
                    // Existing data wins; the passed values are dropped.
                    println("Already has RHSS Prop in the store.")
                    println("CHSS Prop: $result")
                }

            }
            .addOnFailureListener { exception ->
                Log.d("ADD_FAIL", "RHSS, Get failed with", exception)
                println("RHSS Prop Add Fail $exception")
            }
    }

    /**
     * Stores base plate inputs for an H section under BasePlate_H: fc, the plate sizes B, N and
     * tp, W, H, D and bf, plus the steel properties.
     */
    fun saveProp_BP_H(
        input_fc: Double,
        input_B: Double,
        input_N: Double,
        input_tp: Double,
        input_W: Double,
        input_H: Double,
        input_D: Double,
        input_bf: Double,
        steelGrade: String
    ) {
        val map: MutableMap<String, Any>
        println("Save H Base Plate Prop")
        // The section name and steel properties must be set in the shared providers before the
        // call, or !! throws here.
        val colName = SectionDetailProvider.Section.colName!!
        val e = SteelGradeProvider.Prop.e!!
        val f_u = SteelGradeProvider.Prop.f_u!!
        val f_y = SteelGradeProvider.Prop.f_y!!

        // Both input_H and input_D are stored under their own keys; nothing here relates them or
        // checks them against each other.
        map = hashMapOf(
            "fc" to input_fc,
            "B" to input_B,
            "N" to input_N,
            "tp" to input_tp,
            "W" to input_W,
            "D" to input_D,
            "H" to input_H,
            "bf" to input_bf,
            "E" to e,
            "F_u" to f_u,
            "F_y" to f_y
        )

        // The write below happens only if this subcollection read returns no documents.
        db.collection("BasePlate_H").document(steelGrade).collection(colName).get()
            .addOnSuccessListener { result ->
                if (result.isEmpty) {
                    println("Save H Base Plate Prop in")
                    db.collection("BasePlate_H").document(steelGrade).collection(colName)
                        .document("Input")
                        .set(map)
                        .addOnSuccessListener { println("Save H Base Plate Prop Successful") }
                        .addOnFailureListener { e -> println("H Base Plate Prop Error $e") }
                } else {
                    // Earlier base plate inputs are kept, and this call's values are not written.
                    println("Already has H Base Plate Prop in the store.")
                    println("Base Plate Prop: $result")
                }

            }
            .addOnFailureListener { exception ->
                Log.d("ADD_FAIL", "SS, Get failed with", exception)
                println("H Base Plate Prop Add Fail $exception")
            }
    }

    /**
     * Same fields and flow as saveProp_BP_H, stored under BasePlate_RHSS.
     */
    fun saveProp_BP_RHSS(
        input_fc: Double,
        input_B: Double,
        input_N: Double,
        input_tp: Double,
        input_W: Double,
        input_H: Double,
        input_D: Double,
        input_bf: Double,
        steelGrade: String
    ) {
        val map: MutableMap<String, Any>
        println("Save RHSS Base Plate Prop")
        // Precondition as in the other savers: a null section name or steel property throws before
        // the read.
        val colName = SectionDetailProvider.Section.colName!!
        val e = SteelGradeProvider.Prop.e!!
        val f_u = SteelGradeProvider.Prop.f_u!!
        val f_y = SteelGradeProvider.Prop.f_y!!

        map = hashMapOf(
            "fc" to input_fc,
            "B" to input_B,
            "N" to input_N,
            "tp" to input_tp,
            "W" to input_W,
            "D" to input_D,
            "H" to input_H,
            "bf" to input_bf,
            "E" to e,
            "F_u" to f_u,
            "F_y" to f_y
        )

        // Emptiness check on BasePlate_RHSS/<steelGrade>/<colName>, the path the write below
        // targets.
        db.collection("BasePlate_RHSS").document(steelGrade).collection(colName).get()
            .addOnSuccessListener { result ->
                if (result.isEmpty) {
                    println("Save RHSS Base Plate Prop in")
                    db.collection("BasePlate_RHSS").document(steelGrade).collection(colName)
                        .document("Input")
                        .set(map)
                        .addOnSuccessListener { println("Save RHSS Base Plate Prop Successful") }
                        .addOnFailureListener { e -> println("RHSS Base Plate Prop Error $e") }
                } else {
                    // The new values are discarded when any document already exists.
                    println("Already has RHSS Base Plate Prop in the store.")
                    println("Base Plate Prop: $result")
                }

            }
            .addOnFailureListener { exception ->
                Log.d("ADD_FAIL", "SS, Get failed with", exception)
                println("RHSS Base Plate Prop Add Fail $exception")
            }
    }

    /**
     * Base plate variant for BasePlate_CHSS; it takes no bf, so the stored map has one field fewer
     * than the other two base plate savers.
     */
    fun saveProp_BP_CHSS(
        input_fc: Double,
        input_B: Double,
        input_N: Double,
        input_tp: Double,
        input_W: Double,
        input_H: Double,
        input_D: Double,
        steelGrade: String
    ) {
        val map: MutableMap<String, Any>
        println("Save CHSS Base Plate Prop")
        // A null section name or steel property throws here, before any Firestore call.
        val colName = SectionDetailProvider.Section.colName!!
        val e = SteelGradeProvider.Prop.e!!
        val f_u = SteelGradeProvider.Prop.f_u!!
        val f_y = SteelGradeProvider.Prop.f_y!!

        // Ten fields in all: seven inputs and the three steel properties.
        map = hashMapOf(
            "fc" to input_fc,
            "B" to input_B,
            "N" to input_N,
            "tp" to input_tp,
            "W" to input_W,
            "D" to input_D,
            "H" to input_H,
            "E" to e,
            "F_u" to f_u,
            "F_y" to f_y
        )

        // The save goes ahead only if BasePlate_CHSS/<steelGrade>/<colName> is empty.
        db.collection("BasePlate_CHSS").document(steelGrade).collection(colName).get()
            .addOnSuccessListener { result ->
                if (result.isEmpty) {
                    println("Save CHSS Base Plate Prop in")
                    db.collection("BasePlate_CHSS").document(steelGrade).collection(colName)
                        .document("Input")
                        .set(map)
                        .addOnSuccessListener { println("Save CHSS Base Plate Prop Successful") }
                        .addOnFailureListener { e -> println("CHSS Base Plate Prop Error $e") }
                } else {
                    // No write in this branch; the stored inputs remain the earlier ones.
                    println("Already has CHSS Base Plate Prop in the store.")
                    println("Base Plate Prop: $result")
                }

            }
            .addOnFailureListener { exception ->
                Log.d("ADD_FAIL", "SS, Get failed with", exception)
                println("CHSS Base Plate Prop Add Fail $exception")
            }
    }

    /**
     * Besides the steel grade values, this also needs BoltTypeProvider.BoltType and
     * WeldGradeProvider.WeldGrade to be set. Their !! throws if they are null.
     */
    fun saveProp_Connection(
        input_tp: Double,

        input_boltType: String,
        input_boltSize: String,
        input_nBolt: Double,

        input_weldingGrade: String,
        input_legSize: Double,
        input_L_e_top: Double,
        input_L_e_bot: Double,
        input_L_d: Double,
        input_L_e_hor: Double,
        input_L_w: Double,
        steelGrade: String
    ) {
        // Assigned once below, after every provider value has been read.
        val map: MutableMap<String, Any>
        println("Save Connection Prop")
        val colName = SectionDetailProvider.Section.colName!!
        // The bolt strengths and the weld strength come from the selected bolt type and weld grade
        // providers, while input_boltType and input_weldingGrade supply only the names stored
        // beside them.
        val f_nv: Double = BoltTypeProvider.BoltType.f_nv!!
        val f_nt: Double = BoltTypeProvider.BoltType.f_nt!!
        val f_EXX: Double = WeldGradeProvider.WeldGrade.f_EEX!!
        val e = SteelGradeProvider.Prop.e!!
        val f_u = SteelGradeProvider.Prop.f_u!!
        val f_y = SteelGradeProvider.Prop.f_y!!

        // The map mixes String and Double values, which MutableMap<String, Any> allows; each is
        // stored with its own Firestore type.
        map = hashMapOf(
            "bolt_type" to input_boltType,
            "F_nv" to f_nv,
            "F_nt" to f_nt,
            "bolt_size" to input_boltSize,
            "n_bolt" to input_nBolt,

            "welding_grade" to input_weldingGrade,
            "F_EXX" to f_EXX,
            "leg_size" to input_legSize,

            "t_p" to input_tp,
            "L_e_top" to input_L_e_top,
            "L_e_bot" to input_L_e_bot,
            "L_d" to input_L_d,
            "L_e_hor" to input_L_e_hor,
            "L_w" to input_L_w,

            "E" to e,
            "F_u" to f_u,
            "F_y" to f_y
        )

        // Connection inputs go to the Connection2 collection; the write below happens only if this
        // subcollection read finds no documents.
        db.collection("Connection2").document(steelGrade).collection(colName)
            .get()
            .addOnSuccessListener { result ->
                if (result.isEmpty) {
                    println("Save Conection Prop in")
                    db.collection("Connection2").document(steelGrade).collection(colName)
                        .document("Input")
                        .set(map)
                        .addOnSuccessListener { println("Save Connection Prop Successful") }
                        .addOnFailureListener { e -> println("Connection Prop Error $e") }
                } else {
                    // An existing document stops the save, so the earlier connection inputs stay
                    // in force.
                    println("Already has Connection Prop in the store.")
                    println("Connection Prop: $result")
                }

            }
            .addOnFailureListener { exception ->
                Log.d("ADD_FAIL", "SS, Get failed with", exception)
                println("CHSS Connection Prop Add Fail $exception")
            }
    }

    /**
     * Stores a rectangular beam section's inputs under Beam_RHSS. The keys use underscore names
     * such as t_w and b_tf, unlike the other beam savers.
     */
    fun saveProp_Beam_RHSS(
        input_H: Double,

        input_t_w: Double,

        input_b_tf: Double,
        input_t_tf: Double,

        input_b_bf: Double,
        input_t_bf: Double,

        input_C_b: Double,
        input_L_b: Double,
        steelGrade: String
    ) {
        val map: MutableMap<String, Any>
        println("Save Beam RHSS Prop")
        // Throws before the read if the section name or any steel property is unset.
        val colName = SectionDetailProvider.Section.colName!!
        val e = SteelGradeProvider.Prop.e!!
        val f_u = SteelGradeProvider.Prop.f_u!!
        val f_y = SteelGradeProvider.Prop.f_y!!

        // H, the web and flange values, C_b and L_b, plus E, F_u and F_y; nothing is validated
        // before storing.
        map = hashMapOf(
            "H" to input_H,
            "t_w" to input_t_w,
            "b_tf" to input_b_tf,
            "t_tf" to input_t_tf,
            "b_bf" to input_b_bf,
            "t_bf" to input_t_bf,
            "C_b" to input_C_b,
            "L_b" to input_L_b,

            "E" to e,
            "F_u" to f_u,
            "F_y" to f_y
        )

        // Write only if Beam_RHSS/<steelGrade>/<colName> has no documents yet.
        db.collection("Beam_RHSS").document(steelGrade).collection(colName).get()
            .addOnSuccessListener { result ->
                if (result.isEmpty) {
                    println("Save Beam RHSS Prop in")
                    db.collection("Beam_RHSS").document(steelGrade).collection(colName)
                        .document("Input")
                        .set(map)
                        .addOnSuccessListener { println("Save Beam RHSS Prop Successful") }
                        .addOnFailureListener { e -> println("Beam RHSS Prop Error $e") }
                } else {
                    // The existing document is left untouched and this call's values are dropped.
                    println("Already has Beam RHSS Prop in the store.")
                    println("Beam RHSS Prop: $result")
                }

            }
            .addOnFailureListener { exception ->
                Log.d("ADD_FAIL", "SS, Get failed with", exception)
                println("Beam RHSS Prop Add Fail $exception")
            }
    }

    /**
     * Watches <categoies>/<steelGrade>/<colName>/Output. On the first snapshot in which that
     * document exists, it appends each recognised field to MomentProvider.Output.moments as a
     * ranked MomentModel, sorts them into moments_sorted, clears both empty flags and stops
     * listening. Snapshots without the document are only logged, so the listener keeps waiting
     * until the document appears.
     */
    fun listenOutput(categoies: String, steelGrade: String, colName: String) {
        // To read what a save function wrote next to its Input document, callers must pass the
        // same collection name, grade and section name.
        val docRef = db.collection(categoies).document(steelGrade)
            .collection(colName).document("Output")
        // The registration is stored in outputListener so stopListen can detach it. A new call
        // replaces the stored registration, so only the latest listener can be reached through it.
        outputListener = docRef.addSnapshotListener { snapshot, e ->
            if (e != null) {
                // An error ends only this callback; the listener itself is not removed.
                println("Listen to output is fail by $e")
                return@addSnapshotListener
            }

            // A missing document is the normal state until the Output document is written. That
            // case goes to the else branch and the listener stays active.
            if (snapshot != null && snapshot.exists()) {

                // data is not null here because exists() was checked, so the !! below cannot
                // throw.
                val data = snapshot.data

                for (key in data!!.keys) {
                    // title starts as the text "null" and every matched branch overwrites it;
                    // unmatched keys never use it.
                    var title = "null"
                    // The value is kept as text via toString(), so a stored 12345.6 becomes
                    // "12345.6", with no rounding and no unit.
                    val cap = data[key].toString()
                    val info = "This is an output of $key - $cap"
                    println(info)
                    // Each recognised key gets a fixed rank from 0 to 19, and that rank, not the
                    // order in which Firestore returns keys, sets its place in moments_sorted.
                    // Example: a document with M_a and M_p adds ranks 6 and 0, so M_p sorts first.
                    when (key) {
                        "M_p" -> {
                            // Ranks 0 to 5 are the individual moment checks; the factored moment
                            // M_a follows at 6.
                            title = "Plastic Bending Moment"
                            MomentProvider.Output.moments.add(MomentModel(0, title, cap))
                        }
                        "M_CFY" -> {
                            title = "Compression Flange Yielding Moment"
                            MomentProvider.Output.moments.add(MomentModel(1, title, cap))
                        }
                        "M_LTB" -> {
                            title = "Lateral Torsional Buckling Moment"
                            MomentProvider.Output.moments.add(MomentModel(2, title, cap))
                        }
                        "M_FLB" -> {
                            title = "Flange Local Buckling Moment"
                            MomentProvider.Output.moments.add(MomentModel(3, title, cap))
                        }
                        "M_WLB" -> {
                            title = "Web Local Buckling Moment"
                            MomentProvider.Output.moments.add(MomentModel(4, title, cap))
                        }
                        "M_TFY" -> {
                            title = "Tension Flange Yielding Moment"
                            MomentProvider.Output.moments.add(MomentModel(5, title, cap))
                        }
                        "M_a" -> {
                            title = "Factored Nominal Moment (\u03D5Mn)"
                            MomentProvider.Output.moments.add(MomentModel(6, title, cap))
                        }
                        "V_c" -> {
                            // Shear strength takes rank 7, directly after the factored moment.
                            title = "Factored Nominal Shear Strength (\u03D5Vn)"
                            MomentProvider.Output.moments.add(MomentModel(7, title, cap))
                        }
                        "P_p" -> {
                            // Ranks 8 and 9 hold the concrete bearing values that appear in base
                            // plate results.
                            title = "Nominal Bearing Strength of Concrete (Pp)"
                            MomentProvider.Output.moments.add(MomentModel(8, title, cap))
                        }
                        "\u03D5P_p" -> {
                            title = "Factored Nominal Bearing Strength of Concrete (\u03D5Pp)"
                            MomentProvider.Output.moments.add(MomentModel(9, title, cap))
                        }
                        "P_n" -> {
                            title = "Nominal Compressive Strength (Pn)"
                            // Base plate categories keep rank 10 but get a title naming the steel
                            // base plate; every other category uses the general title set just
                            // above.
                            if (categoies in listOf("BasePlate_CHSS", "BasePlate_RHSS", "BasePlate_H")) {
                                title = "Nominal Compressive Strength of Steel Base Plate (Pn)"
                                MomentProvider.Output.moments.add(MomentModel(10, title, cap))
                            } else {
                                MomentProvider.Output.moments.add(MomentModel(10, title, cap))
                            }
                        }
                        "P_a" -> {
                            title = "Factored Nominal Compressive Strength (\u03D5Pn)"
                            // Same rule as P_n: the base plate categories change only the title,
                            // and the rank stays 11.
                            if (categoies in listOf("BasePlate_CHSS", "BasePlate_RHSS", "BasePlate_H")) {
                                title = "Factored Nominal Compressive Strength of Steel Base Plate (\u00D8Pn)"
                                MomentProvider.Output.moments.add(MomentModel(11, title, cap))
                            } else {
                                MomentProvider.Output.moments.add(MomentModel(11, title, cap))
                            }
                        }
                        "\u03D5R_ngv" -> {
                            // Ranks 12 to 19 hold the connection resistances, in the same order as
                            // their report sections.
                            title = "Factored Shear Yielding Resistance (\u03D5Rn,gv)"
                            MomentProvider.Output.moments.add(MomentModel(12, title, cap))
                        }
                        "\u03D5R_nnv" -> {
                            title = "Factored Shear Rupture Resistance (\u03D5Rn,nv)"
                            MomentProvider.Output.moments.add(MomentModel(13, title, cap))
                        }
                        "\u03D5R_nbs" -> {
                            title = "Factored Block Shear Rupture Resistance (\u03D5Rn,bs)"
                            MomentProvider.Output.moments.add(MomentModel(14, title, cap))
                        }
                        "\u03D5R_n_bearing" -> {
                            title = "Factored Bearing Resistance (\u03D5Rn,bearing)"
                            MomentProvider.Output.moments.add(MomentModel(15, title, cap))
                        }
                        "\u03D5R_n_tear_out" -> {
                            title = "Factored Tearout Resistance (\u03D5Rn,tearout)"
                            MomentProvider.Output.moments.add(MomentModel(16, title, cap))
                        }
                        "\u03D5R_n_bolt" -> {
                            title = "Factored Bolt Resistance (\u03D5Rn,bolt)"
                            MomentProvider.Output.moments.add(MomentModel(17, title, cap))
                        }
                        "\u03D5R_n_weld" -> {
                            title = "Factored Weld Resistance (\u03D5Rn,weld)"
                            MomentProvider.Output.moments.add(MomentModel(18, title, cap))
                        }
                        "\u03D5R_n" -> {
                            title = "Factored Shear Connection Resistance"
                            MomentProvider.Output.moments.add(MomentModel(19, title, cap))
                        }
                        else -> {
                            // Fields without a branch are logged and skipped; a new output field
                            // appears only once a branch with a rank is added here.
                            val subtitle = "what is this output data, $key: $cap"
                            println(subtitle)
                        }
                    }
                }

                // The sort runs over the whole moments list, which this callback only appends to,
                // so entries from earlier calls are sorted along with the new ones. sortedWith is
                // stable, so entries with equal ranks keep their insertion order.
                MomentProvider.Output.moments_sorted = MomentProvider.Output.moments.sortedWith(
                    compareBy { it.rank }
                )
                println("Size of output: ${MomentProvider.Output.moments.size}")
                // moments_sorted was assigned just above, so the !! cannot fail here.
                println("output: ${MomentProvider.Output.moments_sorted!!}")
                for (cap in MomentProvider.Output.moments_sorted!!) {
                    val msg = "Sorted output: ${cap.title}, ${cap.capacity}"
                    println(msg)
                }

                // Both flags are cleared whenever an Output document arrives, whether or not it
                // held an M_a or P_n field.
                MomentProvider.Output.maIsEmpty = false
                MomentProvider.Output.pnIsEmpty = false

                // Calling stopListen from inside the callback makes this a one-shot read: after
                // the first existing Output document is handled, later changes are not delivered
                // through outputListener.
                stopListen(categoies, steelGrade, colName)
            } else {
                // Logged only; the callback returns and the next snapshot is handled the same way.
                println("Current output is null")
            }
        }
    }

    // The listener listenOutput attached last, which stopListen removes.
    private var outputListener: ListenerRegistration? = null

    /**
     * Detaches the listener listenOutput attached, through outputListener. The path arguments are
     * used only to build a second listener on the same document, which is removed in this same
     * call.
     */
    fun stopListen(categories: String, steelGrade: String, colName: String) {
        // remove listener
        val docRef =
            db.collection(categories).document(steelGrade).collection(colName).document("Output")
        // This registration is created and then removed right away, so its callback has no part in
        // stopping the output listener; it would only print if it ran with a null snapshot.
        val registration = docRef.addSnapshotListener { snapshot, e ->
            if (snapshot == null) {
                println("Error fetching document: $e")
            }
        }
        println("Stop listen to output")
        registration.remove()
        // ?. skips the call when listenOutput has never run. The field is not reset afterwards, so
        // a later stopListen calls remove() again on the same registration.
        outputListener?.remove()
    }

    /* Export Full Report */

    fun exportFullReport(categories: String, steelGrade: String, colName: String) {
        // Builds the full report for one category, grade and section: it resets the shared
        // results, fetches every report document concurrently, groups the rows into sections and
        // then sends the gallery event to the UI.
        println("Full Report: Export 1")
        // A new report starts from no rows and waits for its own export.
        MomentProvider.Output.results.clear()
        // Stays false from here until the later grouping step marks the export done, so a report
        // being built can be told apart from a finished one.
        MomentProvider.Output.exportFullReportIsDone = false

        // Fixed names of the 42 report documents. Names missing for the chosen category are
        // skipped by requestResults, so one list serves every category. Each name must equal a
        // branch of storeDataToItsModel character for character, spelling included, or its rows
        // are dropped.
        val list = listOf(
                "Output_MaterialSection",
                "Output_InputV",
                "Output_MaterialProp(ksc)",
                "Output_Section(0)",
                "Output_Section(cm)",
                "Output_Section(cm^2)",
                "Output_Section(cm^3)",
                "Output_Section(cm^4)",
                "Output_Section(cm^6)",
                "Output_LBC(0)",
                "Output_CUL(0)",
                "Output_CUL(ksc)",
                "Output_CUL(m)",
                "Output_MomentCapacity",
                "Output_ShearCapacity",
                "Output_LBC(cm)",
                "Output_LBC(ksc)",
                "Output_Section(ksc)",
                "Output_CSC",
                "Output_AxialForce(kg)",

                "Output_BasePlateDimension(cm)",
                "Output_ConcreteDimension(cm)",
                "Output_ColumnDimension(cm)",
                "Output_SteelProp(ksc)",
                "Output_ConProp(ksc)",
                "Output_ConStrength(kg)",
                "Output_CBPCD(cm)",

                "Output_BoltGrade(ksc)",
                "Output_BoltSize",
                "Output_WeldedGrade",
                "Output_WeldedSize",

                "Output_PlateDimensoin(cm)",
                "Output_HoleSize(cm)",

                "Output_ShearYieldingSteelPlate(kg)",
                "Output_ShearRuptureSteelPlate(kg)",
                "Output_BlockShearSteelPlate(cm^2)",
                "Output_BlockShearSteelPlate(kg)",
                "Output_BearingSteelPlate(kg)",
                "Output_TearoutSteelPlate(kg)",

                "Output_ShearBolts(kg)",
                "Output_ShearWeld(kg)",
                "Output_ShearTabConnection(kg)",

        )

        // Runs on the main dispatcher, and the async children inherit it. Each fetch suspends at
        // await() without blocking, and each storeDataToItsModel call then runs on the main thread
        // one at a time, so appends to the shared results list never overlap.
        CoroutineScope(Dispatchers.Main).launch  {
            // List to store deferred operations (Deferred represents a result that may not be available yet but will be in the future)
            val deferredList = mutableListOf<Deferred<Boolean>>()

            // Start an asynchronous (concurrent) operation for each title in the list
            list.forEach { title ->
                val deferred = async {
                    // One async per document name, so all 42 reads are in flight together rather
                    // than one after another.
                    println("Full Report: titleList forEach, title: $title")
                    // requestResults returns true even when the document is missing or the read
                    // failed, so the Boolean results carry no information; the deferreds exist
                    // only so the coroutine can wait for all of them.
                    requestResults(
                            title,
                            categories,
                            steelGrade,
                            colName
                    )
                }
                // Every deferred is kept so awaitAll can wait for the whole set before the
                // grouping step starts.
                deferredList.add(deferred)
            }

            // Wait for all concurrent operations to complete
            deferredList.awaitAll()

            // Reached only after every fetch has finished, so results holds the rows of every
            // document found, in the order the reads completed rather than the order of the list.
            println("Full Report: DataList - ${MomentProvider.Output.results.size}")
            println("Full Report: Now, run filterResult() - maybe we should check if Output has some issue")

            // Clear the filtered results in MomentProvider
            MomentProvider.Output.results_filtered.clear()
            // filterResult appends sections without clearing, so both lists must be emptied before
            // any grouping runs; otherwise a second export would list each section twice.
            MomentProvider.Output.sections_filtered.clear()
            // Group the results into their report sections, sort them and mark the export done
            exportFullReport(emptyList(), categories, steelGrade, colName)

            println("Full Report, filter: 2")
            println("Full Report, Size of All output: ${MomentProvider.Output.results.size}")
            println("Full Report, Size of Filtered Output: ${MomentProvider.Output.results_filtered.size}")

            // Iterate over filtered results and print out the details
            for (section in MomentProvider.Output.sections_filtered){
                // Print the section's title

                val title = "${section.section_title}:"
                println(title)
                // Print details for each item in the section
                for (item in section.resultModels) {
                    // Each row prints as "title-subTitle: value unit"; the sixth ResultModel
                    // value, the unit power, is not part of this line.
                    val egRes =
                            "${item.result_title}-${item.subTitle}: ${item.capacity} ${item.unitBase}"
                    println(egRes)
                }
            }

            // Trigger some event indicating that export of the full report is complete
            ResultUI.callGalleryEvent.value = true

            println("Full Report, filter")
        }
    }



    /**
    Request reuslt, and store, one by one
     **/
    internal suspend fun requestResults( outputDoc: String, categories: String, steelGrade: String, colName: String):Boolean {
        // Reads one report document and appends its rows to the shared results. It returns true
        // whether the document existed, was missing or failed to load, so callers cannot tell
        // these cases apart.
        try {
            // await() suspends until the Firestore get() task finishes and throws if the task
            // fails. A missing document is not a failure: it gives a snapshot whose exists() is
            // false.
            val snapshot = db.collection(categories).document(steelGrade)
                    .collection(colName).document(outputDoc).get().await()


            println("Full Report - Request result 3 : $outputDoc")

            // A missing document adds nothing, which is how documents that do not belong to the
            // chosen category drop out of the report.
            if (snapshot != null && snapshot.exists()) {
                println("Full Report - Request result 4 : $outputDoc")
                val data = snapshot.data
                // data is not null once exists() is true, so the !! holds here.
                storeDataToItsModel(outputDoc, data!!)
            }
        } catch (e: FirebaseFirestoreException) {
            // Only FirebaseFirestoreException is caught. Any other exception, including one thrown
            // while storing rows, escapes to the calling async, which also cancels the export
            // coroutine before the UI event is sent.
            println("Error fetching document, Full Report: $e")
        }

        return true
    }


    /**
     * Turns one report document into ResultModel rows. Each field becomes one row: the document
     * name picks its section, splitSubTitle splits the key into labels, and the value becomes the
     * field's toString() text. The unit is set per document, with a few per-key exceptions, and
     * the last argument is the power written after the unit, e.g. "cm" and "2" for the cm^2
     * document.
     */
    private fun storeDataToItsModel(outputDoc: String, data: MutableMap<String, Any>) {
        println("Full Report - Store data to model 5.1 : $outputDoc")
        println("Full Report - Store data to model 5.2 : $data")

        // Branches match the exact document name; a name that matches no branch reaches else and
        // adds no rows, with no error raised.
        when (outputDoc) {
            "Output_MaterialSection" -> {
                println("Full Report 5.3 - Material Section")
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // Example: a field "b_f" holding 20.0 becomes the row (Material Section, "b",
                    // "f", "20.0", "cm", "").
                    MomentProvider.Output.results.add(ResultModel(MATERIAL_SECTION, part1, part2, info, "cm", ""))
                }

            }
            "Output_InputV" -> {
                println("Full Report 5.3 - Input Variables")
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // Only these length inputs get "m"; every other input is stored with no unit.
                    if (key in listOf("Lb", "L_b", "Lx", "Ly")) {
                        MomentProvider.Output.results.add(ResultModel(INPUT_VARIABLES, part1, part2, info, "m", ""))
                    } else {
                        MomentProvider.Output.results.add(ResultModel(INPUT_VARIABLES, part1, part2, info, "", ""))
                    }
                }

            }
            "Output_MaterialProp(ksc)" -> {
                println("Full Report 5.3 - Material Properties")
                for (key in data.keys) {
                    // SteelGrade is a name rather than a quantity, so it gets the fixed label
                    // "Steel Grade" and no ksc.
                    if (key == "SteelGrade") {
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(MATERIAL_PROPERTIES,"Steel Grade", "", info, "", ""))
                    } else {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2= subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(MATERIAL_PROPERTIES, part1, part2, info, "ksc", ""))
                    }
                }

            }
            "Output_Section(cm)" -> {

                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // All six Output_Section documents feed the one Section Properties group and
                    // differ only in unit and power.
                    MomentProvider.Output.results.add(ResultModel(SECTION_PROPERTIES, part1, part2, info, "cm", ""))
                }

            }
            "Output_Section(cm^2)" -> {

                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // Same section as the cm document; only the power "2" is added after the unit.
                    MomentProvider.Output.results.add(ResultModel(SECTION_PROPERTIES, part1, part2, info, "cm", "2"))
                }

            }
            "Output_Section(cm^3)" -> {

                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(SECTION_PROPERTIES, part1, part2, info, "cm", "3"))
                }

            }
            "Output_Section(cm^4)" -> {

                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(SECTION_PROPERTIES, part1, part2, info, "cm", "4"))
                }

            }
            "Output_Section(cm^6)" -> {

                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(SECTION_PROPERTIES, part1, part2, info, "cm", "6"))
                }

            }
            "Output_Section(ksc)" -> {

                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // Stress-valued section properties share the same group but are given ksc.
                    MomentProvider.Output.results.add(ResultModel(SECTION_PROPERTIES, part1, part2, info, "ksc", ""))
                }

            }
            "Output_Section(0)" -> {

                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // The "(0)" documents hold unitless values, so both unit fields are empty.
                    MomentProvider.Output.results.add(ResultModel(SECTION_PROPERTIES, part1, part2, info, "", ""))
                }

            }
            "Output_CUL(0)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // The three Output_CUL documents share the Unbraced Length section: this one
                    // has no unit, the others m and ksc.
                    MomentProvider.Output.results.add(ResultModel(UNBRACED_LENGTH, part1, part2, info, "", ""))
                }

            }
            "Output_CUL(m)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(UNBRACED_LENGTH, part1, part2, info, "m", ""))
                }

            }
            "Output_CUL(ksc)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(UNBRACED_LENGTH, part1, part2, info, "ksc", ""))
                }

            }
            "Output_MomentCapacity" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // Every moment capacity field gets kg-m, whatever its key.
                    MomentProvider.Output.results.add(ResultModel(MOMENT_CAPACITY, part1, part2, info, "kg-m", ""))
                }

            }
            "Output_ShearCapacity" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // C_v2 and k_v are unitless factors; every other shear field is a force in kg.
                    if (key == "C_v2" || key == "k_v") {
                        MomentProvider.Output.results.add(ResultModel(SHEAR_CAPACITY, part1, part2, info, "", ""))
                    } else {
                        MomentProvider.Output.results.add(ResultModel(SHEAR_CAPACITY, part1, part2, info, "kg", ""))
                    }
                }

            }
            "Output_LBC(0)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // The Output_LBC documents are filed under the limiting width-to-thickness
                    // ratio section.
                    MomentProvider.Output.results.add(ResultModel(LWTR, part1, part2, info, "", ""))
                }

            }
            "Output_LBC(cm)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(LWTR, part1, part2, info, "cm", ""))
                }

            }
            "Output_LBC(ksc)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(LWTR, part1, part2, info, "ksc", ""))
                }

            }
            "Output_CSC" -> {
                for (key in data.keys) {
                    // KL/r is a unitless ratio, and because it has no underscore, splitSubTitle
                    // returns it whole as the label with an empty subtitle.
                    if (key == "KL/r") {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(COMPRESSIVE_STRENTH, part1, part2, info, "", ""))
                    } else {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(COMPRESSIVE_STRENTH, part1, part2, info, "ksc", ""))
                    }
                }

            }
            "Output_AxialForce(kg)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // The heading is chosen from the global
                    // SectionDetailProvider.Section.categories, not from the categories passed to
                    // exportFullReport, so that global decides between the two axial force
                    // sections.
                    if (SectionDetailProvider.Section.categories in listOf("BasePlate_H", "BasePlate_RHSS", "BasePlate_CHSS") ) {
                        MomentProvider.Output.results.add(ResultModel(AXIAL_FORCE_BP, part1, part2, info, "kg", ""))
                    } else {
                        MomentProvider.Output.results.add(ResultModel(AXIAL_FORCE, part1, part2, info, "kg", ""))
                    }
                }

            }
            "Output_BasePlateDimension(cm)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(BASEPLATE_DIMENSOIN, part1, part2, info, "cm", ""))
                }

            }
            "Output_CBPCD(cm)" -> {
                for (key in data.keys) {
                    // λ is unitless; the other critical plate fields are in cm.
                    if (key == "λ") {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(CRITICAL_PLATE, part1, part2, info, "", ""))
                    } else {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(CRITICAL_PLATE, part1, part2, info, "cm", ""))
                    }
                }

            }
            "Output_ConcreteDimension(cm)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(CONCRETE_DIMENSION, part1, part2, info, "cm", ""))
                }

            }
            "Output_ColumnDimension(cm)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(COLUMN_DIMENSION, part1, part2, info, "cm", ""))
                }

            }
            "Output_SteelProp(ksc)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    // Here SteelGrade keeps its split label "SteelGrade", unlike the material
                    // properties branch, which relabels it "Steel Grade".
                    if (key == "SteelGrade") {
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(STEEL_PROPERTIES, part1, part2, info, "", ""))
                    } else {
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(STEEL_PROPERTIES, part1, part2, info, "ksc", ""))
                    }
                }

            }
            "Output_ConProp(ksc)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // Concrete property fields are all given ksc, with no per-key exceptions.
                    MomentProvider.Output.results.add(ResultModel(CONCRETE_PROPERTIES, part1, part2, info, "ksc", ""))
                }

            }
            "Output_ConStrength(kg)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(CONCRETE_FORCE, part1, part2, info, "kg", ""))
                }

            }
            "Output_BoltGrade(ksc)" -> {
                for (key in data.keys) {
                    // The bolt type is a name, so it gets a fixed label and no unit; the other
                    // fields are strengths in ksc.
                    if (key == "boltType") {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(BOLT_GRADE, "Bolt Type", "", info, "", ""))
                    } else {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(BOLT_GRADE, part1, part2, info, "ksc", ""))
                    }
                }

            }
            "Output_BoltSize" -> {
                for (key in data.keys) {
                    // d_b is a length in cm, nBolt a count and boltSize a name; any other key is
                    // treated as an area in cm with power 2.
                    if (key == "d_b") {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(BOLT_SIZE, part1, part2, info, "cm", ""))
                    } else if (key == "nBolt") {
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(BOLT_SIZE, "No. of Bolt", "", info, "", ""))
                    } else if (key == "boltSize") {
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(BOLT_SIZE, "Bolt Size", "", info, "", ""))
                    } else {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(BOLT_SIZE, part1, part2, info, "cm", "2"))
                    }
                }

            }
            "Output_WeldedGrade" -> {
                for (key in data.keys) {
                    // The weld metal grade is a name with a fixed label; the other fields are
                    // strengths in ksc.
                    if (key == "weldingMetalGrade") {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(WELDED_GRADE, "Welding Metal Grade", "", info, "", ""))
                    } else {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(WELDED_GRADE, part1, part2, info, "ksc", ""))
                    }
                }

            }
            "Output_WeldedSize" -> {
                for (key in data.keys) {
                    // The leg size a is reported in mm, A_we as an area in cm^2 and the other weld
                    // fields in cm.
                    if (key == "a") {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(WELDED_SIZE, "Leg Size, a", "", info, "mm", ""))
                    } else if (key == "A_we") {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(WELDED_SIZE, part1, part2, info, "cm",
                            "2"
                        ))
                    } else {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(WELDED_SIZE, part1, part2, info, "cm", ""))
                    }
                }

            }
            "Output_PlateDimensoin(cm)" -> {
                for (key in data.keys) {
                    // These keys have no underscore, so part2 is empty and only the label is
                    // replaced with readable text.
                    if (key == "boltSpacing") {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(PLATE_DIMENSION, "Bolt Spacing", part2, info, "cm", ""))
                    } else if (key =="edgeDistance") {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(PLATE_DIMENSION, "Edge Distance", part2, info, "cm", ""))
                    } else {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2= subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(PLATE_DIMENSION, part1, part2, info, "cm", ""))
                    }
                }

            }
            "Output_HoleSize(cm)" -> {
                // Every hole size field is a length in cm.
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(HOLE_SIZE, part1, part2, info, "cm", ""))
                }

            }
            "Output_ShearYieldingSteelPlate(kg)" -> {
                for (key in data.keys) {
                    // A_gv is an area in cm^2; every other field in this document is a force in
                    // kg.
                    if (key == "A_gv") {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(SHEAR_YIELDING_STEEL_PLATE, part1, part2, info, "cm",
                                "2"
                        ))
                    } else {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(SHEAR_YIELDING_STEEL_PLATE, part1, part2, info, "kg",
                                ""
                        ))
                    }
                }

            }
            "Output_ShearRuptureSteelPlate(kg)" -> {
                for (key in data.keys) {
                    // A_nv is an area in cm^2; every other field in this document is a force in
                    // kg.
                    if (key == "A_nv") {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(SHEAR_RUPTURE_STEEL_PLATE, part1, part2, info, "cm",
                                "2"
                        ))
                    } else {
                        val subTitle = splitSubTitle(key)
                        val part1 = subTitle.first
                        val part2 = subTitle.second
                        val info = data[key].toString()
                        MomentProvider.Output.results.add(ResultModel(SHEAR_RUPTURE_STEEL_PLATE, part1, part2, info, "kg",
                                ""
                        ))
                    }
                }

            }
            "Output_BlockShearSteelPlate(kg)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // Force rows of the block shear check share their section with the area rows
                    // from the cm^2 document.
                    MomentProvider.Output.results.add(ResultModel(BLOCK_SHEAR_STEEL_PLATE, part1, part2, info, "kg", ""))
                }

            }
            "Output_BlockShearSteelPlate(cm^2)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // Every field is labelled "A", with the part after the first underscore as
                    // subtitle; e.g. "A_nt" gives ("A", "nt").
                    MomentProvider.Output.results.add(ResultModel(BLOCK_SHEAR_STEEL_PLATE, "A", part2, info, "cm", "2"))
                }

            }
            "Output_BearingSteelPlate(kg)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    // Bearing, tearout, bolt, weld and shear tab documents use kg for every field.
                    MomentProvider.Output.results.add(ResultModel(BEARING_STEEL_PLATE, part1, part2, info, "kg", ""))
                }

            }
            "Output_TearoutSteelPlate(kg)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(TEAR_OUT_STEEL_PLATE, part1, part2, info, "kg", ""))
                }

            }
            "Output_ShearBolts(kg)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(SHEAR_BOLTS, part1, part2, info, "kg", ""))
                }

            }
            "Output_ShearWeld(kg)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(SHEAR_WELD, part1, part2, info, "kg", ""))
                }

            }
            "Output_ShearTabConnection(kg)" -> {
                for (key in data.keys) {
                    val subTitle = splitSubTitle(key)
                    val part1 = subTitle.first
                    val part2= subTitle.second
                    val info = data[key].toString()
                    MomentProvider.Output.results.add(ResultModel(SHEAR_TAB_CONNECTION, part1, part2, info, "kg", ""))
                }

            }
            else -> {
                // Only names outside the report list reach here, because every name in
                // exportFullReport's list has a branch above.
                println("what is this Document 5, $outputDoc??")
            }
        }

    }

    // format: split(part1)_(part2). if no "_", return (part1, "")
    private fun splitSubTitle(fullTitle: String): Pair<String, String> {
        // Only the first two pieces are kept: "M_p" gives ("M", "p"), "L_e_top" gives ("L", "e")
        // and "Lb" gives ("Lb", ""). An empty key splits into one empty piece and gives ("", "").
        val array = fullTitle.split("_")
        if (array.size == 1) {
            return Pair(array[0], "")
        } else {
            return Pair(array[0], array[1])
        }
    }

    /**
     * Groups rows by section_title into SectionModel entries with fixed ranks 1 to 32 and appends
     * them to MomentProvider.Output.sections_filtered, skipping sections with no rows. Rows keep
     * their order from allResult, and rows whose title matches none of the 32 constants are
     * dropped. The target list is not cleared here. Example: rows only for Material Section and
     * Moment Capacity give two sections, ranked 1 and 16.
     */
    internal fun filterResult(allResult: List<ResultModel>) {
        // Each group is a separate filter pass over allResult, so every row is scanned once per
        // section constant.
        val matS = allResult.filter { it.section_title == MATERIAL_SECTION }
        if (matS.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(1, MATERIAL_SECTION, matS))
        }

        val inputV = allResult.filter { it.section_title == INPUT_VARIABLES }
        if (inputV.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(2, INPUT_VARIABLES, inputV))
        }

        val matP = allResult.filter { it.section_title == MATERIAL_PROPERTIES }
        if (matP.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(3, MATERIAL_PROPERTIES, matP))
        }

        // Base plate and concrete groups take ranks 4 to 8, between the material groups and
        // Section Properties.
        val baseD = allResult.filter { it.section_title == BASEPLATE_DIMENSOIN }
        if (baseD.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(4, BASEPLATE_DIMENSOIN, baseD))
        }

        val concD = allResult.filter { it.section_title == CONCRETE_DIMENSION }
        if (concD.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(5, CONCRETE_DIMENSION, concD))
        }

        val colD = allResult.filter { it.section_title == COLUMN_DIMENSION }
        if (colD.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(6, COLUMN_DIMENSION, colD))
        }

        val steelP = allResult.filter { it.section_title == STEEL_PROPERTIES }
        if (steelP.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(7, STEEL_PROPERTIES, steelP))
        }

        val concP = allResult.filter { it.section_title == CONCRETE_PROPERTIES }
        if (concP.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(8, CONCRETE_PROPERTIES, concP))
        }

        // Section Properties ranks 9, after every base plate group, so reports that have both list
        // them in that order.
        val sectionP = allResult.filter { it.section_title == SECTION_PROPERTIES }
        if (sectionP.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(9, SECTION_PROPERTIES, sectionP))
        }

        val lwtr = allResult.filter { it.section_title == LWTR }
        if (lwtr.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(10, LWTR, lwtr))
        }

        val compressS = allResult.filter { it.section_title == COMPRESSIVE_STRENTH }
        if (compressS.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(11, COMPRESSIVE_STRENTH, compressS))
        }

        val critical = allResult.filter { it.section_title == CRITICAL_PLATE }
        if (critical.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(12,CRITICAL_PLATE, critical))
        }

        val concNominal = allResult.filter { it.section_title == CONCRETE_FORCE }
        if (concNominal.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(13, CONCRETE_FORCE, concNominal))
        }

        // Axial Force (14) and its base plate variant (18) are separate groups;
        // storeDataToItsModel puts each axial row into exactly one of them.
        val axialF = allResult.filter { it.section_title == AXIAL_FORCE }
        if (axialF.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(14, AXIAL_FORCE, axialF))
        }

        val unbraced = allResult.filter { it.section_title == UNBRACED_LENGTH }
        if (unbraced.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(15, UNBRACED_LENGTH, unbraced))
        }

        val moment = allResult.filter { it.section_title == MOMENT_CAPACITY }
        if (moment.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(16, MOMENT_CAPACITY, moment))
        }

        val shearC = allResult.filter { it.section_title == SHEAR_CAPACITY }
        if (shearC.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(17, SHEAR_CAPACITY, shearC))
        }

        val axialF_bp = allResult.filter { it.section_title == AXIAL_FORCE_BP }
        if (axialF_bp.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(18, AXIAL_FORCE_BP, axialF_bp))
        }

        // The connection groups take ranks 19 to 32, in the order their constants are declared.
        val bolt_g = allResult.filter { it.section_title == BOLT_GRADE }
        if (bolt_g.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(19, BOLT_GRADE, bolt_g))
        }

        val bolt_s = allResult.filter { it.section_title == BOLT_SIZE }
        if (bolt_s.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(20, BOLT_SIZE, bolt_s))
        }

        val weld_g = allResult.filter { it.section_title == WELDED_GRADE }
        if (weld_g.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(21, WELDED_GRADE, weld_g))
        }

        val weld_s = allResult.filter { it.section_title == WELDED_SIZE }
        if (weld_s.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(22, WELDED_SIZE, weld_s))
        }

        val plateD = allResult.filter { it.section_title == PLATE_DIMENSION }
        if (plateD.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(23, PLATE_DIMENSION, plateD))
        }

        val hole = allResult.filter { it.section_title == HOLE_SIZE }
        if (hole.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(24, HOLE_SIZE, hole))
        }

        val shearYielding = allResult.filter { it.section_title == SHEAR_YIELDING_STEEL_PLATE }
        if (shearYielding.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(25, SHEAR_YIELDING_STEEL_PLATE, shearYielding))
        }

        val shearRupture = allResult.filter { it.section_title == SHEAR_RUPTURE_STEEL_PLATE }
        if (shearRupture.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(26,SHEAR_RUPTURE_STEEL_PLATE, shearRupture))
        }

        // Area rows and force rows of the block shear check fall into this one group, in the order
        // the two documents were loaded.
        val blockShear = allResult.filter { it.section_title == BLOCK_SHEAR_STEEL_PLATE }
        if (blockShear.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(27,BLOCK_SHEAR_STEEL_PLATE, blockShear))
        }

        val bearing = allResult.filter { it.section_title == BEARING_STEEL_PLATE }
        if (bearing.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(28, BEARING_STEEL_PLATE, bearing))
        }

        val tearOut = allResult.filter { it.section_title == TEAR_OUT_STEEL_PLATE }
        if (tearOut.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(29, TEAR_OUT_STEEL_PLATE, tearOut))
        }

        val shearBolts = allResult.filter { it.section_title == SHEAR_BOLTS }
        if (shearBolts.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(30, SHEAR_BOLTS, shearBolts))
        }

        val shearWeld = allResult.filter { it.section_title == SHEAR_WELD }
        if (shearWeld.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(31, SHEAR_WELD, shearWeld))
        }

        // Last rank, 32; a new section needs its own constant, a filter here with a new rank and a
        // branch in storeDataToItsModel that produces it.
        val shearT = allResult.filter { it.section_title == SHEAR_TAB_CONNECTION }
        if (shearT.isNotEmpty()) {
            MomentProvider.Output.sections_filtered.add(SectionModel(32, SHEAR_TAB_CONNECTION, shearT))
        }
    }
}
