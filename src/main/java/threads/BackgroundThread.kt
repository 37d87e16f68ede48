package threads

/** Runs a task off the main thread. */
class BackgroundThread(task: Runnable) : Thread(task)
