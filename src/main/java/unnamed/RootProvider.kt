package unnamed

/** A callback handed on by the app: a click handler, or the supplier of a storage root. */
typealias RootProvider = () -> Any?
