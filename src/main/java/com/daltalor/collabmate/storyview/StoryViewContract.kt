/*
 * Declares empty Presenter and View interfaces for the story viewer; StoryPhotoFragment implements
 * View.
 */
package com.daltalor.collabmate.storyview

interface StoryViewContract {
    interface Presenter {

    }

    interface View {

    }
}
