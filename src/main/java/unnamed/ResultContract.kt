package unnamed

/** The app's name for androidx.activity's activity-result contract. */
typealias ResultContract<I, O> = androidx.activity.result.contract.ActivityResultContract<I, O>
