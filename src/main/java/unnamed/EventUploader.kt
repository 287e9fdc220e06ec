/*
 * A marker interface with no members, held by EventRuntime as its uploader.
 */
package unnamed

interface EventUploader
