/*
 * Custom Dagger scope: bindings marked with it are created once per component instance.
 */
package com.daltalor.collabmate.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
