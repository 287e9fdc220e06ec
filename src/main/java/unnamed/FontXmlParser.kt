/*
 * Reads a font-family XML resource with a pull parser and returns one entry per font tag, holding
 * its resource id, weight and italic flag. The parser is first moved to the first start tag, which
 * must be font-family, and then read to the end of the document.
 */
package unnamed

import android.content.res.Resources
import android.util.Xml
import org.xmlpull.v1.XmlPullParser

object FontXmlParser
{
    private const val ANDROID = "http://schemas.android.com/apk/res/android"

    // The <font> entries of a <font-family>; null when the document has no font-family tag.
    // XmlPullParserException and IOException pass out to the caller.
    @JvmStatic
    fun parse(parser : XmlPullParser, resources : Resources) : List<FontEntry>?
    {
        // Skips the prolog and any text up to the first start tag; an empty document leaves type
        // at END_DOCUMENT, and parse returns null.
        var type = parser.next()
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            type = parser.next()
        }
        if (type != XmlPullParser.START_TAG || parser.name != "font-family") {
            return null
        }
        // The attribute set wraps the live parser, so each read below sees the attributes of
        // whatever tag the parser is on at that moment.
        val attributes = Xml.asAttributeSet(parser)
        val entries = ArrayList<FontEntry>()
        // Font tags are collected at any depth, and reading carries on past the closing
        // font-family tag to the end of the document.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "font") {
                // Defaults apply when an attribute is missing: resource 0 for font, weight 400,
                // and italic only when fontStyle is 1.
                entries.add(FontEntry(attributes.getAttributeResourceValue(ANDROID, "font", 0),
                        attributes.getAttributeIntValue(ANDROID, "fontWeight", 400),
                        attributes.getAttributeIntValue(ANDROID, "fontStyle", 0) == 1))
            }
        }
        return entries
    }

    class FontEntry(@JvmField val resourceId : Int, @JvmField val weight : Int, @JvmField val italic : Boolean)
}
