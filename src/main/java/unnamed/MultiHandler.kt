/*
 * As a function it reads the last location from a PlayServicesHost, and LAST_LOCATION_CALL is the
 * shared instance for that role. It also turns string lists into Base64 text by Java serialization
 * and back.
 */
package unnamed

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

// One class in several roles, chosen by kind: 19 encodes string lists for the preferences, 20 is
// the read of the last location from Play services, 21 is the uptime clock.
class MultiHandler(@JvmField val kind : Int) : (Any?) -> Any?
{
    @Throws(IOException::class)
    fun encodeList(values : List<String>) : String
    {
        val bytes = ByteArrayOutputStream()
        // Copies the list into an ArrayList, so the serialized form is always an ArrayList
        // whatever list type came in.
        ObjectOutputStream(bytes).use { it.writeObject(ArrayList(values)) }
        // NO_WRAP keeps the text on one line; decoding with DEFAULT accepts it either way.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    @Throws(IOException::class)
    fun decodeList(encoded : String) : List<*>
    {
        ObjectInputStream(ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT))).use { return it.readObject() as List<*> }
    }

    override fun invoke(argument : Any?) : Any?
    {
        // The argument has to be a PlayServicesHost, as ApiClient.doRead passes; kind is not
        // consulted here.
        return (argument as PlayServicesHost).lastLocation()
    }

    companion object
    {
        @JvmField
        val LAST_LOCATION_CALL = MultiHandler(20)
    }
}
