package app.errors

/**
 * Thrown when a value reaches a `when` that has no branch for it; [branch] names the `when`.
 */
class UnmatchedBranchException(val branch: Int) : IllegalStateException("No branch matched in when #$branch")
