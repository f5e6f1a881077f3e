/*
 * Caches chores per day in memory, fetching them page by page from ChildPaginationApi and applying
 * local edits without asking the server again. loadChores starts a day with a first page of 100,
 * and later calls fetch the next page until every chore the server counted is held. mergePage is
 * the only place that writes fetched pages into modelsByDate, while the two update methods rewrite
 * cached entries in place. Every public method answers with a ChoresPage built by toPage.
 */
package cache

import api.ChildPaginationApi
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import com.syvivex.app.domain.dto.child_chores.ChildTask
import com.syvivex.app.domain.dto.child_chores.ChoresCacheModel
import model.ChoresPage
import pagination.PageResult
import dates.isOnOrBefore
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.Calendar
import java.util.Date

class ChoresCache(private val childPaginationApi: ChildPaginationApi) {
    /**
     * Keyed by the exact Date instant. The update methods look up local-midnight dates, so they
     * only find entries loaded with midnight dates.
     */
    val modelsByDate = linkedMapOf<Date, ChoresCacheModel>()

    suspend fun loadChores(date: Date): ChoresPage {
        val model = modelsByDate[date]
        // A cached day never refetches page 1; it is either returned as is or continued with the
        // next page.
        return if (model != null) {
            loadRemainingChores(date, model)
        } else {
            val result = fetchPage(date = date, requestedPage = 1, requestedSize = 100)
            toPage(mergePage(result = result, date = date, previousModel = null))
        }
    }

    fun updateChoreStatus(choreId: Long, date: Date, status: ChildChoreStatus): ChoresPage {
        val dateWithMinTime = Date.from(
            LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())
                .with(LocalTime.MIN)
                .atZone(ZoneId.systemDefault())
                .toInstant()
        )
        // A day never loaded makes this throw; a loaded day without the id is stored back
        // unchanged and returned.
        val model = modelsByDate[dateWithMinTime]
        if (model != null) {
            val updatedModel = model.copy(chores = model.chores.map { chore ->
                if (chore.id == choreId) chore.copy(status = status) else chore
            })
            modelsByDate[dateWithMinTime] = updatedModel
            return toPage(updatedModel)
        }
        throw IllegalArgumentException("No chores with id: $choreId on date: $date")
    }

    fun updateFromTask(isNewChore: Boolean, touchedDate: Date, task: ChildTask): ChoresPage {
        // requireNotNull throws IllegalArgumentException when the task has no chore list.
        return requireNotNull(task.chores).asSequence()
            .mapNotNull { chore ->
                val choreDate = Date.from(
                    LocalDateTime.ofInstant(chore.datetime.toInstant(), ZoneId.systemDefault())
                        .with(LocalTime.MIN)
                        .atZone(ZoneId.systemDefault())
                        .toInstant()
                )
                // Days not cached are skipped and yield no page.
                val model = modelsByDate[choreDate]
                if (model != null) {
                    val isChoreAlreadyInModel = model.chores.count { it.id == chore.id } > 0
                    val choreWithTask = chore.copy(task = task)
                    // A new chore is added only if absent and an edited one is replaced only if
                    // present, so repeating the same call changes nothing.
                    val shouldUpdateModel = (isNewChore && !isChoreAlreadyInModel) || (!isNewChore && isChoreAlreadyInModel)
                    val cachedModel = if (shouldUpdateModel) {
                        val newModel = if (isNewChore) {
                            // totalChores grows with the chore list, so a fully loaded day keeps
                            // hasMore false.
                            model.copy(
                                chores = model.chores + choreWithTask,
                                totalChores = model.totalChores + 1,
                            )
                        } else {
                            model.copy(chores = model.chores.map { if (it.id == choreWithTask.id) choreWithTask else it })
                        }
                        modelsByDate[choreDate] = newModel
                        newModel
                    } else {
                        model
                    }
                    // Days after touchedDate are still updated in the cache but are not offered as
                    // the returned page.
                    if (choreDate.isOnOrBefore(touchedDate)) cachedModel else null
                } else null
            }
            // The last matching model is the one returned
            .lastOrNull()
            ?.let { toPage(it) } ?: ChoresPage()
    }

    private suspend fun loadRemainingChores(date: Date, model: ChoresCacheModel): ChoresPage {
        // Every chore the server counted is already held, so no request is made.
        return if (model.totalChores == model.chores.size) {
            toPage(model)
        } else {
            val requestedPage = model.currentPage + 1
            // Pages keep the first load's size of 100, so page 3 starts at chore 201; e.g. 250
            // total with 200 loaded gets the last 50.
            val requestedSize = 100
            val result = fetchPage(date = date, requestedPage = requestedPage, requestedSize = requestedSize)
            toPage(mergePage(result = result, date = date, previousModel = model))
        }
    }

    /**
     * Requests chores from [date] up to the last millisecond of the following 24 hours.
     */
    private suspend fun fetchPage(date: Date, requestedPage: Int, requestedSize: Int): PageResult {
        // Adding one day and then subtracting 1 ms turns midnight into 23:59:59.999 of the same
        // day.
        val cal = Calendar.getInstance().apply {
            time = date
            add(Calendar.DAY_OF_YEAR, 1)
            add(Calendar.MILLISECOND, -1)
        }
        return childPaginationApi.fetchPage(
            startDate = date,
            endDate = cal.time,
            requestedPage = requestedPage,
            requestedSize = requestedSize,
        )
    }

    private fun mergePage(
        result: PageResult,
        date: Date,
        previousModel: ChoresCacheModel?,
    ): ChoresCacheModel {
        val updatedChores = if (previousModel != null) {
            // Fetched chores are appended after the ones already held, keeping page order.
            previousModel.chores + result.chores
        } else {
            result.chores
        }
        // The page number and total come from the server response and replace the cached values.
        val updatedModel = ChoresCacheModel(
            chores = updatedChores,
            currentPage = result.info.currentPage,
            totalChores = result.info.totalChores,
        )
        // Stored under the date exactly as passed to loadChores, without normalizing.
        modelsByDate[date] = updatedModel
        return updatedModel
    }

    fun toPage(model: ChoresCacheModel): ChoresPage {
        // For example, 100 of 250 chores held gives hasMore true; 250 of 250 gives false.
        return ChoresPage(chores = model.chores, hasMore = model.chores.size < model.totalChores)
    }
}
