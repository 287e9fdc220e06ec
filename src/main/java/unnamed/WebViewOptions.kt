/*
 * Holds web view settings: JavaScript and DOM storage switches plus a header map.
 */
package unnamed

class WebViewOptions(@JvmField val enableJavaScript : Boolean, @JvmField val enableDomStorage : Boolean,
        @JvmField val headers : Map<String, String>)
