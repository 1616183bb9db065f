/*
 * Stand-in for kotterknife, which no registry here serves: `bindView` property delegates that
 * look a view up by id in an Activity, a support Fragment's view or a ViewHolder's item view.
 */
package kotterknife

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
        ViewBinding { activity -> activity.findViewById(id) }

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
        ViewBinding { fragment -> fragment.view?.findViewById(id) }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        ViewBinding { holder -> holder.itemView.findViewById(id) }

/**
 * Looks the view up on every read, so a fragment whose view was made again gets the new one.
 */
private class ViewBinding<in T, out V : View>(private val find: (T) -> View?) : ReadOnlyProperty<T, V> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V =
            find(thisRef) as V? ?: throw IllegalStateException("View ID for '${property.name}' not found.")
}
