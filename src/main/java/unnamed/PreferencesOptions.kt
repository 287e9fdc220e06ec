package unnamed

// fileName null opens the default preferences file.
class PreferencesOptions(@JvmField val fileName : String?)
