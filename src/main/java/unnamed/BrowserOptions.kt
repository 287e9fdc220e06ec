/*
 * Holds a single showTitle flag used when opening a browser view.
 */
package unnamed

class BrowserOptions(@JvmField val showTitle : Boolean)
