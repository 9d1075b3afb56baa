/*
 * Runs a one-shot task on coroutines with an AsyncTask-like lifecycle. execute moves the state
 * from PENDING to RUNNING and launches a main-thread coroutine. That coroutine calls onPreExecute,
 * switches to the Default dispatcher for doInBackground, then returns to the main thread for
 * onPostExecute or onCancelled. cancel sets a shared flag and cancels the job, and once the flag
 * is set every hook except onCancelled is skipped. publishProgress posts onProgressUpdate to the
 * main thread from any thread.
 */
package com.sollara.android.mail.backgroundtask

import com.sollara.android.mail.util.Util
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AsyncTask custom implementation
 */
abstract class CoroutinesAsyncTask<in Params, Progress, Result>(val taskName: String) {

    object TaskType {
        const val PENDING = 0
        const val RUNNING = 1
        const val FINISHED = 2

        @Retention(AnnotationRetention.RUNTIME)
        annotation class Type
    }

    /**
     * Moves forward only, PENDING to RUNNING to FINISHED; cancel can jump straight to FINISHED,
     * even before execute, and a later execute then throws.
     */
    private var state = TaskType.PENDING
    /**
     * Set only by cancel and checked before each hook, so cancelling before or during a run
     * suppresses the callbacks that have not yet run.
     */
    private var cancelled = false

    /**
     * Null until execute launches the coroutine, so cancel before execute only sets the flags.
     */
    private var job: Job? = null
    private val scope = GlobalScope
    private val mainDispatcher = Dispatchers.Main
    private val backgroundDispatcher = Dispatchers.Default

    fun cancel() {
        cancelled = true
        state = TaskType.FINISHED
        job?.cancel()
    }

    /**
     * Returns this so calls can be chained, and throws IllegalStateException in any state but
     * PENDING, so each instance runs at most once.
     */
    fun execute(vararg params: Params): CoroutinesAsyncTask<Params, Progress, Result> {
        when (state) {
            TaskType.PENDING -> {
                state = TaskType.RUNNING
            }
            TaskType.RUNNING -> {
                throw IllegalStateException("$taskName, Cannot execute task: the task is already running.")
            }
            TaskType.FINISHED -> {
                throw IllegalStateException("$taskName, Cannot execute task: the task has already been executed.(a task can be executed only once)")
            }
        }

        // launch returns at once and the body runs later on the main dispatcher, so execute itself
        // never blocks.
        job = scope.launch(mainDispatcher) {
            // preExecute
            // Run on main thread
            if (!cancelled && isActive) onPreExecute()

            var result: Result? = null
            try {
                // Run on background thread
                result = withContext(backgroundDispatcher) {
                    // Checked again on the background thread because cancel may run between
                    // onPreExecute and this switch.
                    if (!cancelled && isActive) doInBackground(*params)
                    else null
                }
            } catch (e: Exception) {
                // Cancelling the job makes withContext throw CancellationException, which is
                // caught here too; result stays null and isActive turns false, so onPostExecute is
                // skipped.
                Util.debugError("NateMail", "$taskName, ${e.message}")
            } finally {
                // Runs even after an exception, so the state always ends as FINISHED. A cancelled
                // task gets onCancelled; onPostExecute is skipped once the coroutine is cancelled.
                state = TaskType.FINISHED

                // postExecute
                // run on main thread
                if (cancelled) onCancelled()
                else if (isActive) onPostExecute(result)
            }
        }

        return this
    }

    fun publishProgress(vararg progress: Progress) {
        // Each call launches its own coroutine, so an update can arrive after cancel, where the
        // flag check drops it.
        scope.launch(mainDispatcher) {
            if (!cancelled) onProgressUpdate(*progress)
        }
    }

    protected open fun onPreExecute() {}
    /**
     * Runs on the Default dispatcher; a null return is passed to onPostExecute as is.
     */
    protected abstract fun doInBackground(vararg params: Params): Result?
    protected open fun onProgressUpdate(vararg values: Progress) {}
    protected open fun onCancelled() {}
    protected open fun onPostExecute(result: Result?) {}
}
