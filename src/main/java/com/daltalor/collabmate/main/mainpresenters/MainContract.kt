/*
 * Declares a view that can show a toast and a presenter that loads stories.
 */
package com.daltalor.collabmate.main.mainpresenters

interface MainContract {

    interface View {
        fun makeToast()
    }

    interface Presenter {
        fun getStories()
    }

}
