/*
 * Immutable pair of username and password whose equality compares both values by content.
 */
package com.daltalor.collabmate

data class ViewValuesModel(val username: CharSequence, val password: CharSequence)
