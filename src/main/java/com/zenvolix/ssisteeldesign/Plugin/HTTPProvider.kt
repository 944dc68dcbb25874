/*
 * Sends a report request to the report server. It builds a form-encoded POST body from eight
 * positional string parameters plus the category, grade and column name held in
 * SectionDetailProvider. It picks an endpoint path from the category, posts the body and prints
 * the reply. It runs as an AsyncTask, so doInBackground executes off the main thread once execute
 * is called with the parameters. SectionDetailProvider must be filled before execution, because
 * all three of its fields are read with non-null assertions. The outcome is only printed; the task
 * returns 0 whatever happens.
 */
package com.zenvolix.ssisteeldesign.Plugin

import android.os.AsyncTask
import com.google.firebase.auth.FirebaseAuth
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The String input type carries the form values, the Int progress type is never published here,
 * and the Long result is a fixed value.
 */
class HTTPProvider : AsyncTask<String, Int, Long>() {
    private val auth = FirebaseAuth.getInstance()
    override fun doInBackground(vararg params: String?): Long {

        // Each !! throws NullPointerException if its field was never set. The IOException handler
        // below does not catch that.
        val productCat: String = SectionDetailProvider.categories!!
        val productGrade: String = SectionDetailProvider.steelGrade!!
        val productID: String = SectionDetailProvider.colName!!

        // Form-encoded POST body

        var data: String? = null
        // Parameters are positional: index 0 is the user id and index 7 the date. Fewer than eight
        // arguments throws ArrayIndexOutOfBoundsException.
        val userId: String? = params[0]
        val userEmail: String? = params[1]
        val projectName: String? = params[2]
        val projectNO: String? = params[3]
        val designedBY: String? = params[4]
        val location: String? = params[5]
        val client: String? = params[6]
        val date: String? = params[7]

        // Keys and values are each percent-encoded in UTF-8, so a value such as "A&B" becomes
        // "A%26B" and cannot split a field.
        data = URLEncoder.encode("uuid", "UTF-8") + "=" + URLEncoder.encode(userId, "UTF-8")
        data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(userEmail, "UTF-8")
        data += "&" + URLEncoder.encode("product_type", "UTF-8") + "=" + URLEncoder.encode(productCat, "UTF-8")
        data += "&" + URLEncoder.encode("product_grade", "UTF-8") + "=" + URLEncoder.encode(productGrade, "UTF-8")
        data += "&" + URLEncoder.encode("product_id", "UTF-8") + "=" + URLEncoder.encode(productID, "UTF-8")
        data += "&" + URLEncoder.encode("project_name", "UTF-8") + "=" + URLEncoder.encode(projectName, "UTF-8")
        data += "&" + URLEncoder.encode("project_no", "UTF-8") + "=" + URLEncoder.encode(projectNO, "UTF-8")
        data += "&" + URLEncoder.encode("designed_by", "UTF-8") + "=" + URLEncoder.encode(designedBY, "UTF-8")
        data += "&" + URLEncoder.encode("location", "UTF-8") + "=" + URLEncoder.encode(location, "UTF-8")
        data += "&" + URLEncoder.encode("date", "UTF-8") + "=" + URLEncoder.encode(date, "UTF-8")
        data += "&" + URLEncoder.encode("client", "UTF-8") + "=" + URLEncoder.encode(client, "UTF-8")

        println("Product Cat: $productCat")
        println("Params: $data")

        var url: String? = null

        // Category strings must match exactly, case included. "Beam_RHSS" and "Connection2" go to
        // the emailFullReport_2021 path, and the other named categories go to emailFullReport.
        when (productCat) {
            "Beam_SS" -> {
                url = "$reportServer/emailFullReport/beam_ss"
            }
            "Beam_DS" -> {
                url = "$reportServer/emailFullReport/beam_ds"
            }

            "Beam_RHSS" -> {
                url = "$reportServer/emailFullReport_2021/beam_rhss_2021"
            }

            "Column" -> {
                url = "$reportServer/emailFullReport/column_ds"
            }

            "Column_CHSS" -> {
                url = "$reportServer/emailFullReport/column_chss"
            }

            "Column_RHSS" -> {
                url = "$reportServer/emailFullReport/column_rhss"
            }

            "Connection2" -> {
                url = "$reportServer/emailFullReport_2021/connection_2021"
            }

            "BasePlate_H" -> {
                url = "$reportServer/emailFullReport/baseplate_h"
            }
            "BasePlate_CHSS" -> {
                url = "$reportServer/emailFullReport/baseplate_chss"
            }

            "BasePlate_RHSS" -> {
                url = "$reportServer/emailFullReport/baseplate_rhss"
            }

            else -> {
                println("Other category: $productCat")
            }
        }

        // An unknown category (url still null), an unreachable server or an error status ends the
        // request here; it is only printed, and the connection is closed either way.
        try {
            with(URL(url).openConnection() as HttpURLConnection) {
                try {
                    requestMethod = "POST"
                    doOutput = true

                    // The writer uses the default charset, but the body is already
                    // percent-encoded, so it holds only ASCII characters.
                    val wr = OutputStreamWriter(outputStream)
                    wr.write(data)
                    wr.flush()

                    // The use block closes the reader after the loop. Lines are appended without
                    // their line breaks, so a multi-line reply prints as one line.
                    BufferedReader(InputStreamReader(inputStream)).use {
                        val response = StringBuffer()

                        var inputLine = it.readLine()
                        while (inputLine != null) {
                            response.append(inputLine)
                            inputLine = it.readLine()
                        }
                        println("Response 2 : $response")
                    }
                } finally {
                    disconnect()
                }
            }
        } catch (e: IOException) {
            println("Report request failed: $e")
        }
        return 0
    }

    companion object {
        // Base address of the report server, a setting so that a run can point it at another one.
        var reportServer = "https://reports.example"
    }
}
