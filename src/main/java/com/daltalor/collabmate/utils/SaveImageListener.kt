/*
 * Declares one no-argument callback, saveImageSuccess, for implementers.
 */
package com.daltalor.collabmate.utils

interface SaveImageListener {
    fun saveImageSuccess()
}
