package app.transport.scheduling

import app.db.task.WorkScheduler
import eventstore.SqlEventStorage
import java.util.concurrent.Executor

/**
 * Schedules events on [executor]: each is stored in [store] and an upload to its backend is
 * scheduled through [workScheduler].
 */
class EventScheduler(val executor: Executor, val store: SqlEventStorage, val workScheduler: WorkScheduler)
