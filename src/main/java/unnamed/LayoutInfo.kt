package unnamed

// A window's layout: the display features (folds, hinges) it has.
data class LayoutInfo(val displayFeatures : List<Any>)
