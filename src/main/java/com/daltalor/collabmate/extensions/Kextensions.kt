/*
 * Extension helpers shared across the app. They show an alert dialog from a platform Fragment,
 * show short toasts from a resource id or from text, interleave two lists, build random
 * uppercase-alphanumeric strings, and launch an activity by its reified type, optionally with
 * string extras. Each function stands alone and none holds state.
 */
package com.daltalor.collabmate.extensions

import android.app.AlertDialog
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

/**
 * The lambda receives a builder on the fragment's activity and must return the builder to show,
 * which chained setter calls do naturally.
 */
fun Fragment.alert(func: AlertDialog.Builder.() -> AlertDialog.Builder) {
    val builder = AlertDialog.Builder(activity).func()
    builder.show()
}

fun Context.makeToast(id: Int) {
    Toast.makeText(this, id, Toast.LENGTH_SHORT).show()
}

fun Context.makeToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

// Interleaves the elements of this list with those of inputList
fun List<Any>.merge(inputList: List<Any>): List<Any> {
    val newList = arrayListOf<Any>()
    // Pairs run to the end of the shorter list; the longer list's extra elements are dropped.
    // Example: [a, b] merged with [1, 2, 3] gives [a, 1, b, 2].
    for (i in 0 until minOf(this.size, inputList.size)) {
        newList.add(this[i])
        newList.add(inputList[i])
    }
    return newList
}

/**
 * Each character is picked independently and uniformly from the 36 symbols; Math.random() is below
 * 1, so the index stays in 0..35. A count of 3 yields three such characters.
 */
fun randomString(count: Int): String {
    val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    val sb = StringBuilder()
    var remaining = count
    while (remaining-- != 0) {
        sb.append(chars[(Math.random() * chars.length).toInt()])
    }
    return sb.toString()
}

/**
 * Works the same as the top-level randomString; the Context receiver is not used.
 */
fun Context.randomString(count: Int): String {
    val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    val sb = StringBuilder()
    var remaining = count
    while (remaining-- != 0) {
        sb.append(chars[(Math.random() * chars.length).toInt()])
    }
    return sb.toString()
}

inline fun <reified T : AppCompatActivity> Fragment.startActivity() {
    this.activity.startActivity(Intent(this.activity, T::class.java))
}

/**
 * Each pair becomes a string extra keyed by its first value, so a repeated key keeps the last
 * value.
 */
inline fun <reified T : AppCompatActivity> Fragment.startActivity(pairs: List<Pair<String, String>>) {
    val intent = Intent(this.activity, T::class.java)
    pairs.forEach {
        intent.putExtra(it.first, it.second)
    }
    this.activity.startActivity(intent)
}
