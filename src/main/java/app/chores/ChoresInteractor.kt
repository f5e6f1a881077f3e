/*
 * Turns cached chore pages into UI items and keeps the cache in step with chore changes. Most load
 * paths get a ChoresPage from the ChoresCache, fetch the child's currency from the profile
 * repository, then pass both to toChoreItems. approveChore writes the new status to the repository
 * first and then mirrors it into the cache. removeChore edits the cache's modelsByDate map in
 * place. Chore counts bypass the cache and come straight from the repository, keyed by the parsed
 * server date.
 */
package app.chores

import app.child.ProfileRepository
import chores.ChoreCountUi
import chores.ChoreUiItem
import chores.ChoreUiStatus
import model.ChoresPage
import repository.ChildChoresRepository
import cache.ChoresCache
import com.syvivex.app.domain.dto.child_chore_update.ChildChoreUpdateBody
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import com.syvivex.app.domain.dto.child_chores.ChildTask
import com.syvivex.app.domain.dto.child_profile.ChildCurrency
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChoresInteractor(
    val choresRepository: ChildChoresRepository,
    val choresPageLoader: ChoresCache,
    val profileRepository: ProfileRepository
) {

    fun toChoreItems(page: ChoresPage, currency: ChildCurrency) =
        page.chores.map { chore ->
            val task = requireNotNull(chore.task)
            ChoreUiItem(
                id = chore.id,
                datetime = chore.datetime,
                title = task.title,
                cost = task.cost,
                currencyIcon = currency.currencyIcon,
                status = when (chore.status) {
                    // The when has no else branch, so every ChildChoreStatus value must map to a
                    // UI status here.
                    ChildChoreStatus.PENDING, ChildChoreStatus.IN_PROGRESS -> ChoreUiStatus.TODO
                    ChildChoreStatus.APPROVE_WAITING -> ChoreUiStatus.REVIEW
                    ChildChoreStatus.REJECTED, ChildChoreStatus.REFUSED -> ChoreUiStatus.CANCELED
                    ChildChoreStatus.DONE -> ChoreUiStatus.DONE
                },
                secondaryColor = task.parentPurpose?.secondaryColor,
                primaryColor = task.parentPurpose?.primaryColor,
                challenge = task.childChallengeId != null
            )
        }.let { list ->
            if (page.sorted)
                // Sorting compares the status print strings alphabetically, not enum order;
                // sortedWith is stable, so chores with the same status keep their page order.
                list.sortedWith { a, b -> a.status.print.compareTo(b.status.print) }
            else list
        }


    suspend fun loadChoresCached(day: Date, modifiedTask: ChildTask): List<ChoreUiItem> {
        // Matches loadChoresUncached except that the first argument passed to updateFromTask is
        // true.
        val page = choresPageLoader.updateFromTask(true, day, modifiedTask)
        val currency = profileRepository.getCurrency()
        return toChoreItems(page, currency)
    }

    suspend fun removeChore(choreId: Long): Pair<Date?, List<ChoreUiItem>> {
        val modelsByDate = choresPageLoader.modelsByDate
        // The last cached day holding the chore, with the chore filtered out of its model
        val dateModel = modelsByDate.entries
            .toList()
            .mapNotNull { entry ->
                val model = entry.value
                // A match on any chore id counts, so the same chore in several cached days yields
                // one pair per day.
                if (model.chores.count { it.id == choreId } != 0)
                    Pair(entry.key, model.copy(chores = model.chores.filter { it.id != choreId }))
                else null
            }
            .lastOrNull()

        val dateAndPage = dateModel?.let {
            // Writes the filtered model back into the shared cache map, so later reads of that day
            // no longer include the chore.
            modelsByDate[dateModel.first] = dateModel.second
            Pair(dateModel.first, choresPageLoader.toPage(dateModel.second))
        } ?: Pair(null, ChoresPage())
        val currency = profileRepository.getCurrency()
        val items = toChoreItems(dateAndPage.second, currency)
        return Pair(dateAndPage.first, items)
    }

    suspend fun loadChoresForDate(day: Date): List<ChoreUiItem> {
        val page = choresPageLoader.loadChores(day)
        val currency = profileRepository.getCurrency()
        return toChoreItems(page, currency)
    }

    suspend fun loadChoreCounts(dateFrom: Date, dateTo: Date): Map<Date, ChoreCountUi> {
        // Built on each call, so no SimpleDateFormat instance is shared between calls.
        val serverDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return choresRepository.getChoreCounts(dateFrom, dateTo).associate {
            // With associate, two counts that parse to the same date keep only the later one.
            Pair(
                second = ChoreCountUi(
                    done = it.done,
                    review = it.waitingForApproval,
                    todo = it.pending + it.rejected + it.refused,
                    hasChores = it.allTasksCount != 0
                ),
                first = checkNotNull(serverDateFormat.parse(it.date))
            )
        }
    }

    suspend fun updateChoreStatus(
        date: Date,
        choreId: Long,
        status: ChildChoreStatus
    ): List<ChoreUiItem> {
        // Changes only the cache; nothing is sent to the repository, unlike approveChore.
        return choresPageLoader.updateChoreStatus(choreId, date, status).let { page ->
            val currency = profileRepository.getCurrency()
            toChoreItems(page, currency)
        }
    }

    suspend fun approveChore(item: ChoreUiItem) {
        val status = when (item.status) {
            ChoreUiStatus.TODO, ChoreUiStatus.CANCELED -> ChildChoreStatus.APPROVE_WAITING
            ChoreUiStatus.REVIEW, ChoreUiStatus.ARCHIVE -> ChildChoreStatus.PENDING
            else -> null
        }
        status?.let {
            val body = ChildChoreUpdateBody(it, comment = "")
            choresRepository.updateChildChore(item.id, body)
            // Runs only after the repository update returns, so if that call throws, the cache
            // keeps the old status.
            choresPageLoader.updateChoreStatus(item.id, item.datetime, status)
        }
    }

    suspend fun loadChoresUncached(day: Date, modifiedTask: ChildTask): List<ChoreUiItem> {

        val page = choresPageLoader.updateFromTask(false, day, modifiedTask)

        val currency = profileRepository.getCurrency()
        return toChoreItems(page, currency)
    }


}
