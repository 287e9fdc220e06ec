/*
 * Declares an empty class with no members or state.
 */
package unnamed

class SourceConfig
