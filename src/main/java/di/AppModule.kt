package di

import org.koin.dsl.module

/** What the Kotlin classes inject, built on the Java managers and the SDK. */
val appModule = module {
}
