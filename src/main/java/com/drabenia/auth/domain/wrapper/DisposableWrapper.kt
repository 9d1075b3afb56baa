package com.drabenia.auth.domain.wrapper

/**
 * Base of the Rx wrappers: each execute returns the Disposable of the request it started.
 */
internal abstract class DisposableWrapper
