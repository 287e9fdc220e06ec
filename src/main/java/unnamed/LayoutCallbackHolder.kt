/*
 * Holds a reference to the ListenerRegistry of layout listeners.
 */
package unnamed

class LayoutCallbackHolder(@JvmField val registry : ListenerRegistry)
